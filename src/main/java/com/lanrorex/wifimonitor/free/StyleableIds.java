/*
 * Attribute tables for custom views, laid out as Android styleable resources. Each array lists
 * attribute resource ids, and each Name_attr constant gives the position of that attribute within
 * the array of the same Name.
 */
package com.lanrorex.wifimonitor.free;

public final class StyleableIds {
    /**
     * AdsAttrs_adUnitId is 2, so it selects the third slot of the three-entry AdsAttrs array;
     * within each group the indices run from 0 with no gaps.
     */
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    public static final int RssiChartView_backgroundColor = 4;
    public static final int RssiChartView_endGradient = 3;
    public static final int RssiChartView_middleGradient = 2;
    public static final int RssiChartView_rssi = 0;
    public static final int RssiChartView_startGradient = 1;
    public static final int RssiChartView_textSize = 5;
    public static final int ShadowLayout_isHeader = 5;
    public static final int ShadowLayout_sl_cornerRadius = 0;
    public static final int ShadowLayout_sl_dx = 3;
    public static final int ShadowLayout_sl_dy = 4;
    public static final int ShadowLayout_sl_shadowColor = 2;
    public static final int ShadowLayout_sl_shadowRadius = 1;
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
    public static final int SignalStrengthView_color = 1;
    public static final int SignalStrengthView_level = 0;
    public static final int[] AdsAttrs = {2130771968, 2130771969, 2130771970};
    public static final int[] LoadingImageView = {2130771971, 2130771972, 2130771973};
    /**
     * RssiChartView_textSize is 5, the last of these six entries; every index in a group must stay
     * below its array's length.
     */
    public static final int[] RssiChartView = {2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979};
    public static final int[] ShadowLayout = {2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985};
    public static final int[] SignInButton = {2130771986, 2130771987, 2130771988};
    public static final int[] SignalStrengthView = {2130771989, 2130771990};
    /**
     * An empty array: the graph view declares no attributes, so no index constant points into it.
     */
    public static final int[] WifiScanResultsGraph = new int[0];
}

/*
 * Plain holder for one uid's app name, icon, label and status, filled by AppInfoLoader and cached
 * by uid.
 */
package com.lanrorex.wifimonitor.free.utils;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class UidInfo implements Serializable
{
    public String appName;
    public Drawable icon;
    public String uid;
    public String status;
    public String label;
    public boolean known;


}

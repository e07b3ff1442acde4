/*
 * Resolves a uid string to an app name, icon and label through the PackageManager, and stores the
 * result in the static AppInfoStore cache under that uid. It runs as a Runnable and does nothing
 * if the cache already holds the uid. When at least one listener is registered, it tells the
 * owning store's listeners once the entry is cached. A uid with no owner still gets a cache entry,
 * marked "unknown".
 */
package com.lanrorex.wifimonitor.free.utils;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanrorex.wifimonitor.free.R;

/**
 * Loads app info for a uid
 */
class AppInfoLoader implements Runnable {

    /**
     * Supplies the Context for PackageManager and resources, plus the listener list that is
     * notified after caching.
     */
    final AppInfoStore store;

    String label;
    String uid;

    AppInfoLoader(AppInfoStore store, String label, String uid) {
        this.store = store;
        this.label = label;
        this.uid = uid;
    }

    @Override
    public void run() {

        if (AppInfoStore.cache.get(uid) == null) {
            // uid must be a decimal integer string, or Integer.valueOf throws before anything is
            // cached. A null result means no package owns the uid, which leads to the unknown
            // branch.
            String appname = store.context.getPackageManager().getNameForUid(Integer.valueOf(uid));
            UidInfo info = new UidInfo();

            if (appname != null) {

                try {
                    String name;
                    // A shared-user name is cut at its first colon, so "a.b:1000" is looked up as
                    // the package "a.b".
                    if (appname.contains(":")) {
                        int colonIndex = appname.indexOf(':');
                        String first = appname.substring(0, colonIndex);
                        name = store.context.getPackageManager().getApplicationInfo(first, PackageManager
                                .GET_META_DATA).loadLabel(store.context.getPackageManager()).toString();
                    } else {
                        name = store.context.getPackageManager().getApplicationInfo(appname, PackageManager
                                .GET_META_DATA).loadLabel(store.context.getPackageManager()).toString();
                    }

                    // The icon lookup applies the same colon cut. The icon is turned into a bitmap
                    // and passed with 48, 48 to ResourceUtils.scaleBitmap.
                    Bitmap bmp = new BitmapDrawable(store.context.getResources(), ResourceUtils.toBitmap(store.context.getPackageManager()
                            .getApplicationIcon(appname.contains(":") ? appname.substring(0, appname.indexOf(':')) : appname))).getBitmap();
                    Drawable icon = new BitmapDrawable(store.context.getResources(), ResourceUtils.scaleBitmap(bmp, 48, 48));
                    info.appName = name;

                    info.icon = icon;
                } catch (PackageManager.NameNotFoundException e) {
                    info.appName = appname;
                    info.icon = store.context.getResources().getDrawable(R.drawable.ic_unknown_app);
                }


                // A null label becomes "" and a null uid becomes "0" in the stored info.
                info.label = label != null ? label : "";
                info.uid = uid != null ? uid : "0";

            } else {
                info.status = "unknown";
                // For example, uid "10123" gives "unknown_uid: 10123".
                info.appName = "unknown_uid: " + uid;
                info.icon = store.context.getResources().getDrawable(R.drawable.ic_unknown_app);
                info.label = label != null ? label : "";
                info.uid = uid != null ? uid : "0";
                info.known = false;
            }

            AppInfoStore.cache.put(uid, info);
            // The value 21 is passed to AppInfoStore.notifyListeners together with the uid.
            if (!store.listeners.isEmpty())
                store.notifyListeners(21, uid);
        }
    }
}

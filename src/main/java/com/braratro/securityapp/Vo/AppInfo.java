/*
 * Holds one installed app's details, filled through its setters by the code that loads the app
 * list and read by ApplicationListAdapter for the icon, name and package. version, versionCode,
 * uid and inRom can be set but have no getters here.
 */
package com.braratro.securityapp.Vo;

import android.graphics.drawable.Drawable;

/**
 * An installed app, as the storage usage list and the app lock list show it. pkgSize is in bytes.
 */
public class AppInfo {
    private String appName;
    /**
     * Package name, matched exactly against the stored locked list by ApplicationListAdapter.
     */
    private String packname;
    private String version;
    private int versionCode;
    private Drawable appIcon;
    private int uid;
    private boolean userApp;
    private boolean inRom;
    private long pkgSize;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isUserApp() {
        return userApp;
    }

    public void setUserApp(boolean userApp) {
        this.userApp = userApp;
    }

    public void setInRom(boolean inRom) {
        this.inRom = inRom;
    }

    public long getPkgSize() {
        return pkgSize;
    }

    public void setPkgSize(long pkgSize) {
        this.pkgSize = pkgSize;
    }
}

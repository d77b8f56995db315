/*
 * Set once in the constructor; only the cache size is exposed, and PerformanceActivity sums it
 * into the cleanup total shown after a clean.
 */
package com.braratro.securityapp.Vo;

import android.graphics.drawable.Drawable;

/**
 * An installed app whose cache holds data, as CleanerService reports it.
 */
public class CacheListItem {
    private String mPackageName;
    private String mApplicationName;
    private Drawable mApplicationIcon;
    private long mCacheSize;

    public CacheListItem(String packageName, String applicationName, Drawable applicationIcon, long cacheSize) {
        mPackageName = packageName;
        mApplicationName = applicationName;
        mApplicationIcon = applicationIcon;
        mCacheSize = cacheSize;
    }

    public long getCacheSize() {
        return mCacheSize;
    }
}

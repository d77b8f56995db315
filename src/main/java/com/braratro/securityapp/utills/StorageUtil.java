package com.braratro.securityapp.utills;

import java.util.Locale;

public class StorageUtil {

    /**
     * A byte count as text in the largest unit it reaches, for example 1572864 gives "1.5 MB".
     */
    public static String convertStorage(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (size >= gb) {
            return String.format(Locale.US, "%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.US, "%.1f MB", (float) size / mb);
        } else if (size >= kb) {
            return String.format(Locale.US, "%.1f KB", (float) size / kb);
        } else {
            return size + " B";
        }
    }
}

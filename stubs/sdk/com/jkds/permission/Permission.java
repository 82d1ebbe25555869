package com.jkds.permission;

import android.Manifest;

/**
 * Stand-in for the permission helper's permission groups.
 */
public class Permission {
    public static class Group {
        public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}

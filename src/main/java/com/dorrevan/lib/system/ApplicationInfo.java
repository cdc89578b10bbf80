package com.dorrevan.lib.system;

import com.profit.dice.R;

public class ApplicationInfo {

    /**
     * The application id, which is also the package of R; known without a running activity, so a
     * Worker started by WorkManager alone can use it.
     */
    public static String getName() {
        return R.class.getPackage().getName();
    }
}

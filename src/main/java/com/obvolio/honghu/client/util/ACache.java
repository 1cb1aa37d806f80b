/*
 * Holds one process-wide cache folder named ACache inside the app's cache directory, which get
 * creates on first use.
 */
package com.obvolio.honghu.client.util;

import android.content.Context;

import java.io.File;

/**
 * A cache folder under the app's cache directory.
 */
public class ACache {

    private static ACache instance;

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static synchronized ACache get(Context ctx) {
        if (instance == null) {
            // The cache directory comes from the first caller's context; contexts passed in later
            // calls are ignored.
            instance = new ACache(new File(ctx.getCacheDir(), "ACache"));
        }
        return instance;
    }
}

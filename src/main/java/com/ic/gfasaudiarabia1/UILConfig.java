/*
 * Builds a Universal Image Loader configuration whose default display options cache images in
 * memory and on disk.
 */
package com.ic.gfasaudiarabia1;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

// Universal Image Loader settings: images cached in memory and on disk.
public class UILConfig {

    public static ImageLoaderConfiguration config(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Only the application context goes into the configuration, so it does not hold on to the
        // caller.
        return new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .build();
    }
}

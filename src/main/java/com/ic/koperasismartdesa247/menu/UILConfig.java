package com.ic.koperasismartdesa247.menu;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

// The cooperative's screens load images with the same settings as the rest of the app.
public class UILConfig {

    public static ImageLoaderConfiguration config(Context context) {
        return com.ic.gfasaudiarabia1.UILConfig.config(context);
    }
}

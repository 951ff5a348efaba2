/*
 * Lazily builds one ImageLoader for the whole process, backed by the app's Volley request queue
 * and an LruCache keyed by URL; callers reach it through getInstance(context).getImageLoader().
 */
package com.ic.koperasismartdesa247.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.ic.gfasaudiarabia1.AppSingleton;

// A Volley ImageLoader on the app-wide queue, with a small in-memory bitmap cache.
public class CustomVolleyRequest {

    private static CustomVolleyRequest instance;
    private final ImageLoader imageLoader;

    private CustomVolleyRequest(Context context) {
        // sizeOf is not overridden, so android.util.LruCache counts entries: it keeps up to 20
        // bitmaps whatever their byte size and evicts the least recently used one.
        final LruCache<String, Bitmap> cache = new LruCache<>(20);
        imageLoader = new ImageLoader(AppSingleton.getInstance(context).getRequestQueue(), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * synchronized keeps two threads from building separate loaders; only the first caller's
     * context is used, and later contexts are ignored.
     */
    public static synchronized CustomVolleyRequest getInstance(Context context) {
        if (instance == null) instance = new CustomVolleyRequest(context);
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}

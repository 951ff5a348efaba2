/*
 * Gives a lazily created single object whose addToRequestQueue adds each request to the request
 * queue held by AppSingleton.
 */
package com.ic.gfasaudiarabia1;

import android.content.Context;

import com.android.volley.Request;

// The screens that queue untagged requests; they share AppSingleton's queue.
public class MySingleton {

    private static MySingleton instance;
    private final AppSingleton queue;

    private MySingleton(Context context) {
        queue = AppSingleton.getInstance(context);
    }

    public static synchronized MySingleton getInstance(Context context) {
        // Created on the first call only; synchronized keeps two threads from both creating one.
        if (instance == null) instance = new MySingleton(context);
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Fetches the queue from AppSingleton on every add and does not keep it.
        queue.getRequestQueue().add(request);
    }
}

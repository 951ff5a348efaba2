/*
 * Keeps one Volley RequestQueue for the whole process, created on the first getInstance call.
 * addToRequestQueue tags each request before queuing it, so every request sharing a tag can later
 * be cancelled together through the queue.
 */
package com.ic.gfasaudiarabia1;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

// The app-wide Volley queue; requests are tagged before they join it.
public class AppSingleton {

    private static AppSingleton instance;
    private final RequestQueue requestQueue;

    private AppSingleton(Context context) {
        // The queue is built from the application context, so it does not hold on to the activity
        // that first asked for it.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized AppSingleton getInstance(Context context) {
        // The method is synchronized, so two first callers on different threads cannot build two
        // queues. Later calls ignore the context they pass.
        if (instance == null) instance = new AppSingleton(context);
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}

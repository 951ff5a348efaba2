/*
 * Runs one HTTP request per execute, using only the first URL passed, and reports the result
 * through an AsyncResponse. The constructor fixes the form fields and the delegate. onPreExecute,
 * doInBackground and onPostExecute then run in AsyncTask's order, and progressDialog is the only
 * state shared between the first and the last.
 */
package com.ic.genasync12;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

// Posts a map as form fields to a URL off the main thread (a GET when there is no map) and hands
// the reply body to processFinish on the main thread: "" when the request fails. A "Loading..."
// dialog shows while it runs.
public class PostResponseAsyncTask extends AsyncTask<String, Void, String> {

    private final Context context;
    /**
     * null selects a GET; the two-argument constructor passes null.
     */
    private final Map<String, String> postData;
    private final AsyncResponse delegate;
    private ProgressDialog progressDialog;

    public PostResponseAsyncTask(Context context, AsyncResponse delegate) {
        this(context, null, delegate);
    }

    public PostResponseAsyncTask(Context context, Map<String, String> postData, AsyncResponse delegate) {
        this.context = context;
        this.postData = postData;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        // Only an Activity that is not finishing gets a dialog. For any other Context,
        // progressDialog stays null and onPostExecute skips the dismiss.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Connecting and reading each time out after 60 seconds, and a timeout ends in the
            // catch below.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            if (postData != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> field : postData.entrySet()) {
                    // Joins the fields as key=value pairs separated by '&' in the map's iteration
                    // order. For example, {a="1 2", b="x"} gives "a=1+2&b=x", or the reverse for a
                    // HashMap. A null value is sent as "null".
                    if (body.length() > 0) body.append('&');
                    body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
            }
            // getInputStream throws for HTTP error statuses, so those replies also end as "".
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) reply.write(buffer, 0, n);
                return reply.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.e("PostResponseAsyncTask", "request failed: " + urls[0], e);
            return "";
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the activity's window is already gone
            }
        }
        // The delegate is called on every outcome, with "" after a failure.
        delegate.processFinish(result);
    }
}

/*
 * A one-method callback through which PostResponseAsyncTask passes a reply body.
 */
package com.ic.genasync12;

public interface AsyncResponse {
    void processFinish(String s);
}

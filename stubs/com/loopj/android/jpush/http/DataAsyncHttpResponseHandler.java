// Stands in for the JPush build of loopj's DataAsyncHttpResponseHandler (chunks with the total size).
package com.loopj.android.jpush.http;

import org.apache.http.HttpResponse;

import java.io.IOException;

public abstract class DataAsyncHttpResponseHandler extends com.loopj.android.http.DataAsyncHttpResponseHandler {
    private int total = -1;

    /** A chunk of the body; total is the body's length, -1 when the server did not say. */
    public void onProgressData(byte[] data, int total) {
    }

    @Override
    public void onProgressData(byte[] data) {
        onProgressData(data, total);
    }

    @Override
    public void sendResponseMessage(HttpResponse response) throws IOException {
        if (response.getEntity() != null) {
            total = (int) response.getEntity().getContentLength();
        }
        super.sendResponseMessage(response);
    }
}

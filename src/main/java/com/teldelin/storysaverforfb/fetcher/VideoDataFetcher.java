/*
 * Contract for fetching data for a URL and passing the outcome to a Callback.
 */
package com.teldelin.storysaverforfb.fetcher;

import com.teldelin.storysaverforfb.callback.Callback;

public interface VideoDataFetcher {
    void fetchVideoData(String url, Callback callback);
}

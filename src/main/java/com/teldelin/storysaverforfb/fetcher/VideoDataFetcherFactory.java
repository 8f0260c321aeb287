package com.teldelin.storysaverforfb.fetcher;

public class VideoDataFetcherFactory {
    /**
     * Each call creates a new fetcher instance; nothing is cached.
     */
    public static VideoDataFetcher getFetcher(String platformName) {
        // Every platform is served by the generic fetcher; platformName is not used.
        return new GenericVideoDataFetcher();
    }
}

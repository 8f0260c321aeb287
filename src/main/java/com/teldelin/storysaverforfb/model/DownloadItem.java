package com.teldelin.storysaverforfb.model;

/**
 * What DownloadService needs to save one video: the media link, a name for the file and the
 * source, which becomes the file name's prefix.
 */
public class DownloadItem {

    private final String url;
    private final String name;
    private final String source;

    public DownloadItem(String url, String name, String source) {
        this.url = url;
        this.name = name;
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }
}

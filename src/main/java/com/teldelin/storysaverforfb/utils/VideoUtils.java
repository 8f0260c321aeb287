package com.teldelin.storysaverforfb.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldelin.storysaverforfb.callback.DownloadProgressListener;
import com.teldelin.storysaverforfb.fetcher.VideoDataFetcherFactory;

public class VideoUtils {

    /**
     * Resolves the link to its media and hands that to DownloadService, whose broadcasts then
     * report the progress. Only a link that resolves to no media ends here, in onFailed().
     */
    public static void fetchVideoData(Context context, TextView status, String link, DownloadProgressListener listener) {
        status.setText("Fetching video...");
        Context appContext = context.getApplicationContext();
        VideoDataFetcherFactory.getFetcher(Uri.parse(link).getHost()).fetchVideoData(link, item -> {
            if (item == null) {
                listener.onFailed();
                return;
            }
            Intent intent = new Intent(appContext, DownloadService.class)
                    .setAction(DownloadService.ACTION_START)
                    .putExtra(DownloadService.EXTRA_URL, item.getUrl())
                    .putExtra("extra_file_name", item.getName())
                    .putExtra("extra_source", item.getSource());
            ContextCompat.startForegroundService(appContext, intent);
        });
    }
}

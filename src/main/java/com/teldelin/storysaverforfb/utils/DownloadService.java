/*
 * Runs one media download at a time as a foreground service and writes the bytes into the shared
 * MediaStore video or audio collection. onStartCommand turns a start intent into startDownload,
 * which claims the isDownloading flag under lock and streams the URL on a fresh single-thread
 * executor. The worker reports through updateProgress, broadcastComplete or broadcastFailed. Each
 * of these rewrites the one notification, updates the static lastKnown fields and sends a local
 * broadcast. Every ending path calls stopSelfSafely to release the flags and stop the service,
 * then cancelDownloadInternal drops the connection and shuts down the executor.
 */
package com.teldelin.storysaverforfb.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.teldelin.storysaverforfb.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service {

    /**
     * A start also reads EXTRA_URL and the literal keys "extra_file_name" and "extra_source", both
     * optional.
     */
    public static final String ACTION_START = "com.teldelin.storysaverforfb.action.START_DOWNLOAD";
    public static final String ACTION_CANCEL = "com.teldelin.storysaverforfb.action.CANCEL_DOWNLOAD";

    public static final String EXTRA_URL = "extra_url";
    /**
     * Sent in-process through LocalBroadcastManager. Progress carries EXTRA_PROGRESS in 0–100, and
     * completion carries EXTRA_FILE_PATH holding a content URI string rather than a filesystem
     * path.
     */
    public static final String BROADCAST_PROGRESS = "com.teldelin.storysaverforfb.broadcast.PROGRESS";
    public static final String BROADCAST_COMPLETE = "com.teldelin.storysaverforfb.broadcast.COMPLETE";
    public static final String BROADCAST_FAILED = "com.teldelin.storysaverforfb.broadcast.FAILED";

    public static final String EXTRA_PROGRESS = "extra_progress";
    public static final String EXTRA_FILE_PATH = "extra_file_path";

    private static final String CHANNEL_ID = "download_channel";
    /**
     * The foreground and status notifications share this ID, so each notify replaces the same
     * entry.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * The worker thread writes these so a screen that was not listening can still read the latest
     * state. onCreate also seeds its first notification from them.
     */
    public static int lastKnownProgress = 0;
    public static String lastKnownStatus = "";
    public static boolean isDownloadingActive = false;

    /**
     * Makes the check-and-set of isDownloading atomic, so two start intents cannot both begin a
     * download.
     */
    private final Object lock = new Object();
    private volatile boolean isDownloading = false;
    /**
     * Volatile because the cancel path sets these while the worker thread reads them.
     */
    private volatile boolean isCancelled = false;
    private volatile HttpURLConnection currentConnection;
    private ExecutorService executor;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
        // Enters the foreground before any intent is handled, showing whatever status and progress
        // the previous download left.
        startForeground(NOTIFICATION_ID, buildNotification(lastKnownStatus, lastKnownProgress, true));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent. It is ignored and not restarted again, and the
        // foreground that onCreate entered ends.
        if (intent == null || intent.getAction() == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        if (ACTION_START.equals(action)) {
            String url = intent.getStringExtra(EXTRA_URL);
            String providedName = intent.getStringExtra("extra_file_name");
            String source = intent.getStringExtra("extra_source");
            // Without a URL nothing starts, and the check below stops the service.
            if (url != null) startDownload(url, providedName, source);
        } else if (ACTION_CANCEL.equals(action)) {
            cancelDownloadInternal();
        }
        // Nothing runs after a cancel with no download, or a start without a URL.
        if (!isDownloading) stopSelf();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startDownload(String urlString, String providedName, String source) {
        synchronized (lock) {
            // A start while a download runs is dropped silently, and the running one continues.
            if (isDownloading) return;
            isDownloading = true;
            isCancelled = false;
        }
        executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            HttpURLConnection connection = null;
            InputStream input = null;
            OutputStream output = null;
            Uri fileUri = null;

            // A blank name becomes "video_" plus the current epoch milliseconds, and a blank
            // source becomes "unknown".
            String finalProvidedName = providedName != null && !providedName.trim().isEmpty()
                    ? providedName
                    : "video_" + System.currentTimeMillis();
            String finalSource = source != null && !source.trim().isEmpty()
                    ? source
                    : "unknown";

            try {
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                currentConnection = connection;
                // A missing length comes back as -1. Using 1 avoids dividing by zero, so progress
                // clamps to 100 after the first chunk (8192 * 100 / 1).
                int fileLength = connection.getContentLength();
                if (fileLength <= 0) {
                    fileLength = 1;
                }

                input = connection.getInputStream();

                // Keeps the path suffix after the last dot only if it is 1–4 characters.
                // "/v/clip.webm" gives "webm", while "/v/clip.mpeg4" or "/v/clip" keeps "mp4".
                String extension = "mp4";
                String path = url.getPath();
                int lastDot = path.lastIndexOf('.');
                if (lastDot != -1 && lastDot < path.length() - 1) {
                    String ext = path.substring(lastDot + 1).toLowerCase();
                    if (ext.length() <= 4) {
                        extension = ext;
                    }
                }

                // Every character except letters, digits, dot, underscore and hyphen becomes an
                // underscore. For example, source "Facebook", name "My clip!" and mp4 give
                // "facebook_My_clip_.mp4".
                String safeName = finalProvidedName.replaceAll("[^a-zA-Z0-9._-]", "_");
                String fileNameWithExt = finalSource.toLowerCase() + "_" + safeName + "." + extension;

                // Only mp3 goes to audio under Music/Saver. Any other extension, webm included, is
                // labelled video/mp4 and stored under Movies/Saver.
                String mimeType = extension.equalsIgnoreCase("mp3") ? "audio/mpeg" : "video/mp4";
                String relativePath = extension.equalsIgnoreCase("mp3")
                        ? Environment.DIRECTORY_MUSIC + "/Saver"
                        : Environment.DIRECTORY_MOVIES + "/Saver";

                ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileNameWithExt);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
                // IS_PENDING 1 hides the new entry from other apps until it is cleared after the
                // last byte.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);

                Uri collection = extension.equalsIgnoreCase("mp3")
                        ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

                fileUri = resolver.insert(collection, values);
                // Returning inside try still runs the finally block.
                if (fileUri == null) {
                    broadcastFailed();
                    stopSelfSafely();
                    return;
                }

                output = resolver.openOutputStream(fileUri);
                if (output == null) {
                    // Removes the empty row the insert created.
                    resolver.delete(fileUri, null, null);
                    broadcastFailed();
                    stopSelfSafely();
                    return;
                }

                byte[] data = new byte[8192];
                long total = 0;
                int count;
                long lastProgressUpdate = System.currentTimeMillis();

                while ((count = input.read(data)) != -1) {
                    // Checked once per chunk, before it is written. If the read throws instead,
                    // the catch block deletes the entry and reports failure the same way.
                    if (isCancelled) {
                        // Cancelled mid-download: drop the partial file and report failure
                        try {
                            output.flush();
                            output.close();
                        } catch (Exception ignored) {
                        }
                        try {
                            input.close();
                        } catch (Exception ignored) {
                        }
                        try {
                            resolver.delete(fileUri, null, null);
                        } catch (Exception ignored) {
                        }
                        broadcastFailed();
                        stopSelfSafely();
                        return;
                    }
                    output.write(data, 0, count);
                    total += count;
                    // Because total is a long, total * 100 cannot overflow for large files. For
                    // example, 500,000 of 2,000,000 bytes gives 25, and the clamp holds longer
                    // bodies at 100.
                    int progressPercent = (int) (total * 100 / fileLength);
                    progressPercent = Math.min(Math.max(progressPercent, 0), 100);

                    long now = System.currentTimeMillis();
                    // Limits notifications and broadcasts to one per 500 ms.
                    if (now - lastProgressUpdate >= 500) {
                        lastProgressUpdate = now;
                        updateProgress(progressPercent);
                    }
                }

                // Sent regardless of the throttle, so listeners see 100 before completion.
                updateProgress(100);
                output.flush();
                output.close();
                input.close();

                values.clear();
                // Clearing IS_PENDING publishes the finished file to other apps.
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(fileUri, values, null, null);

                String filePath = fileUri.toString();
                broadcastComplete(filePath);
                stopSelfSafely();
                return;

            } catch (Exception e) {
                e.printStackTrace();
                // fileUri is still null if the failure came before the insert, leaving nothing to
                // delete.
                if (fileUri != null) {
                    try {
                        getContentResolver().delete(fileUri, null, null);
                    } catch (Exception ignore) {
                    }
                }
                broadcastFailed();
                stopSelfSafely();
            } finally {
                try {
                    // The success and cancel paths may already have closed the streams, and a
                    // second close is caught.
                    if (output != null) output.close();
                } catch (Exception ignored) {
                }
                try {
                    if (input != null) input.close();
                } catch (Exception ignored) {
                }
                // This runs after stopSelfSafely, so it leaves isCancelled true until
                // startDownload resets it under lock. It also shuts down the executor this task
                // runs on.
                cancelDownloadInternal();
            }
        });
    }


    /**
     * Runs on the worker thread and keeps the notification ongoing while bytes arrive.
     */
    private void updateProgress(int progress) {
        lastKnownProgress = progress;
        lastKnownStatus = "Downloading...";
        isDownloadingActive = true;
        Notification notif = buildNotification("Downloading...", progress, true);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.notify(NOTIFICATION_ID, notif);

        Intent progressIntent = new Intent(BROADCAST_PROGRESS);
        progressIntent.putExtra(EXTRA_PROGRESS, progress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(progressIntent);
    }

    private void broadcastComplete(String filePath) {
        lastKnownProgress = 100;
        lastKnownStatus = "Download Completed";
        isDownloadingActive = false;
        // Not ongoing, so the user can dismiss it once the service leaves the foreground.
        Notification notif = buildNotification("Download complete", 100, false);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.notify(NOTIFICATION_ID, notif);

        Intent completeIntent = new Intent(BROADCAST_COMPLETE);
        completeIntent.putExtra(EXTRA_FILE_PATH, filePath);
        LocalBroadcastManager.getInstance(this).sendBroadcast(completeIntent);
    }

    private void broadcastFailed() {
        lastKnownProgress = 0;
        lastKnownStatus = "Download Failed";
        isDownloadingActive = false;
        // Passing -1 makes buildNotification show an indeterminate bar.
        Notification notif = buildNotification("Download failed", -1, false);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.notify(NOTIFICATION_ID, notif);

        Intent failIntent = new Intent(BROADCAST_FAILED);
        LocalBroadcastManager.getInstance(this).sendBroadcast(failIntent);
    }

    private void cancelDownloadInternal() {
        // Set first, so the loop stops at its next chunk even if disconnect or shutdown throws.
        isCancelled = true;
        try {
            if (currentConnection != null) {
                currentConnection.disconnect();
                currentConnection = null;
            }
        } catch (Exception ignored) {
        }
        try {
            if (executor != null && !executor.isShutdown()) {
                // shutdownNow interrupts the worker thread.
                executor.shutdownNow();
                executor = null;
            }
        } catch (Exception ignored) {
        }
    }

    private void stopSelfSafely() {
        synchronized (lock) {
            // Resetting under the same lock as startDownload lets the service accept a new start
            // from here on.
            isDownloading = false;
            isCancelled = false;
        }
        try {
            // Detached, so the complete or failed notification just posted stays.
            stopForeground(STOP_FOREGROUND_DETACH);
        } catch (Exception ignored) {
        }
        // onDestroy then calls cancelDownloadInternal again. Its null and shutdown checks mean a
        // repeat call only sets isCancelled.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Stops any running download when the service is destroyed.
        cancelDownloadInternal();
        super.onDestroy();
    }

    private Notification buildNotification(String status, int progress, boolean ongoing) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentText(status)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(ongoing);

        // Values from 0 to 100 draw a determinate bar, and any negative value draws an
        // indeterminate one.
        if (progress >= 0) {
            builder.setProgress(100, progress, false);
        } else {
            builder.setProgress(0, 0, true);
        }

        return builder.build();
    }

    private void createNotificationChannel() {
        CharSequence name = "Download Channel";
        String description = "Notifications for downloader";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Creating a channel with an existing ID on each onCreate is allowed, and the system keeps
        // the importance already set.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.createNotificationChannel(channel);
    }

}

/*
 * Keeps app-wide helpers: a fixed Saver folder under the shared Movies directory, computed once
 * when the class loads, and a one-call short toast.
 */
package com.teldelin.storysaverforfb.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class UtilsGlobal {

    /**
     * The folder that DownloadService saves videos to: Movies/Saver.
     */
    public static File RootDirectoryFacebookShow = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Saver");

    /**
     * Uses the short duration; like any Toast, it needs a thread with a Looper, normally the main
     * thread.
     */
    public static void setToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

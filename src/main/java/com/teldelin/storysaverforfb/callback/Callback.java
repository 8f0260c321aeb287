/*
 * Single-method callback that delivers one DownloadItem to its implementer as a result.
 */
package com.teldelin.storysaverforfb.callback;

import com.teldelin.storysaverforfb.model.DownloadItem;

public interface Callback {
    void onResult(DownloadItem item);
}

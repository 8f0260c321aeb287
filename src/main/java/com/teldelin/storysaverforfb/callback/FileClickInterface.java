/*
 * Listener contract that receives an int position together with a File.
 */
package com.teldelin.storysaverforfb.callback;

import java.io.File;

public interface FileClickInterface {
    void getPosition(int position, File file);
}

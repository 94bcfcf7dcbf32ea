package com.teltavo.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO工具
 */
public interface IOUtils {

    /**
     * Closes quietly; a null closeable is ignored.
     */
    static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignore
        }
    }
}

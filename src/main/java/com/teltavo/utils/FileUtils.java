package com.teltavo.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 文件工具
 */
public interface FileUtils {

    /**
     * Deletes a file, or a folder with everything in it; nothing happens when the path is absent.
     */
    static void delete(String path) throws IOException {
        delete(new File(path));
    }

    static void delete(File file) throws IOException {
        File[] subFiles = file.listFiles();
        if (subFiles != null) {
            for (File subFile : subFiles) {
                delete(subFile);
            }
        }
        Files.deleteIfExists(file.toPath());
    }

    /**
     * Creates the folder with its parents.
     */
    static void createDir(String path) throws IOException {
        Files.createDirectories(new File(path).toPath());
    }
}

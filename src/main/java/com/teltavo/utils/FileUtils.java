package com.teltavo.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.springframework.util.FileSystemUtils;

/**
 * 文件工具
 */
public interface FileUtils {

    /**
     * Deletes a file, or a folder with everything in it; nothing happens when the path is absent.
     */
    static void delete(String path) throws IOException {
        FileSystemUtils.deleteRecursively(Paths.get(path));
    }

    /**
     * Creates the folder with its parents.
     */
    static void createDir(String path) throws IOException {
        Files.createDirectories(Paths.get(path));
    }
}

package com.teltavo.utils;

import com.teltavo.exception.SystemException;

import java.io.IOException;

/**
 * 进程有关工具
 */
public interface ProcessUtils {

    static int getAvailableProcessors() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Starts the command line as a new process; a failure to start is thrown as a SystemException.
     */
    static Process execute(String command) {
        try {
            return new ProcessBuilder(command.split("\\s+")).start();
        } catch (IOException e) {
            throw new SystemException("Process execute error: " + command, e);
        }
    }
}

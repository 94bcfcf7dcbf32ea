/*
 * Walks a Throwable's cause chain to find its deepest cause, to find the first throwable of a
 * given type, or to turn a throwable into text. getRootCause combines these: it returns the root
 * cause's message, or that cause's full stack trace when the message is null or empty.
 */
package com.teltavo.utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.springframework.util.ObjectUtils;

/**
 * 异常信息提取工具
 */
public interface CauseUtils {

    static String getRootCause(Throwable throwable) {
        if (throwable == null) {
            return null;
        }

        Throwable rootCause = getRootThrowable(throwable);
        if (rootCause == null) {
            return null;
        }

        String cause = rootCause.getMessage();
        if (ObjectUtils.isEmpty(cause)) {
            cause = getStackTrace(rootCause);
        }

        return cause;
    }

    static String getStackTrace(Throwable throwable) {
        try (StringWriter sw = new StringWriter(); PrintWriter pw = new PrintWriter(sw)) {
            throwable.printStackTrace(pw);
            return sw.toString();
        } catch (IOException e) {
            // ignore;
        }

        return null;
    }

    static Throwable getRootThrowable(Throwable throwable) {
        Throwable rootThrowable = throwable;
        while (rootThrowable != null) {
            // Stops at the first throwable whose getCause is null, so an input that has no cause
            // is returned as is.
            if (rootThrowable.getCause() == null) {
                break;
            }
            rootThrowable = rootThrowable.getCause();
        }

        return rootThrowable;
    }

    static <T> T getThrowable(Throwable throwable, Class<T> clazz) {
        Throwable t = throwable;
        while (t != null) {
            // The outermost throwable is checked first, so the top-most match wins; e.g. a
            // RuntimeException wrapping an IOException, asked for Exception, returns the
            // RuntimeException.
            if (clazz.isAssignableFrom(t.getClass())) {
                break;
            }

            t = t.getCause();
        }

        if (t == null) {
            return null;
        }

        return clazz.isAssignableFrom(t.getClass()) ? (T) t : null;
    }
}

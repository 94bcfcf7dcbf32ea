/*
 * Checks CauseUtils on the three-level chain top, middle, io: the root throwable is the deepest
 * cause, getRootCause returns that cause's message, and getThrowable returns the first throwable
 * of the requested type in the chain, or null when none matches.
 */
package com.teltavo.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class CauseUtilsTest {

    @Test
    void extractsRootCauseAndFirstCauseOfType() {
        IOException io = new IOException("disk gone");
        IllegalStateException middle = new IllegalStateException("middle", io);
        RuntimeException top = new RuntimeException("top", middle);

        assertSame(io, CauseUtils.getRootThrowable(top));
        assertEquals("disk gone", CauseUtils.getRootCause(top));
        assertSame(middle, CauseUtils.getThrowable(top, IllegalStateException.class));
        // The search includes the starting throwable: top already matches RuntimeException, so it
        // wins even though middle is also a RuntimeException.
        assertSame(top, CauseUtils.getThrowable(top, RuntimeException.class));
        assertNull(CauseUtils.getThrowable(top, InterruptedException.class));
        assertNull(CauseUtils.getRootCause(null));
    }

    @Test
    void rootCauseWithoutMessageGivesStackTrace() {
        // The root NullPointerException has no message, so getRootCause falls back to a stack
        // trace that starts with the class name and lists frames from this test.
        String cause = CauseUtils.getRootCause(new RuntimeException(new NullPointerException()));
        assertTrue(cause.startsWith("java.lang.NullPointerException"), cause);
        assertTrue(cause.contains("at com.teltavo.utils.CauseUtilsTest"), cause);
    }
}

/*
 * Checks that ThreadUtils runs tasks on shared pools, told apart by thread-name prefix, and that
 * its scheduling calls deliver one-shot results and repeat fixed-rate tasks. It also checks that
 * an interrupted sleep comes out as a SystemException with code 10200 while the thread's interrupt
 * flag stays set.
 */
package com.teltavo.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teltavo.exception.SystemException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ThreadUtilsTest {

    @Test
    void runsAndSchedulesTasksOnSharedPools() throws Exception {
        // The thread-name prefix shows which shared pool ran the task.
        assertTrue(ThreadUtils.submitToAvailableProcessorsFixedThreadPool(ThreadUtils::currentThreadName)
                .get(5, TimeUnit.SECONDS).startsWith("Nature-Fixed-Pool["));
        assertTrue(ThreadUtils.submitToSingleThreadExecutor(ThreadUtils::currentThreadName)
                .get(5, TimeUnit.SECONDS).startsWith("Nature-Single-Thread-"));
        assertEquals("done", ThreadUtils.scheduledInAvailableProcessorsThreadPool(() -> "done", 10, TimeUnit.MILLISECONDS)
                .get(5, TimeUnit.SECONDS));

        // Waiting for three countdowns shows the fixed-rate task repeats rather than running once.
        CountDownLatch runs = new CountDownLatch(3);
        ThreadUtils.scheduleAtFixedRateInAvailableProcessorsThreadPool(runs::countDown, 0, 10, TimeUnit.MILLISECONDS);
        assertTrue(runs.await(5, TimeUnit.SECONDS));
    }

    @Test
    void interruptedSleepThrows10200AndKeepsTheFlag() {
        // The flag is set before the call, so the sleep is interrupted at once instead of waiting
        // a second.
        Thread.currentThread().interrupt();
        try {
            SystemException e = assertThrows(SystemException.class, () -> ThreadUtils.sleep(1, TimeUnit.SECONDS));
            assertEquals(10200L, e.getCode());
            // The flag must still be set after the exception is thrown.
            assertTrue(Thread.currentThread().isInterrupted());
        } finally {
            // Clears the flag so it does not carry over into later tests on the same thread.
            Thread.interrupted();
        }
    }
}

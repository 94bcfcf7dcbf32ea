/*
 * Drives ProcessorMessageDispatcher through its queue. It checks that messages with the same item
 * id run one at a time in queue order and that different items run on different pool threads. It
 * also checks that one failing message does not block the later ones, and that order holds when a
 * runner goes idle and a new one starts.
 */
package com.teltavo.core.processormessage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teltavo.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ProcessorMessageDispatcherTest {

    /**
     * Static state shared with the message classes: the processed sequence numbers per item and
     * the last thread name per item.
     */
    private static final Map<String, List<Integer>> PROCESSED = new ConcurrentHashMap<>();
    private static final Map<String, String> THREADS = new ConcurrentHashMap<>();
    /**
     * Ten is five messages for each of the two items.
     */
    private static final CountDownLatch DONE = new CountDownLatch(10);

    static class Step extends ProcessorMessage<Integer> {
        Step(String itemId, int seq) {
            super(seq, itemId);
        }

        @Override
        protected void process0() {
            try {
                // Step 3 of item a throws before recording, so a's list skips 3, while countDown
                // in finally still lets the latch reach zero.
                if (updateItem == 3 && itemId.equals("a")) {
                    throw new IllegalStateException("step 3 of a fails");
                }
                THREADS.put(itemId, Thread.currentThread().getName());
                PROCESSED.computeIfAbsent(itemId, k -> Collections.synchronizedList(new ArrayList<>())).add(updateItem);
            } finally {
                DONE.countDown();
            }
        }
    }

    static class Timed extends ProcessorMessage<Integer> {
        static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

        Timed(int seq) {
            super(seq, "t");
        }

        @Override
        protected void process0() {
            EVENTS.add(updateItem + "-start");
            if (updateItem == 2) {
                // Message 2 holds its runner for 1.5 s so that message 3 arrives while it is still
                // running.
                ThreadUtils.sleep(1500);
            }
            EVENTS.add(updateItem + "-end");
        }
    }

    static class StepDispatcher<PM extends ProcessorMessage<?>> extends ProcessorMessageDispatcher<PM> {
        StepDispatcher(LinkedBlockingQueue<PM> queue, ExecutorService executor) {
            super("step-dispatcher", queue, executor);
        }
    }

    @Test
    void eachItemsMessagesRunInOrderAndItemsRunApart() throws Exception {
        LinkedBlockingQueue<Step> queue = new LinkedBlockingQueue<>();
        ExecutorService executor = Executors.newFixedThreadPool(2);
        try {
            // Called by hand here to start dispatching, since no Spring container manages this
            // object.
            new StepDispatcher<>(queue, executor).afterPropertiesSet();
            for (int seq = 1; seq <= 5; seq++) {
                queue.put(new Step("a", seq));
                queue.put(new Step("b", seq));
            }
            assertTrue(DONE.await(10, TimeUnit.SECONDS));
            assertEquals(Arrays.asList(1, 2, 4, 5), PROCESSED.get("a"));
            assertEquals(Arrays.asList(1, 2, 3, 4, 5), PROCESSED.get("b"));
            assertNotEquals(THREADS.get("a"), THREADS.get("b"));
        } finally {
            executor.shutdownNow();
        }
    }

    @Test
    void messagesArrivingWhileAnIdleRunnerExitsKeepTheirOrder() throws Exception {
        LinkedBlockingQueue<Timed> queue = new LinkedBlockingQueue<>();
        // A cached pool can give a second runner a fresh thread while the first is still winding
        // down.
        ExecutorService executor = Executors.newCachedThreadPool();
        try {
            new StepDispatcher<>(queue, executor).afterPropertiesSet();
            // The first runner goes idle after 1 s and leaves after 2 s; message 2 arrives in
            // between and starts a second runner, which is still busy with it when 3 arrives.
            queue.put(new Timed(1));
            // Trace: 1 runs at about 0 s, 2 is queued at about 1.5 s and sleeps until about 3.0 s,
            // and 3 is queued at about 2.5 s.
            Thread.sleep(1500);
            queue.put(new Timed(2));
            Thread.sleep(1000);
            queue.put(new Timed(3));
            // Polls up to 50 times at 100 ms each, 5 s in all, for 3 to finish.
            for (int i = 0; i < 50 && !Timed.EVENTS.contains("3-end"); i++) {
                Thread.sleep(100);
            }
            assertEquals(Arrays.asList("1-start", "1-end", "2-start", "2-end", "3-start", "3-end"), Timed.EVENTS);
        } finally {
            executor.shutdownNow();
        }
    }
}

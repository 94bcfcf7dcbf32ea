/*
 * Captures the analyzer's Log4j output with a temporary appender and checks that each recorded
 * step logs its own elapsed time and a running total.
 */
package com.teltavo.core.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;

class ProgramTimeConsumingAnalyzerTest {

    @Test
    void logsEachStepAndTheRunningTotal() {
        List<String> lines = new ArrayList<>();
        AbstractAppender appender = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                lines.add(event.getMessage().getFormattedMessage());
            }
        };
        // Log4j skips appenders that are not started, so it is started before being attached.
        appender.start();
        Logger logger = (Logger) LogManager.getLogger(ProgramTimeConsumingAnalyzer.class);
        logger.addAppender(appender);
        logger.setLevel(Level.INFO);
        try {
            ProgramTimeConsumingAnalyzer analyzer = new ProgramTimeConsumingAnalyzer();
            analyzer.setStartTimestamp();
            // Replaces the start set just above with one 7,200,000 ms earlier, so load reports 2
            // hours plus a few milliseconds.
            analyzer.setStartTimestamp(System.currentTimeMillis() - 7_200_000L);
            analyzer.recordConsumedTime("load");
            // Restarting 60,000 ms back makes save take 1 minute. The expected total of 2 hours, 1
            // minutes shows that the total adds up step times rather than measuring from the first
            // start.
            analyzer.setStartTimestamp(System.currentTimeMillis() - 60_000L);
            analyzer.recordConsumedTime("save");
        } finally {
            // Removed in finally so the capturing appender never outlives this test.
            logger.removeAppender(appender);
        }
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).matches("\\[ load \\] ConsumedTime: 2 hours, \\d+ milliseconds, TotalConsumedTime：2 hours, \\d+ milliseconds"), lines.get(0));
        assertTrue(lines.get(1).matches("\\[ save \\] ConsumedTime: 1 minutes, \\d+ milliseconds, TotalConsumedTime：2 hours, 1 minutes, \\d+ milliseconds"), lines.get(1));
    }
}

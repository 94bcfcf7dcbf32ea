/*
 * Runs only when the JVM is headless and checks that BrowseUtils.browse then starts rundll32 with
 * url.dll,FileProtocolHandler and the URL unchanged, query string included. The arguments are
 * expected as one line in the file named by the RUNDLL32_RECORD environment variable.
 */
package com.teltavo.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class BrowseUtilsTest {

    @Test
    void headlessBrowseHandsTheUrlToRundll32() throws Exception {
        assumeTrue(GraphicsEnvironment.isHeadless());
        Path record = Paths.get(System.getenv("RUNDLL32_RECORD"));
        // Removes any record left by an earlier run, so only this call can make the assertion
        // pass.
        Files.deleteIfExists(record);

        BrowseUtils.browse("http://127.0.0.1:8080/index.html?a=1");

        List<String> lines = Collections.emptyList();
        // Polls up to 100 times at 50 ms intervals, about five seconds, because the record may
        // appear after browse returns; the loop stops at the first non-empty read.
        for (int i = 0; i < 100 && lines.isEmpty(); i++) {
            Thread.sleep(50);
            lines = Files.exists(record) ? Files.readAllLines(record) : lines;
        }
        assertEquals(Collections.singletonList("url.dll,FileProtocolHandler http://127.0.0.1:8080/index.html?a=1"), lines);
    }
}

package com.teltavo.excel;

import com.alibaba.excel.ExcelWriter;

import java.io.Closeable;
import java.io.IOException;

/**
 * Owns one ExcelWriter, gives out SheetWriters with increasing sheet and table numbers, and
 * finishes the workbook on close.
 */
public class ExcelWriterContext implements Closeable {
    private ExcelWriter excelWriter;
    /**
     * Both counters start at 1 and advance on every create call, so a second sheet gets sheetNo 2
     * and tableNo 2.
     */
    private int sheetNo = 1;
    private int tableNo = 1;

    public ExcelWriterContext(ExcelWriter excelWriter) {
        this.excelWriter = excelWriter;
    }

    public SheetWriter create(String sheetName) {
        return new SheetWriter(excelWriter, sheetName, sheetNo++, tableNo++);
    }

    @Override
    public void close() throws IOException {
        // finish() writes out the workbook, so rows added after close are not part of it.
        excelWriter.finish();
    }
}

package com.teltavo.excel;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.alibaba.excel.write.metadata.WriteTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.util.Assert;

/**
 * Writes rows into one sheet of a shared ExcelWriter, using a single table whose head, if any,
 * comes from setHeaders.
 */
public class SheetWriter {
    private WriteSheet sheet;
    private ExcelWriter excelWriter;
    private WriteTable table;

    SheetWriter(ExcelWriter excelWriter, String sheetName, int sheetNo, int tableNo) {
        this.excelWriter = excelWriter;
        sheet = EasyExcel.writerSheet(sheetName).sheetNo(sheetNo).build();
        table = EasyExcel.writerTable(tableNo).build();
    }

    public void setHeaders(String... headers) {
        List<List<String>> headList = new ArrayList<>();
        for (String header : headers) {
            // A null or blank header throws IllegalArgumentException before the table head is
            // changed.
            Assert.hasText(header, "Header must not be empty.");
            // Each header is its own one-element list, which gives one column per header with a
            // single header row; for example ("Name","Age") gives two columns.
            headList.add(Collections.singletonList(header));
        }
        table.setHead(headList);
    }

    public void addRowDatas(List<List<Object>> rowDatas) {
        excelWriter.write(rowDatas, sheet, table);
    }

    public void addRowData(Object... rowDatas) {
        // The varargs become a single row, wrapped in an outer list so it fits the batch method.
        addRowDatas(Arrays.asList(Arrays.asList(rowDatas)));
    }
}

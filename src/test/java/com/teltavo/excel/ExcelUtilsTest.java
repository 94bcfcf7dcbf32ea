package com.teltavo.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExcelUtilsTest {

    public static class Row {
        private String name;
        private Integer count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }
    }

    static class RowCollector extends AnalysisEventListener<Row> {
        final List<String> rows = new ArrayList<>();

        @Override
        public void invoke(Row row, AnalysisContext context) {
            rows.add(row.getName() + "=" + row.getCount());
        }

        @Override
        public void doAfterAllAnalysed(AnalysisContext context) {
        }
    }

    static class TrackedStream extends ByteArrayInputStream {
        boolean closed;

        TrackedStream(byte[] bytes) {
            super(bytes);
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    void writesSheetsAndReadsThemBackByNumberAndName() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ExcelWriterContext context = ExcelUtils.create(out)) {
            SheetWriter first = context.create("first");
            first.setHeaders("name", "count");
            first.addRowData("a", 1);
            first.addRowDatas(Arrays.asList(Arrays.asList("b", 2), Arrays.asList("c", 3)));
            SheetWriter second = context.create("second");
            second.setHeaders("name", "count");
            second.addRowData("z", 26);
        }

        RowCollector byNumber = new RowCollector();
        TrackedStream in = new TrackedStream(out.toByteArray());
        ExcelUtils.parse(in, 0, Row.class, byNumber);
        assertEquals(Arrays.asList("a=1", "b=2", "c=3"), byNumber.rows);
        assertTrue(in.closed);

        RowCollector byName = new RowCollector();
        ExcelUtils.parse(new ByteArrayInputStream(out.toByteArray()), "second", Row.class, byName);
        assertEquals(Arrays.asList("z=26"), byName.rows);

    }

    @Test
    void unreadableInputThrowsAndIsClosed() {
        RowCollector none = new RowCollector();
        byte[] broken = "PK\u0003\u0004 not a workbook".getBytes();
        TrackedStream byName = new TrackedStream(broken);
        assertThrows(RuntimeException.class, () -> ExcelUtils.parse(byName, "first", Row.class, none));
        assertTrue(byName.closed);
        TrackedStream byNumber = new TrackedStream(broken);
        assertThrows(RuntimeException.class, () -> ExcelUtils.parse(byNumber, 0, Row.class, none));
        assertTrue(byNumber.closed);
        assertTrue(none.rows.isEmpty());
    }

    @Test
    void blankHeaderIsRejected() {
        SheetWriter sheet = ExcelUtils.create(new ByteArrayOutputStream()).create("s");
        assertThrows(IllegalArgumentException.class, () -> sheet.setHeaders("name", " "));
    }
}

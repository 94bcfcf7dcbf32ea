/*
 * Static helpers around EasyExcel. The parse overloads read one sheet, chosen by index or by name,
 * into rows of the given class. Each row goes to the caller's listener, and the input stream is
 * always closed afterward. The create overloads open a writer on an output stream and wrap it in
 * an ExcelWriterContext. That context hands out sheets and has to be closed to finish the file.
 */
package com.teltavo.excel;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.event.AnalysisEventListener;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.teltavo.utils.IOUtils;

import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ExcelUtils {

    protected static final Logger LOGGER = LoggerFactory.getLogger(ExcelUtils.class);

    /**
     * Private constructor plus abstract class means no instances and no subclasses outside this
     * class.
     */
    private ExcelUtils() {
    }

    /**
     * 通过<code>analysisEventListener</code>解析excel，解析后自动关闭文件流
     */
    public static <T> void parse(InputStream fileStream, int sheetNo, int headRowNumber, Class<T> clazz, AnalysisEventListener<T> analysisEventListener) {
        try {
            // headRowNumber rows at the top are read as the header and skipped. Every later row is
            // mapped to clazz and passed to analysisEventListener as it is read.
            EasyExcel.read(fileStream, clazz, analysisEventListener)
                    .sheet(sheetNo)
                    .headRowNumber(headRowNumber)
                    .doRead();
        } catch (Throwable e) {
            LOGGER.error("Parsing excel occors an error", e);
            // Rethrowing the caught Throwable compiles without a throws clause because the try
            // body throws only unchecked exceptions; the error is logged here and still reaches
            // the caller.
            throw e;
        } finally {
            // The finally block closes the stream whether the read succeeded or failed, so callers
            // must not reuse it.
            IOUtils.close(fileStream);
        }
    }

    /**
     * 解析序号为<code>sheetNo</code>的sheet，表头占一行，文件流使用完成后会自动关闭
     */
    public static <T> void parse(InputStream fileStream, int sheetNo, Class<T> clazz, AnalysisEventListener<T> analysisEventListener) {
        // Default of one header row, as with the sheet-name overload below.
        parse(fileStream, sheetNo, 1, clazz, analysisEventListener);
    }

    /**
     * 解析表名为<code>sheetName</code>的sheet，表头占一行，文件流使用完成后会自动关闭
     */
    public static <T> void parse(InputStream fileStream, String sheetName, Class<T> clazz, AnalysisEventListener<T> analysisEventListener) {
        parse(fileStream, sheetName, 1, clazz, analysisEventListener);
    }

    /**
     * 解析表名为<code>sheetName</code>的sheet，表头占<code>headRowNumber</code>行，文件流使用完成后会自动关闭
     */
    public static <T> void parse(InputStream fileStream, String sheetName, int headRowNumber, Class<T> clazz, AnalysisEventListener<T> analysisEventListener) {
        try {
            EasyExcel.read(fileStream, clazz, analysisEventListener).sheet(sheetName).headRowNumber(headRowNumber).doRead();
        } catch (Throwable e) {
            LOGGER.error("Parsing excel occors an error", e);
            throw e;
        } finally {
            IOUtils.close(fileStream);
        }
    }

    /**
     * 创建一个Excel
     */
    public static ExcelWriterContext create(OutputStream outputStream, ExcelTypeEnum typeEnum, boolean needHead) {
        // The writer is built immediately; nothing is written until a SheetWriter adds rows, and
        // the file is completed only when the returned context is closed.
        return new ExcelWriterContext(EasyExcelFactory.write(outputStream)
                .excelType(typeEnum)
                .needHead(needHead)
                .build());
    }

    /**
     * 创建一个Excel(XLSX类型)
     */
    public static ExcelWriterContext create(OutputStream outputStream, boolean needHead) {
        return create(outputStream, ExcelTypeEnum.XLSX, needHead);
    }

    /**
     * 创建一个Excel(XLSX类型)，总是需要表头
     */
    public static ExcelWriterContext create(OutputStream outputStream) {
        // Shorthand for XLSX with the header row written.
        return create(outputStream, ExcelTypeEnum.XLSX, true);
    }
}

/*
 * Writes spreadsheet rows into a streaming SXSSF workbook, which is saved to the stream opened for
 * targetPath in the constructor. Callers create a sheet and then build rows: writeHeads opens its
 * own row, while writeCell fills the row most recently opened by createRow. flush writes the whole
 * workbook to the stream, and close releases both the stream and the workbook. rowIndex,
 * currentRow and the optional dataFormat are state shared across these calls.
 */
package com.calnelor.janus.bi.utils.excel;

import com.calnelor.janus.bi.utils.IOUtil;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;

/**
 * excel写
 * 采用poi 模式写文件
 */
public class ExcelWriter implements Closeable {

    private Workbook workbook;
    private Sheet sheet;
    private Row currentRow;

    /**
     * Next row number on the current sheet; createSheet resets it to 0 and only createRow advances
     * it.
     */
    AtomicInteger rowIndex = new AtomicInteger();

    private FileOutputStream outputStream;

    private String targetPath;

    private DecimalFormat dataFormat;

    /**
     * 设置数字格式
     *
     * @param pattern 格式化公式
     */
    public void setNumberFormat(String pattern) {
        // The same pattern formats numbers in writeCell and parses them back in createCell, so
        // values are rounded before they are stored: with "0.00", 3.14159 becomes the text "3.14"
        // and is stored as 3.14.
        dataFormat = new DecimalFormat(pattern);
    }

    public ExcelWriter(Integer fetchSize, String targetPath) throws FileNotFoundException {
        this.targetPath = targetPath;
        // The window keeps only that many recent rows in memory; older rows are flushed out and
        // can no longer be accessed.
        workbook = new SXSSFWorkbook(fetchSize);
        outputStream = IOUtil.getOut(targetPath);

    }

    public void createSheet() {
        rowIndex.set(0);
        sheet = workbook.createSheet();
    }

    public void createSheet(String sheetName) {
        rowIndex.set(0);
        sheet = workbook.createSheet(sheetName);
    }

    @Deprecated
    public void writeHeads(String[] heads) throws IOException {
        createRow();
        for (int columnIndex = 0; columnIndex < heads.length; columnIndex++) {
            createCell(currentRow, columnIndex, heads[columnIndex], (CellStyle) null, false);
        }
    }

    public void writeHeads(String[] heads, CellStyle cellStyle) throws IOException {
        createRow();
        for (int columnIndex = 0; columnIndex < heads.length; columnIndex++) {
            createCell(currentRow, columnIndex, heads[columnIndex], cellStyle, false);
        }
    }

    public void createRow() {
        // Returns the current index and then advances it, so rows on each sheet are numbered 0, 1,
        // 2 and so on; a sheet must already exist from createSheet.
        currentRow = sheet.createRow(rowIndex.getAndIncrement());
    }

    public CellStyle createDefaultCellStyle() {
        return workbook.createCellStyle();
    }

    public CellStyle createNumberCellStyle(String numberFormat) {
        CellStyle style = workbook.createCellStyle();
        DataFormat format = workbook.createDataFormat();
        style.setDataFormat(format.getFormat(numberFormat));
        return style;
    }

    /**
     * A null value gives an empty text cell even when a number was requested. For a number,
     * value.toString must be a valid BigDecimal when dataFormat is set and a valid double when it
     * is not.
     */
    public void writeCell(int columnIndex, Object value, boolean needTransferToNumber, CellStyle cellStyle) {
        String resultValue;
        if (needTransferToNumber && value != null && dataFormat != null) {
            resultValue = dataFormat.format(new BigDecimal(value.toString()));
        } else {
            resultValue = value == null ? "" : value.toString();
        }
        createCell(currentRow, columnIndex, resultValue, cellStyle, needTransferToNumber && value != null);
    }

    public void flush() throws IOException {
        workbook.write(outputStream);
    }

    @Override
    public void close() {
        // Exceptions are suppressed, so close never throws; workbook content reaches the stream
        // only through flush.
        IOUtils.closeQuietly(this.outputStream);
        IOUtils.closeQuietly(this.workbook);
    }

    private void createCell(Row row, int cellNum, String value, CellStyle cellStyle, boolean needTransferToNumber) {
        Cell cell = row.createCell(cellNum);
        if (cellStyle != null) {
            cell.setCellStyle(cellStyle);
        }
        if (needTransferToNumber) {
            // Parsing starts at offset 0 of the formatted text, and the resulting Number is stored
            // as a double.
            cell.setCellValue(dataFormat != null ? dataFormat.parse(value, new ParsePosition(0)).doubleValue() : Double.parseDouble(value));
        } else {
            cell.setCellValue(new XSSFRichTextString(value));
        }
    }

}

// Stand-in for com.calnelor.phoenix.tools.util.ExcelUtil from the phoenix tools jar: a streaming xlsx sheet with a bold title row
// and one row per String[]; the bill/invoice form marks the first billTitleLength titles (bill columns) in another colour.
package com.calnelor.phoenix.tools.util;

import java.util.List;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class ExcelUtil {
    public static SXSSFWorkbook createSXSSFWorkbook(String sheetName, List<String> titles, List<Integer> alignList,
                                                    List<String[]> contents, SXSSFWorkbook workbook) {
        return createSXSSFWorkbookWithBillInvoice(sheetName, titles, alignList, contents, workbook, 0);
    }

    public static SXSSFWorkbook createSXSSFWorkbookWithBillInvoice(String sheetName, List<String> titles, List<Integer> alignList,
                                                                   List<String[]> contents, SXSSFWorkbook workbook,
                                                                   int billTitleLength) {
        SXSSFWorkbook wb = workbook != null ? workbook : new SXSSFWorkbook();
        Sheet sheet = wb.createSheet(sheetName);
        CellStyle head = titleStyle(wb, IndexedColors.GREY_25_PERCENT);
        CellStyle billHead = titleStyle(wb, IndexedColors.LIGHT_YELLOW);
        Row row = sheet.createRow(0);
        for (int i = 0; i < titles.size(); i++) {
            Cell cell = row.createCell(i);
            cell.setCellValue(titles.get(i));
            cell.setCellStyle(i < billTitleLength ? billHead : head);
        }
        CellStyle[] styles = new CellStyle[titles.size()];
        for (int i = 0; i < styles.length; i++) {
            styles[i] = wb.createCellStyle();
            Integer align = alignList == null || alignList.size() <= i ? null : alignList.get(i);
            styles[i].setAlignment(align == null ? HorizontalAlignment.CENTER
                    : align == 2 ? HorizontalAlignment.RIGHT : align == 0 ? HorizontalAlignment.LEFT : HorizontalAlignment.CENTER);
        }
        int r = 1;
        for (String[] content : contents) {
            Row line = sheet.createRow(r++);
            for (int i = 0; i < content.length; i++) {
                Cell cell = line.createCell(i);
                cell.setCellValue(content[i]);
                if (i < styles.length) {
                    cell.setCellStyle(styles[i]);
                }
            }
        }
        return wb;
    }

    private static CellStyle titleStyle(SXSSFWorkbook wb, IndexedColors color) {
        Font font = wb.createFont();
        font.setBold(true);
        CellStyle style = wb.createCellStyle();
        style.setFont(font);
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setFillForegroundColor(color.getIndex());
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        return style;
    }
}

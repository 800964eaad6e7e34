/*
 * Builds .xlsx workbooks from a list of header titles and rows of string arrays. Each builder
 * writes the titles into row 0 and picks each column's width and body style from the title text
 * and an optional alignment list. It then writes each content array into the rows below, matching
 * array index to title index. Titles listed in AMOUNT_LIST, and "有效税额", become numeric cells with
 * a two-decimal format, while all other values stay text. The two SXSSF builders can add a sheet
 * to a workbook passed in, and the invoice variant splits columns at mainTitleLen into two fill
 * colors; the XSSF builder always starts a new workbook and can attach notes to header cells.
 */
package com.calnelor.phoenix.pim.common.util;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFComment;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class PimExcelUtil {

    /**
     * Alignment codes read from alignList: only ALIGN_RIGHT is ever compared, so ALIGN_CENTER,
     * null or any other value falls back to centered.
     */
    public static final Integer ALIGN_CENTER = 1;

    public static final Integer ALIGN_RIGHT = 2;

    // 发票主信息背景色
    public static final IndexedColors INVOICE_MAIN_COLOR = IndexedColors.SKY_BLUE;

    // 发票商品项背景色
    public static final IndexedColors INVOICE_ITEM_COLOR = IndexedColors.LIME;

    // 包含金额的表头，单元格格式都要设置成小数
    private static List<String> AMOUNT_LIST = Arrays.asList("含税金额",
            "税额",
            "不含税金额",
            "数量",
            "不含税单价",
            "不含税折扣金额",
            "折扣税额",
            "含税折扣金额",
            "转出金额",
            "付款金额");

    /**
     * Adds one sheet named sheetName to workbook, or to a new SXSSFWorkbook when workbook is null,
     * and returns that workbook so more sheets can be added by passing the result back in. titles
     * and contents must not be null; alignList may be null or shorter than titles.
     */
    public static SXSSFWorkbook createSXSSFWorkbook(String sheetName, List<String> titles,
                                                    List<Integer> alignList, List<String[]> contents,
                                                    SXSSFWorkbook workbook) {

        // 创建一个Excel的工作簿

        workbook = (workbook != null) ? workbook : new SXSSFWorkbook();

        // 创建一个工作表单，并指定工作表单名

        Sheet sheet = workbook.createSheet(sheetName);

        PrintSetup printSetup = sheet.getPrintSetup();

        printSetup.setLandscape(false);

        // 定义表头字体样式

        Font normalFont = workbook.createFont();

        normalFont.setFontName("Arial");

        normalFont.setFontHeightInPoints((short) 12);

        normalFont.setBold(true);

        Font boldFont = workbook.createFont();

        boldFont.setFontName("Arial");

        boldFont.setFontHeightInPoints((short) 10);

        boldFont.setBold(true);

        boldFont.setColor(HSSFColor.VIOLET.index);

        // 获取表头样式

        CellStyle hcs_center = getCellStyleHeadCenter(workbook);

        // 中间居中内容样式

        CellStyle ctt_center = getCellStyleTextCenter(workbook);

        // 中间居右内容样式

        CellStyle ctt_right = getCellStyleTextRight(workbook);

        // 创建标题行

        Row row = sheet.createRow(0);

        Cell cell = null;

        int titleLen = titles.size();

        Map<Integer, CellStyle> alignMap = new HashMap<>(titleLen);

        for (int i = 0; i < titleLen; i++) {

            cell = row.createCell(i);

            cell.setCellValue(titles.get(i));

            cell.setCellStyle(hcs_center);

            cell.setCellType(1);
            try {
                // Column widths are in units of 1/256 of a character and come from the title's
                // UTF-8 byte count, where a Chinese character takes 3 bytes: "发票序号" is 12 bytes,
                // so 12*256 gives a 12-character column.
                if ("发票序号".equals(titles.get(i))) {
                    sheet.setColumnWidth(i, titles.get(i).getBytes("utf-8").length * 256);
                } else if ("税额".equals(titles.get(i)) || "数量".equals(titles.get(i))) {
                    // "税额" is 6 bytes, times 3 gives an 18-character column.
                    sheet.setColumnWidth(i, titles.get(i).getBytes("utf-8").length * 3 * 256);
                } else {
                    // Default doubles the byte count: "含税金额" is 12 bytes, giving a 24-character
                    // column.
                    sheet.setColumnWidth(i, titles.get(i).getBytes("utf-8").length * 2 * 256);
                }

            } catch (UnsupportedEncodingException e) {

                // Unreachable in practice, since every Java platform supports UTF-8.
                e.printStackTrace();

            }

            // A new style holding only the text format "@" is made for each title and set after
            // hcs_center, so it replaces hcs_center and is the style the header cell keeps.
            CellStyle cellStyle = workbook.createCellStyle();

            DataFormat dataFormat = workbook.createDataFormat();

            short textFormat = dataFormat.getFormat("@");

            cellStyle.setDataFormat(textFormat);

            cell.setCellStyle(cellStyle);

            // Maps column i to its body style: right-aligned only when alignList has an entry at i
            // equal to ALIGN_RIGHT, centered when alignList is null, empty, shorter than titles or
            // holds any other value.
            if (!CollectionUtils.isEmpty(alignList) && alignList.size() > i) {

                alignMap.put(i, ALIGN_RIGHT.equals(alignList.get(i)) ? ctt_right : ctt_center);

            } else {

                alignMap.put(i, ctt_center);

            }
        }

        int contentLen = contents.size();

        String[] rowContent = null;

        String content = "";

        // One right-aligned style with format "0.00" is shared by every numeric cell; the stored
        // value keeps full precision and only its display changes, e.g. 3.1 shows as 3.10.
        CellStyle cellStyle = getCellStyleTextRight(workbook);

        DataFormat format = workbook.createDataFormat();

        cellStyle.setDataFormat(format.getFormat("0.00"));
        // Content entry i goes into sheet row i+1, below the header; entries past titleLen in an
        // array are never written.
        for (int i = 0; i < contentLen; i++) {

            row = sheet.createRow(i + 1);

            rowContent = contents.get(i);

            for (int j = 0; j < titleLen; j++) {

                // Arrays shorter than titles get empty strings for their trailing columns.
                if (j < rowContent.length) {
                    content = rowContent[j];
                } else {
                    content = "";
                }
                cell = row.createCell(j);

                // The alignMap style is the default; amount and "有效税额" columns overwrite it with
                // the numeric style.
                cell.setCellStyle(alignMap.get(j));
                if (AMOUNT_LIST.contains(titles.get(j))){
                    cell.setCellStyle(cellStyle);
                    // Empty or null content leaves the cell without a value; non-numeric text
                    // makes Double.parseDouble throw NumberFormatException, which is not caught
                    // and stops the whole build.
                    if (!StringUtils.isEmpty(content)) {
                        cell.setCellValue(Double.parseDouble(content));
                    }
                }else if("有效税额".equals(titles.get(j))){
                    cell.setCellStyle(cellStyle);
                    if (!StringUtils.isEmpty(content)) {
                        double effectiveTaxAmount = Double.parseDouble(content);
                        // Any text that parses to zero, such as "0", "0.00" or "-0", is shown as
                        // the string "--"; other values are stored as numbers, e.g. "12.5" becomes
                        // 12.5.
                        if(effectiveTaxAmount == 0){
                            cell.setCellValue("--");
                        } else {
                            cell.setCellValue(effectiveTaxAmount);
                        }
                    }
                }else {
                    // Every other column is written as a string even when it holds digits.
                    cell.setCellValue(content);
                }
            }
        }
        return workbook;
    }

    /**
     * 创建包含发票明细的excel 明细部分和主表部分单独设置表格颜色
     * 蓝色：发票主信息
     * 绿色：发票明细信息
     *
     * @param sheetName     页签的名称
     * @param titles       表头数据
     * @param alignList    列的对齐方式
     * @param contents     信息内容
     * @param workbook     excel文档对象
     * @param mainTitleLen 主表表头的长度
     */
    public static SXSSFWorkbook createSXSSFWorkbookWithInvoiceItem(String sheetName,
                                                                   List<String> titles,
                                                                   List<Integer> alignList,
                                                                   List<String[]> contents,
                                                                   SXSSFWorkbook workbook,
                                                                   int mainTitleLen) {

        // 创建一个Excel的工作簿
        workbook = (workbook != null) ? workbook : new SXSSFWorkbook();

        // 创建一个工作表单，并指定工作表单名
        Sheet sheet = workbook.createSheet(sheetName);

        PrintSetup printSetup = sheet.getPrintSetup();

        printSetup.setLandscape(false);

        // 定义表头字体样式
        Font normalFont = workbook.createFont();
        normalFont.setFontName("Arial");
        normalFont.setFontHeightInPoints((short) 12);
        normalFont.setBold(true);

        Font boldFont = workbook.createFont();
        boldFont.setFontName("Arial");
        boldFont.setFontHeightInPoints((short) 10);
        boldFont.setBold(true);
        boldFont.setColor(HSSFColor.VIOLET.index);

        // 获取表头样式
        // 主表头样式
        CellStyle hcs_center = getCellStyleHeadCenter(workbook);
        // Header and body styles come in pairs: the main color for columns before mainTitleLen and
        // the item color from mainTitleLen on. With mainTitleLen 5 and 8 titles, columns 0–4 are
        // sky blue and 5–7 lime. A mainTitleLen of 0 gives every column the item color, and one at
        // or past titles.size() gives all of them the main color.
        hcs_center.setFillForegroundColor(INVOICE_MAIN_COLOR.index);

        // 发票明细头样式
        CellStyle item_center = getCellStyleHeadCenter(workbook);
        item_center.setFillForegroundColor(INVOICE_ITEM_COLOR.index);

        // 中间居中内容样式
        CellStyle ctt_main_center = getCellStyleTextCenter(workbook);
        // Changing only the fill color is enough because setCellStyleBase has already set a solid
        // fill pattern.
        ctt_main_center.setFillForegroundColor(INVOICE_MAIN_COLOR.index);

        CellStyle ctt_item_center = getCellStyleTextCenter(workbook);
        ctt_item_center.setFillForegroundColor(INVOICE_ITEM_COLOR.index);

        // 中间居右内容样式
        CellStyle ctt_main_right = getCellStyleTextRight(workbook);
        ctt_main_right.setFillForegroundColor(INVOICE_MAIN_COLOR.index);

        CellStyle ctt_item_right = getCellStyleTextRight(workbook);
        ctt_item_right.setFillForegroundColor(INVOICE_ITEM_COLOR.index);

        // 创建标题行
        Row row = sheet.createRow(0);
        Cell cell = null;
        int titleLen = titles.size();
        Map<Integer, CellStyle> alignMap = new HashMap<>(titleLen);
        for (int i = 0; i < titleLen; i++) {

            cell = row.createCell(i);

            cell.setCellValue(titles.get(i));

            // Unlike createSXSSFWorkbook, this colored header style is not replaced afterwards by
            // a text-format style.
            if (i >= mainTitleLen) {
                cell.setCellStyle(item_center);
            } else {
                cell.setCellStyle(hcs_center);
            }
            cell.setCellType(1);
            try {
                if ("发票序号".equals(titles.get(i))) {
                    sheet.setColumnWidth(i, titles.get(i).getBytes("utf-8").length * 256);
                } else if ("税额".equals(titles.get(i)) || "数量".equals(titles.get(i))) {
                    sheet.setColumnWidth(i, titles.get(i).getBytes("utf-8").length * 3 * 256);
                } else {
                    sheet.setColumnWidth(i, titles.get(i).getBytes("utf-8").length * 2 * 256);
                }

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();

            }

            if (i >= mainTitleLen) {
                // Same right-or-center rule as createSXSSFWorkbook, drawn from the styles of the
                // column's own color group.
                if (!CollectionUtils.isEmpty(alignList) && alignList.size() > i) {

                    alignMap.put(i, ALIGN_RIGHT.equals(alignList.get(i)) ? ctt_item_right : ctt_item_center);

                } else {

                    alignMap.put(i, ctt_item_center);

                }
            } else {
                if (!CollectionUtils.isEmpty(alignList) && alignList.size() > i) {

                    alignMap.put(i, ALIGN_RIGHT.equals(alignList.get(i)) ? ctt_main_right : ctt_main_center);

                } else {

                    alignMap.put(i, ctt_main_center);
                }
            }
        }

        int contentLen = contents.size();

        String[] rowContent = null;

        String content = "";

        // Two "0.00" numeric styles, one per color, so amount columns keep the fill of their side
        // of mainTitleLen.
        CellStyle mainCellStyle = getCellStyleTextRight(workbook);

        DataFormat format = workbook.createDataFormat();

        mainCellStyle.setDataFormat(format.getFormat("0.00"));
        mainCellStyle.setFillForegroundColor(INVOICE_MAIN_COLOR.index);

        CellStyle itemCellStyle = getCellStyleTextRight(workbook);
        itemCellStyle.setDataFormat(format.getFormat("0.00"));
        itemCellStyle.setFillForegroundColor(INVOICE_ITEM_COLOR.index);
        for (int i = 0; i < contentLen; i++) {

            row = sheet.createRow(i + 1);

            rowContent = contents.get(i);

            for (int j = 0; j < titleLen; j++) {

                if (j < rowContent.length) {
                    content = rowContent[j];
                } else {
                    content = "";
                }

                cell = row.createCell(j);

                CellStyle bodyStyle = alignMap.get(j);

                cell.setCellStyle(bodyStyle);

                // Same conversion rules as createSXSSFWorkbook: empty content stays blank,
                // non-numeric text throws, and a zero "有效税额" becomes "--".
                if (AMOUNT_LIST.contains(titles.get(j))) {
                    if (j >= mainTitleLen) {
                        cell.setCellStyle(itemCellStyle);
                    } else {
                        cell.setCellStyle(mainCellStyle);
                    }

                    if (!StringUtils.isEmpty(content)) {
                        cell.setCellValue(Double.parseDouble(content));
                    }
                } else if ("有效税额".equals(titles.get(j))) {
                    if (j >= mainTitleLen) {
                        cell.setCellStyle(itemCellStyle);
                    } else {
                        cell.setCellStyle(mainCellStyle);
                    }

                    if (!StringUtils.isEmpty(content)) {
                        double effectiveTaxAmount = Double.parseDouble(content);
                        if (effectiveTaxAmount == 0) {
                            cell.setCellValue("--");
                        } else {
                            cell.setCellValue(effectiveTaxAmount);
                        }
                    }
                } else {
                    cell.setCellValue(content);
                }
            }
        }
        return workbook;
    }

    /**
     * Each helper call creates a new CellStyle, so a caller can change the returned style's fill
     * without affecting styles from other calls.
     */
    private static CellStyle getCellStyleTextRight(SXSSFWorkbook workbook) {
        CellStyle ctt_right = workbook.createCellStyle();
        ctt_right.setAlignment(HorizontalAlignment.RIGHT);
        setCellStyleBase(ctt_right, IndexedColors.LIGHT_YELLOW);
        return ctt_right;
    }

    private static CellStyle getCellStyleTextCenter(SXSSFWorkbook workbook) {
        CellStyle ctt_center = workbook.createCellStyle();
        ctt_center.setAlignment(HorizontalAlignment.CENTER);
        setCellStyleBase(ctt_center, IndexedColors.LIGHT_YELLOW);
        return ctt_center;
    }

    /**
     * Settings shared by every style here: vertical centering, no wrapping, thin borders on all
     * four sides and a solid fill whose color is the second argument, whatever its parameter name
     * says. Horizontal alignment is left to the caller.
     */
    private static void setCellStyleBase(CellStyle ctt_center, IndexedColors lightYellow) {
        ctt_center.setVerticalAlignment(VerticalAlignment.CENTER);

        ctt_center.setWrapText(false);

        ctt_center.setFillForegroundColor(lightYellow.index);

        ctt_center.setFillPattern(FillPatternType.SOLID_FOREGROUND);

        ctt_center.setBorderBottom(BorderStyle.THIN);

        ctt_center.setBorderLeft(BorderStyle.THIN);

        ctt_center.setBorderRight(BorderStyle.THIN);

        ctt_center.setBorderTop(BorderStyle.THIN);
    }

    /**
     * Header base: centered with a sky-blue fill; no font is applied.
     */
    private static CellStyle getCellStyleHeadCenter(SXSSFWorkbook workbook) {
        CellStyle hcs_center = workbook.createCellStyle();
        hcs_center.setAlignment(HorizontalAlignment.CENTER);
        setCellStyleBase(hcs_center, IndexedColors.SKY_BLUE);
        return hcs_center;
    }

    /**
     * Builds one sheet in a new XSSFWorkbook, which holds all rows in memory, unlike the streaming
     * SXSSF builders above. Every body cell is written as text, with no amount parsing.
     * headAnnotations may be null; it maps a title's text to a note attached to that header cell.
     */
    public static XSSFWorkbook createXSSFWorkbook(String sheetName,
                                                  List<String> titles,
                                                  List<Integer> alignList,
                                                  List<String[]> contents,
                                                  Map<String, String> headAnnotations) {
        // 创建一个Excel的工作簿
        XSSFWorkbook workbook = new XSSFWorkbook();

        // 创建一个工作表单，并指定工作表单名
        XSSFSheet sheet = workbook.createSheet(sheetName);

        PrintSetup printSetup = sheet.getPrintSetup();

        printSetup.setLandscape(false);

        // 定义表头字体样式
        Font normalFont = workbook.createFont();
        normalFont.setFontName("Arial");
        normalFont.setFontHeightInPoints((short) 12);
        normalFont.setBold(true);

        Font boldFont = workbook.createFont();
        boldFont.setFontName("微软雅黑");
        boldFont.setFontHeightInPoints((short) 10);
        boldFont.setBold(true);
        boldFont.setColor(HSSFColor.BLACK.index);

        // The text format "@" goes to the header and centered body styles only; the right-aligned
        // body style does not get it.
        DataFormat dataFormat = workbook.createDataFormat();
        short textFormat = dataFormat.getFormat("@");

        // 获取表头样式
        CellStyle hcs_center = workbook.createCellStyle();
        hcs_center.setAlignment(HorizontalAlignment.CENTER);
        setCellStyleBase(hcs_center, IndexedColors.SKY_BLUE);
        hcs_center.setFont(boldFont);
        // Replaces the sky-blue fill set by setCellStyleBase with 25% grey, under the bold black
        // 10-point font.
        hcs_center.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.index);
        hcs_center.setDataFormat(textFormat);

        // 中间居中内容样式
        CellStyle ctt_center = workbook.createCellStyle();
        ctt_center.setAlignment(HorizontalAlignment.CENTER);
        setCellStyleBase(ctt_center, IndexedColors.LIGHT_YELLOW);
        ctt_center.setDataFormat(textFormat);

        // 中间居右内容样式
        CellStyle ctt_right = workbook.createCellStyle();
        ctt_right.setAlignment(HorizontalAlignment.RIGHT);
        setCellStyleBase(ctt_right, IndexedColors.LIGHT_YELLOW);

        // The sheet's drawing is needed to create cell comments; it is made once, before the loop,
        // for all header cells.
        XSSFDrawing drawingPatriarch = sheet.createDrawingPatriarch();
        // 创建标题行
        XSSFRow row = sheet.createRow(0);
        Cell cell = null;
        int titleLen = titles.size();
        Map<Integer, CellStyle> alignMap = new HashMap<>(titleLen);
        for (int i = 0; i < titleLen; i++) {
            String titleText = titles.get(i);
            cell = row.createCell(i);
            cell.setCellValue(titleText);
            cell.setCellStyle(hcs_center);
            cell.setCellType(1);
            if (null != headAnnotations && headAnnotations.containsKey(titleText)) {
                String annotationText = headAnnotations.get(titleText);
                // Every note uses the same anchor with zero offsets, spanning column 3, row 3 to
                // column 4, row 4, which fixes the size of the note box.
                XSSFComment comment = drawingPatriarch.createCellComment(new
                        XSSFClientAnchor(0, 0, 0, 0, 3, 3, 4, 4));
                comment.setString(new XSSFRichTextString(annotationText));
                cell.setCellComment(comment);
            }
            try {
                // Here every column is twice the title's UTF-8 byte count, with no per-title
                // cases.
                sheet.setColumnWidth(i, titles.get(i).getBytes("utf-8").length * 2 * 256);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!CollectionUtils.isEmpty(alignList) && alignList.size() > i) {
                if (ALIGN_RIGHT.equals(alignList.get(i))) {
                    alignMap.put(i, ctt_right);

                } else {
                    alignMap.put(i, ctt_center);
                }
            } else {
                alignMap.put(i, ctt_center);
            }
        }
        int contentLen = contents.size();
        String[] rowContent = null;
        String content = "";
        for (int i = 0; i < contentLen; i++) {
            row = sheet.createRow(i + 1);
            rowContent = contents.get(i);
            for (int j = 0; j < titleLen; j++) {
                if (j < rowContent.length) {
                    content = rowContent[j];
                } else {
                    content = "";
                }
                cell = row.createCell(j);
                // Values are always set as strings, so numeric-looking content stays text.
                cell.setCellStyle(alignMap.get(j));
                cell.setCellValue(content);
            }
        }

        return workbook;
    }

}

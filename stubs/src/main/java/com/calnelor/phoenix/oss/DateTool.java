// Stand-in for com.calnelor.phoenix.oss.DateTool from the phoenix OSS jar: today's date as yyyyMMdd for file keys.
package com.calnelor.phoenix.oss;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class DateTool {
    public static String today() {
        return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    }
}

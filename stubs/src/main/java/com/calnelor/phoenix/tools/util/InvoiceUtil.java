// Stand-in for com.calnelor.phoenix.tools.util.InvoiceUtil from the phoenix tools jar: tax rate text to a fraction
// ("13%", "13" and "0.13" give 0.13) and the short tax name of a cargo name ("*电子产品*手机" gives "电子产品").
package com.calnelor.phoenix.tools.util;

import java.math.BigDecimal;

public class InvoiceUtil {
    public static BigDecimal getTaxRate(Object taxRate) {
        if (taxRate == null || taxRate.toString().trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        String s = taxRate.toString().trim();
        boolean percent = s.endsWith("%");
        BigDecimal rate = new BigDecimal(percent ? s.substring(0, s.length() - 1) : s);
        return percent || rate.compareTo(BigDecimal.ONE) > 0 ? rate.movePointLeft(2) : rate;
    }

    public static String getTaxShort(String cargoName) {
        if (cargoName == null || !cargoName.startsWith("*")) {
            return "";
        }
        int end = cargoName.indexOf('*', 1);
        return end > 0 ? cargoName.substring(1, end) : "";
    }
}

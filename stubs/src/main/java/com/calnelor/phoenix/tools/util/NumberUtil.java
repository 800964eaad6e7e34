// Stand-in for com.calnelor.phoenix.tools.util.NumberUtil from the phoenix tools jar: an amount as BigDecimal (null when blank).
package com.calnelor.phoenix.tools.util;

import java.math.BigDecimal;

public class NumberUtil {
    public static BigDecimal getBigDecimal(Object v) {
        if (v == null || v.toString().trim().isEmpty()) {
            return null;
        }
        return v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim());
    }
}

package com.calnelor.phoenix.pim.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.commons.lang3.StringUtils;

/**
 * PIM 公共工具
 */
public class PimCommonTools {

    private static final Pattern HUMP = Pattern.compile("[A-Z]");

    /**
     * 值是否有效(非空, 数值非0)
     */
    public static boolean isEdit(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof Number) {
            // Any nonzero number counts, but a BigDecimal too small for a double becomes 0 and
            // counts as unset.
            return ((Number) value).doubleValue() != 0;
        }
        return StringUtils.isNotBlank(value.toString());
    }

    /**
     * 按税额/不含税金额计算税率, 如 0.13
     */
    public static String getTaxRate(BigDecimal taxAmount, BigDecimal amountWithoutTax) {
        // This guard stops the divide from throwing ArithmeticException on a zero base.
        if (taxAmount == null || amountWithoutTax == null || amountWithoutTax.signum() == 0) {
            return "0";
        }
        // Two decimals with HALF_UP: 13/100 gives "0.13", 6.5/100 gives "0.07", and 100/100 gives
        // "1".
        return deleteEndZero(taxAmount.divide(amountWithoutTax, 2, RoundingMode.HALF_UP).toPlainString());
    }

    /**
     * 去除小数末尾的0, 如 0.130 -> 0.13, 1.00 -> 1
     */
    public static String deleteEndZero(String value) {
        if (StringUtils.isBlank(value) || !value.contains(".")) {
            return value;
        }
        // Zeros are stripped first, then a bare dot: "1.00" becomes "1." and then "1".
        return value.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * 驼峰转下划线, 如 paperDrewDate -> paper_drew_date
     */
    public static String humpToUnderline(String value) {
        Matcher matcher = HUMP.matcher(value);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Leading or repeated capitals each get an underscore, so "PaperNo" becomes
            // "_paper_no".
            matcher.appendReplacement(sb, "_" + matcher.group(0).toLowerCase());
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 主信息与三个比对信息是否一致(数值按数值比较)
     */
    public static boolean compareThree(Object main, Object first, Object second, Object third) {
        return Arrays.asList(first, second, third).stream().allMatch(v -> sameValue(main, v));
    }

    private static boolean sameValue(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        String sa = a.toString().trim();
        String sb = b.toString().trim();
        // Plain decimals compare by value, so "1.0" equals "1". Inputs like "1.", "+1" or "1e3"
        // fall back to a text comparison.
        if (sa.matches("-?\\d+(\\.\\d+)?") && sb.matches("-?\\d+(\\.\\d+)?")) {
            return new BigDecimal(sa).compareTo(new BigDecimal(sb)) == 0;
        }
        return Objects.equals(sa, sb);
    }

    /**
     * 当前日期前后若干天(负数为之前), 时间部分为0点
     */
    public static Date getDayBefore(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * 逗号分隔的串中是否含有该值
     */
    public static boolean strIsContains(String joined, String value) {
        // Tokens must match exactly with no trimming, so "a, b" does not contain "b".
        return StringUtils.isNotEmpty(joined) && Arrays.asList(joined.split(",")).contains(value);
    }

    /**
     * 逗号分隔的串中追加该值(已含有时不变)
     */
    public static String checkStrJoin(String joined, String value) {
        if (StringUtils.isEmpty(value) || strIsContains(joined, value)) {
            return joined;
        }
        // "a" plus "b" gives "a,b"; an empty joined yields just "b".
        return StringUtils.isEmpty(joined) ? value : joined + "," + value;
    }

    /**
     * 取首个匹配正则的子串, 无匹配返回空串
     */
    public static String substringByRegex(String regex, String value) {
        if (value == null) {
            return "";
        }
        Matcher matcher = Pattern.compile(regex).matcher(value);
        // group() returns the whole match, not a capture group; the regex is compiled on every
        // call.
        return matcher.find() ? matcher.group() : "";
    }
}

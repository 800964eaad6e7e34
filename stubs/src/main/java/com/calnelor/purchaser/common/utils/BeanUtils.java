// Stand-in for com.calnelor.purchaser.common.utils.BeanUtils from the purchaser common jar: copies same-named properties.
package com.calnelor.purchaser.common.utils;

public class BeanUtils {
    public static void copyProperties(Object source, Object target) {
        org.springframework.beans.BeanUtils.copyProperties(source, target);
    }
}

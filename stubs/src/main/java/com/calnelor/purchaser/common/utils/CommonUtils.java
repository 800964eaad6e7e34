// Stand-in for com.calnelor.purchaser.common.utils.CommonUtils from the purchaser common jar: emptiness checks and bean copy.
// isEdit: a value that is set (a number other than 0, a non-blank text, a non-empty collection).
package com.calnelor.purchaser.common.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class CommonUtils {
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        } else if (o instanceof CharSequence) {
            return o.toString().trim().isEmpty();
        } else if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        } else if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        } else if (o.getClass().isArray()) {
            return Array.getLength(o) == 0;
        }
        return false;
    }

    public static boolean isEdit(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue() != 0;
        }
        return !isEmpty(o);
    }

    public static void copyProperties(Object source, Object target) {
        BeanUtils.copyProperties(source, target);
    }
}

// Stand-in for com.calnelor.xplatsecurity.util.JsonUtils from the company xplat security jar (same work as xplatframework.utils.JsonUtils).
package com.calnelor.xplatsecurity.util;

public class JsonUtils {
    public static String writeObjectToJson(Object obj) {
        return com.calnelor.xplatframework.utils.JsonUtils.writeObjectToJson(obj);
    }
}

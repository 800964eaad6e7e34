// Stand-in for com.calnelor.purchaser.common.utils.JsonUtils from the purchaser common jar (same work as xplatframework.utils.JsonUtils).
package com.calnelor.purchaser.common.utils;

import java.util.List;

public class JsonUtils {
    public static String writeObjectToJson(Object obj) {
        return com.calnelor.xplatframework.utils.JsonUtils.writeObjectToJson(obj);
    }

    public static <T> T writeJsonToObject(String json, Class<T> clazz) {
        return com.calnelor.xplatframework.utils.JsonUtils.writeJsonToObject(json, clazz);
    }

    public static <T> List<T> writeJsonToListObject(String json, Class<T> clazz) {
        return com.calnelor.xplatframework.utils.JsonUtils.writeJsonToListObject(json, clazz);
    }
}

// Stand-in for com.calnelor.xplatframework.utils.json.JsonUtils from the company xplat framework jar (same work as xplatframework.utils.JsonUtils).
package com.calnelor.xplatframework.utils.json;

public class JsonUtils {
    public static <T> T writeJsonToObject(String json, Class<T> clazz) {
        return com.calnelor.xplatframework.utils.JsonUtils.writeJsonToObject(json, clazz);
    }
}

/*
 * Serializes any object to a JSON string with fastjson, keeping map entries whose values are null.
 */
package com.calnelor.janus.commons.ext.json;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class JSONUtils {
    public static String toJsonWithNullValue(Object data){
        return JSONObject.toJSONString(data, SerializerFeature.WriteMapNullValue);
    }
}

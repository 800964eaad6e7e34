/*
 * Turns a Message into JSON text holding its properties map and its content, parsing the content
 * first into a generic object so it nests as structure rather than as an escaped string. The
 * decompressing variant gunzips the content first when a property flags it as compressed.
 */
package com.calnelor.janus.message.core.utils;

import com.alibaba.fastjson.JSON;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.entity.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class XMessageUtils {

    /**
     * Property key whose value "true" marks gzip-compressed content; "compressFlag" is checked the
     * same way.
     */
    public static final String BIG_DATA_COMPRESS        = "bigDataCompress";

    public static final String BIG_DATA_COMPRESS_YES    = "true";


    /**
     * convert a message to json string for path location
     *
     * @param message message body
     * @return Json string for xmessage message
     */
    public static String convertPathJsonString(Message message) {
        Map<String, Object> tmp = new HashMap<>();
        tmp.put("properties", message.getProperties());
        // Parsing to Object gives maps, lists or scalars, so fastjson writes the content as nested
        // JSON.
        tmp.put("content", JacksonUtil.getInstance().fromJson(message.getContent(), Object.class));
        String jsonText = JSON.toJSONString(tmp);
        return jsonText;
    }

    public static String convertPathJsonStringDecompress(Message message) {
        Map<String, Object> tmp = new HashMap<>();
        // Objects.equals tolerates a missing property, and only the exact string "true" under
        // either key selects gunzip, so "TRUE" would not.
        if (Objects.equals(BIG_DATA_COMPRESS_YES, message.getProperties().get(BIG_DATA_COMPRESS))
                || Objects.equals(BIG_DATA_COMPRESS_YES, message.getProperties().get("compressFlag"))) {
            tmp.put("content",
                    JacksonUtil
                            .getInstance()
                            .fromJson(
                                    com.calnelor.janus.message.common.utils.ZipUtil.ungzip(message.getContent()),
                                    Object.class));
        } else {
            tmp.put("content", JacksonUtil.getInstance().fromJson(message.getContent(), Object.class));
        }

        tmp.put("properties", message.getProperties());
        String jsonText = JSON.toJSONString(tmp);
        return jsonText;
    }
}

// Stand-in for the apollo client library's com.calnelor.apollo.utils.JacksonUtil: JSON through one shared
// Jackson ObjectMapper; a value that cannot be converted is logged and gives null.
package com.calnelor.apollo.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JacksonUtil {
    private static final Logger log = LoggerFactory.getLogger(JacksonUtil.class);

    private static final JacksonUtil INSTANCE = new JacksonUtil();

    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    public static JacksonUtil getInstance() {
        return INSTANCE;
    }

    public String toJson(Object obj) {
        try {
            return mapper.writeValueAsString(obj);
        } catch (Exception e) {
            log.error("toJson error", e);
            return null;
        }
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return mapper.readValue(json, clazz);
        } catch (Exception e) {
            log.error("fromJson error: {}", json, e);
            return null;
        }
    }

    public <T> List<T> fromJsonToList(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(List.class, clazz));
        } catch (Exception e) {
            log.error("fromJsonToList error: {}", json, e);
            return null;
        }
    }

    public boolean isJson(String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        try {
            mapper.readTree(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

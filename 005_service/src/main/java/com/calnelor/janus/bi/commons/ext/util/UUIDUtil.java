package com.calnelor.janus.bi.commons.ext.util;

import java.util.UUID;

public class UUIDUtil {

    /**
     * 32位无横线的UUID
     */
    public static String gen() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

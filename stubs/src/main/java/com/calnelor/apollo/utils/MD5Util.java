// Stand-in for the apollo client library's com.calnelor.apollo.utils.MD5Util: MD5 of a UTF-8 string in hex,
// 32 characters, or the middle 16 when 16 is asked for.
package com.calnelor.apollo.utils;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5Util {

    public static String getHexMD5Str(String text, int length) {
        String hex = DigestUtils.md5Hex(text.getBytes(StandardCharsets.UTF_8));
        return length == 16 ? hex.substring(8, 24) : hex;
    }
}

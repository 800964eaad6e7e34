package com.calnelor.janus.bridgehead.integration.tools;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 摘要
 */
public class MDUtil {

    /** 32 位小写十六进制 MD5 */
    public static String GetMd5Code(String str) {
        return DigestUtils.md5Hex(str);
    }
}

package com.calnelor.janus.bridgehead.integration.tools;

import com.calnelor.apollo.utils.MD5Util;

/**
 * MD5 摘要
 */
public class MDUtil {

    /** 32 位小写十六进制 MD5 */
    public static String GetMd5Code(String str) {
        return MD5Util.getHexMD5Str(str, 32);
    }
}

package com.calnelor.phoenix.pim.common.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 下载
 */
public class PimHttpUtil {

    /**
     * 打开URL的输入流(可 mark/reset, 以便识别文件类型)
     */
    public static InputStream getInputStreamByUrl(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(60000);
        if (conn.getResponseCode() / 100 != 2) {
            throw new IOException("下载失败, HTTP " + conn.getResponseCode() + ": " + url);
        }
        return new BufferedInputStream(conn.getInputStream());
    }
}

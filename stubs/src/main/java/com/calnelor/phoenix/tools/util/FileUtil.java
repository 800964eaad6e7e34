// Stand-in for com.calnelor.phoenix.tools.util.FileUtil from the phoenix tools jar: file type from the leading bytes, and a URL's
// content as Base64. getFileSuffix leaves the stream where it was when it can (mark/reset or a file channel).
package com.calnelor.phoenix.tools.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;

public class FileUtil {
    public static String getFileSuffix(InputStream in) throws IOException {
        byte[] head = new byte[8];
        int n;
        if (in.markSupported()) {
            in.mark(head.length);
            n = in.readNBytes(head, 0, head.length);
            in.reset();
        } else if (in instanceof FileInputStream) {
            long pos = ((FileInputStream) in).getChannel().position();
            n = in.readNBytes(head, 0, head.length);
            ((FileInputStream) in).getChannel().position(pos);
        } else {
            throw new IOException("stream cannot be read ahead");
        }
        String hex = toHex(head, n);
        if (hex.startsWith("25504446")) {
            return "pdf";
        } else if (hex.startsWith("89504E47")) {
            return "png";
        } else if (hex.startsWith("FFD8FF")) {
            return "jpg";
        } else if (hex.startsWith("47494638")) {
            return "gif";
        } else if (hex.startsWith("504B0304")) {
            return "ofd";
        } else if (hex.startsWith("424D")) {
            return "bmp";
        }
        throw new IOException("unknown file type " + hex);
    }

    private static String toHex(byte[] b, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(String.format("%02X", b[i]));
        }
        return sb.toString();
    }

    public static String requestUrlToBase64(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return Base64.getEncoder().encodeToString(in.readAllBytes());
        }
    }
}

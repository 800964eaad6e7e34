// Stand-in for the apollo client library's com.calnelor.apollo.utils.ZipUtil: packs a large SealedMessage
// payload with zlib into a hex string (the form 001's BigDataDispatcher unpacks) and marks it with
// others.bigDataCompress=true. Sizes come from client.properties: bigdata.compress.size (payloads above it are
// packed, default 512 KB) and bigdata.max.size (packed payloads above it give null, default 4 MB).
package com.calnelor.apollo.utils;

import com.calnelor.apollo.config.ClientConfig;
import com.calnelor.apollo.msg.SealedMessage;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class ZipUtil {

    public static final String COMPRESS_FLAG = "bigDataCompress";

    /**
     * @return 原报文(不超过压缩阀值), 压缩后的报文, 或 null(压缩后仍超过超大阀值)
     */
    public static SealedMessage compress(SealedMessage message) {
        Object obj = message.getPayload().getObj();
        if (obj == null) {
            return message;
        }
        byte[] raw = obj.toString().getBytes(StandardCharsets.UTF_8);
        if (raw.length <= ClientConfig.getConfig().getIntProperty("bigdata.compress.size", 512 * 1024)) {
            return message;
        }
        String packed = Hex.encodeHexString(deflate(raw));
        if (packed.length() > ClientConfig.getConfig().getIntProperty("bigdata.max.size", 4 * 1024 * 1024)) {
            return null;
        }
        message.getHeader().getOthers().put(COMPRESS_FLAG, "true");
        return new SealedMessage(message.getHeader(), new SealedMessage.Payload(packed));
    }

    /**
     * 还原 compress 压缩过的报文; 未压缩的原样返回
     */
    public static SealedMessage decompress(SealedMessage message) {
        if (!"true".equalsIgnoreCase(message.getHeader().getOthers().get(COMPRESS_FLAG))) {
            return message;
        }
        try {
            byte[] raw = inflate(Hex.decodeHex(String.valueOf(message.getPayload().getObj())));
            message.getHeader().getOthers().remove(COMPRESS_FLAG);
            return new SealedMessage(message.getHeader(), new SealedMessage.Payload(new String(raw, StandardCharsets.UTF_8)));
        } catch (DecoderException | DataFormatException e) {
            throw new IllegalArgumentException("压缩报文无法解压", e);
        }
    }

    private static byte[] deflate(byte[] raw) {
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    private static byte[] inflate(byte[] packed) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(packed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buf, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }
}

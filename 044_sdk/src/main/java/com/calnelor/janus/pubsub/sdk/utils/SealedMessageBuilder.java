package com.calnelor.janus.pubsub.sdk.utils;

import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;
import com.calnelor.apollo.utils.JacksonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 报文压缩: payload 文本 gzip 后 Base64, 消息头 bigDataCompress=true 标记.
 */
public class SealedMessageBuilder {

    public static final String COMPRESS_FLAG = "bigDataCompress";

    public static SealedMessage compress(SealedMessage message) {
        Object obj = message.getPayload().getObj();
        if (obj == null || "true".equals(message.getHeader().getOthers().get(COMPRESS_FLAG))) {
            return message;
        }
        String text = obj instanceof String ? (String) obj : JacksonUtil.getInstance().toJson(obj);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        message.getHeader().getOthers().put(COMPRESS_FLAG, "true");
        return new SealedMessage(message.getHeader(), new SealedMessage.Payload(Base64.getEncoder().encodeToString(out.toByteArray())));
    }

    /**
     * 还原 compress 压缩过的报文; 未压缩的原样返回
     */
    public static SealedMessage decompress(SealedMessage message) {
        if (message == null || !"true".equals(message.getHeader().getOthers().get(COMPRESS_FLAG))) {
            return message;
        }
        Object obj = message.getPayload().getObj();
        String text = null;
        if (obj != null) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(obj.toString())))) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        message.getHeader().getOthers().remove(COMPRESS_FLAG);
        return new SealedMessage(message.getHeader(), new SealedMessage.Payload(text));
    }
}

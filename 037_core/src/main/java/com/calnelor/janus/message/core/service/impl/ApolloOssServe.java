/*
 * Fetches a stored message list from an OSS bucket and caches it locally under the same key. The
 * object named by the key is read into text, passed through KyroUtil to get a String, and parsed
 * by JacksonUtil as a JSON list of Message. The OSS client is built on first use from the endpoint
 * and credentials in OssConfig, then kept in a field for later calls.
 */
package com.calnelor.janus.message.core.service.impl;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.model.OSSObject;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.apollo.utils.KyroUtil;
import com.calnelor.janus.message.core.cache.LocalExpireCache;
import com.calnelor.janus.message.core.config.OssConfig;
import com.calnelor.janus.message.entity.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 从oss获取消息列表
 *
 */
@Service
public class ApolloOssServe {

    private static final int BUFFER_SIZE = 1024;

    @Autowired
    private OssConfig ossCofing ;



    private OSS oss;

    /**
     * Never returns null: any exception is printed and swallowed, and a null or empty parse result
     * becomes a new empty list. The cache entry is written only when every earlier step succeeds,
     * with an expiry argument of 60000.
     */
    public  List<Message> fetch4oss(String ossKey) {
        List<Message> messages = null;
        try {
            if (oss == null) {
                oss = new OSSClientBuilder().build(ossCofing.getEndpoint(), ossCofing.getAccessKeyId(), ossCofing.getAccessKeySecret());
            }
            OSSObject ossObject = oss.getObject(ossCofing.getBucketName(), ossKey);
            String mess = inputStreamTOString(ossObject.getObjectContent());
            messages = JacksonUtil.getInstance().fromJsonToList((String) KyroUtil.deserializationObject(mess, String.class), Message.class);
            LocalExpireCache.set(ossKey,messages,60000l);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CollectionUtils.isEmpty(messages)) {
            return new ArrayList<>();
        } else {
            return messages;
        }
    }

    /**
     * Reads up to BUFFER_SIZE bytes per pass and writes only count bytes each time, so a short
     * last read adds no leftover data. The whole result is then decoded with the platform default
     * charset.
     */
    public String inputStreamTOString(InputStream in) throws Exception {

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[BUFFER_SIZE];
        int count = -1;
        while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
            outStream.write(data, 0, count);
        }
        return new String(outStream.toByteArray());
    }
}

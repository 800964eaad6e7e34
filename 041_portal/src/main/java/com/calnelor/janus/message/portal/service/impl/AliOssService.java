/*
 * Fetches one object by key from the configured bucket. The client is built from the injected
 * config on the first call and kept in a field for later calls. Any failure, including building
 * the client, is logged with its stack text and is not rethrown.
 */
package com.calnelor.janus.message.portal.service.impl;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.model.GetObjectRequest;
import com.aliyun.oss.model.OSSObject;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.core.config.OssConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AliOssService {

    private static final Logger log = LoggerFactory.getLogger(AliOssService.class);

    @Autowired
    private OssConfig ossCofing;

    private OSS oss;

    public void down(String ossKey) {
        try{
            // A null field means no client has been built yet, so one is created here and reused
            // on later calls.
            if(null == oss){
                oss = new OSSClientBuilder().build(ossCofing.getEndpoint(), ossCofing.getAccessKeyId(), ossCofing.getAccessKeySecret());
            }
            GetObjectRequest getObjectRequest = new GetObjectRequest(ossCofing.getBucketName(), ossKey);
            OSSObject ossObject = oss.getObject(getObjectRequest);
            ossObject.getObjectContent();
            ossObject.close();

        }catch(Exception e){
            String errorMess = "AliOssService查询异常:[" + ErrorUtil.getStackMsg(e) + "]\n";
            log.error(errorMess);
        }
    }
}

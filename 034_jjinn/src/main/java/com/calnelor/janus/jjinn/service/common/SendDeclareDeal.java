/*
 * Sends invoice data to the declaration system: the input JSON is reshaped with a Jolt shift spec
 * picked by invoice type, posted to a URL carrying signed query parameters, and the reply's Code
 * and Message are mapped into a Response.
 */
package com.calnelor.janus.jjinn.service.common;

import com.alibaba.fastjson.JSONObject;
import com.bazaarvoice.jolt.JsonUtils;
import com.bazaarvoice.jolt.Shiftr;
import com.calnelor.janus.jjinn.pojo.DeclareUrl;
import com.calnelor.janus.jjinn.tools.AESUtils;
import com.calnelor.janus.jjinn.tools.CommonTools;
import com.calnelor.janus.jjinn.tools.HttpTools;
import com.calnelor.janus.jjinn.tools.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * SendDeclareDeal : 申报系统接口调用.
 */
@Component
public class SendDeclareDeal {

    private static final Logger log = LoggerFactory.getLogger(SendDeclareDeal.class);

    @Autowired
    private DeclareUrl declareUrl;



    /**
     * 调用申报系统发票同步接口.
     * @param url
     * @param content
     * @param type
     * @return
     */
    public Response callDeclareApi(String url, String content,String type){
        Response response = new Response<>();
        // 'AR' selects the seller spec; any other type, null included, selects the purchaser spec.
        String fileName = "AR".equals(type)?"sellerInvoice.txt":"purchaserInvoice.txt";
        //通过jolt 转换参数
        Shiftr shiftr = new Shiftr(CommonTools.txt2String(fileName));
        Object output =   shiftr.transform(JsonUtils.jsonToMap(content));
        content = JsonUtils.toJsonString(output);
        log.info("开始调用申报系统发票同步接口:{}",content);
        String  result = HttpTools.sendPost(splicingUrl(url), content);
        log.info("调用申报系统发票同步接口完成:{}",result);
        try{
            JSONObject jsonObject = JSONObject.parseObject(result);
            String  code = jsonObject.getString("Code");
            String  message = jsonObject.getString("Message");
            // Only Code '200' counts as success; the Message is copied whatever the outcome.
            response.setCode("200".equals(code)?Response.OK:Response.Fail);
            response.setMessage(message);
        }catch(Exception e){
            // A reply that is not a JSON object ends here as Fail carrying the raw reply text.
            response = Response.from(Response.Fail,result);
        }
        return response;
    }


    /**
     * 拼接带签名参数的申报系统地址.
     * @param url: 申报系统地址
     * @return : java.lang.String
     */
    public String splicingUrl(String url){
        // Nonce and timestamp are new on each call, so every signed URL differs; the signature
        // covers this exact string, so reordering or editing parameters changes it.
        String  param="AccessKeyID="+declareUrl.getAccessKeyID()+
                "&SignatureNonce="+ CommonTools.getUUID()+
                "&TimeStamp="+ CommonTools.getTimeStamp()+
                "&Version=1.0";
        String signature = AESUtils.getSignature(param,declareUrl.getAccessKeySecret());
        param = param+"&Signature="+signature;
        // A '?' is always added, so url must not already contain a query string.
        url = url+"?"+param;
        log.info("申报系统完整地址:{}",url);
        return url;
    }







}

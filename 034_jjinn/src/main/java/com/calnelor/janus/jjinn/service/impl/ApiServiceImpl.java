/*
 * Relays invoicing requests to remote HTTP endpoints through OpenApiDeal, taking endpoint actions
 * and credentials from the injected JanusUrl and PaasUrl beans. The token, bill-upload and
 * status-change methods forward the caller's body unchanged, pulling out only a document number to
 * pass as the last call argument. settlementUpload and orderUpload branch on whether the
 * settlement names a purchaser. With no purchaser they query the remote order, delete it if found,
 * then either stop (status "9") or recreate it; with a purchaser they build an MD5-signed
 * pending-invoice request instead. Both methods answer with a JSON map holding "result" ("1" or
 * "-1") and "erroyMsg", and only orderUpload also reports outcomes to SettlementResultService.
 */
package com.calnelor.janus.jjinn.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.apollo.utils.MD5Util;
import com.calnelor.janus.jjinn.pojo.JanusUrl;
import com.calnelor.janus.jjinn.pojo.PaasUrl;
import com.calnelor.janus.jjinn.service.ApiService;
import com.calnelor.janus.jjinn.service.SettlementResultService;
import com.calnelor.janus.jjinn.service.common.OpenApiDeal;
import com.calnelor.janus.jjinn.tools.CommonTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ApiServiceImpl implements ApiService {
    private static final Logger log = LoggerFactory.getLogger(ApiServiceImpl.class);

    /**
     * Performs every outbound HTTP call in this class; each call passes an action, optional query
     * or path text, a body or id, a sign value and a document number.
     */
    @Autowired
    private OpenApiDeal openApiDeal;

    /**
     * Source of endpoint actions plus uiaSign, groupFlag and the login password read by the
     * methods below.
     */
    @Autowired
    private JanusUrl janusUrl;

    /**
     * Source of tenantId, appId, appSecret and userId; appSecret is only folded into the MD5 sign
     * and never put in a request body.
     */
    @Autowired
    private PaasUrl paasUrl;

    /**
     * Only orderUpload uses this; it is called after a successful delete or upload, never after a
     * failure.
     */
    @Autowired
    private SettlementResultService settlementResultService;

    /**
     * Posts the body as is to the token action, passing CommonTools.getData17() in the
     * last-argument slot where the other methods pass a document number.
     */
    @Override
    public String userToken(String body) {
        log.info("开始使用client信息获取用户token:{}",body);
        String result=openApiDeal.getSendPost(janusUrl.getUserTokenAction(),"",body,"",CommonTools.getData17());
        log.info("获取token完成:{}",result);
        return result;
    }

    @Override
    public String uploadBill(String body) {
        log.info("开始处理业务单上传:{}",body);
        // Expects {"message": "<JSON array>"} whose first element has a salesBillMain object; an
        // empty array makes get(0) throw IndexOutOfBoundsException.
        JSONObject jsonObject=JSONObject.parseObject(body);
        List<Map> mapList= JSONObject.parseArray(jsonObject.getString("message"),Map.class);
        // salesBillMain is read via toString() and parsed again, so it may arrive either as a
        // nested object or as a JSON string; only the first element's salesbillNo is used.
        JSONObject salesBillMain=JSON.parseObject(mapList.get(0).get("salesBillMain").toString());
        String salesbillNo=salesBillMain.getString("salesbillNo");
        // The original body text is forwarded, not the parsed objects, so the remote side sees
        // exactly what the caller sent.
        String result=openApiDeal.getSendPost(janusUrl.getUploadBillAction(),"",body,janusUrl.getUiaSign(),salesbillNo);
        log.info("业务单上传完成:{}",result);
        return result;
    }

    @Override
    public String businessStatusChange(String body) {
        log.info("开始处理业务处理完毕状态:{}",body);
        JSONObject jsonObject=JSONObject.parseObject(body);
        // invoiceNo is read from the top level of the body and is used only as the last call
        // argument; the body itself is sent unchanged.
        String invoiceNo=jsonObject.getString("invoiceNo");
        String result=openApiDeal.getSendPost(janusUrl.getBusinessStatusChangeAction(),"",body,janusUrl.getUiaSign(),invoiceNo);
        log.info("调用业务处理完毕状态同步接口完成:{}",result);
        return result;
    }

    @Override
    public String settlementUpload(String body) {
        log.info("进入结算单上传:{}",body);
        // Response map serialised at every exit; "result" is "1" on success and "-1" on failure,
        // with the text in "erroyMsg".
        Map resMap=new HashMap();
        JSONObject jsonObject=JSON.parseObject(body);
        JSONObject settlementMain=jsonObject.getJSONObject("settlementMain");
        List<Map> settlementDetails=new ArrayList<>();
        String settlementNo=settlementMain.getString("settlementNo");
        String purchaserName=settlementMain.getString("purchaserName");
        String purchaserTaxNo=settlementMain.getString("purchaserTaxNo");
        // "1" is only a fallback: the next read replaces it, and an absent status key yields null,
        // which matches neither "9" check below.
        String status="1";
        // status is read before the details are parsed, so a failure in parsing the details keeps
        // the status but leaves settlementDetails as the empty list, and the item loops then add
        // nothing.
        try {
            status=settlementMain.getString("status");
            settlementDetails=JSONArray.parseArray(jsonObject.getString("settlementDetails"),Map.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        // An empty purchaserName selects the order-rebuild path; otherwise the settlement goes to
        // the pending-invoice endpoint.
        if(StringUtils.isEmpty(purchaserName)){
            // Query string is built by hand with fixed appId=99 and queryRemote=false;
            // settlementNo is inserted without URL encoding.
            String param="?appId=99&customerNo="+paasUrl.getTenantId()+"&orderNo="+settlementNo+"&queryRemote=false";
            String queryResult=openApiDeal.sendGet(janusUrl.getQueryOrdersAction(),String.valueOf(paasUrl.getTenantId()),param,janusUrl.getUiaSign(),settlementNo);
            log.info("查询订单完成:{}",queryResult);
            JSONObject queryJson=JSON.parseObject(queryResult);
            String code1=queryJson.getString("code");
            // "BSCTZZ0001" is the success code this order API returns for query, delete and save
            // alike; any other code here means no existing order, so deletion is skipped.
            if("BSCTZZ0001".equals(code1)){
                // The remote order is deleted by its internal id taken from result.orderMain, not
                // by settlementNo.
                String orderId=queryJson.getJSONObject("result").getJSONObject("orderMain").getString("id");
                //调用删除原始订单接口
                param="?appId=99";
                String deleteResult=openApiDeal.sendDelete(janusUrl.getDeleteOrdersAction(),String.valueOf(paasUrl.getTenantId()),orderId,param,janusUrl.getUiaSign(),settlementNo);
                log.info("删除原始订单完成:{}",deleteResult);
                JSONObject deleteJson=JSON.parseObject(deleteResult);
                String code2=deleteJson.getString("code");
                // A failed delete aborts at once, so a new order is never saved while the old one
                // may still exist.
                if(!"BSCTZZ0001".equals(code2)){
                    resMap.put("result","-1");
                    resMap.put("erroyMsg","发送失败:"+deleteJson.getString("message"));
                    return CommonTools.writeMapToJson(resMap);
                }
            }
            //当传来的状态是删除时不再插入新的订单
            if("9".equals(status)){
                resMap.put("result","1");
                resMap.put("erroyMsg","删除成功");
                return CommonTools.writeMapToJson(resMap);
            }
            //调用新增订单接口
            Map orderMain=new HashMap();
            // orgId, orderStatus, discountAmountWithTax and maxManualSplitDiscount are fixed at 0;
            // orderPostTime is the current time in milliseconds.
            orderMain.put("orgId",0);
            orderMain.put("orderNo",settlementNo);
            orderMain.put("orderPostTime",System.currentTimeMillis());
            orderMain.put("orderStatus",0);
            orderMain.put("storeNumber",settlementMain.getString("sellerNo"));
            orderMain.put("taxAmount",settlementMain.getBigDecimal("taxAmount"));
            orderMain.put("amountWithTax",settlementMain.getBigDecimal("amountWithTax"));
            orderMain.put("amountWithoutTax",settlementMain.getBigDecimal("amountWithoutTax"));
            orderMain.put("discountAmountWithTax",0);
            orderMain.put("maxManualSplitDiscount",0);
            orderMain.put("remark",settlementMain.getString("remark"));
            List<Map> orderItems=new ArrayList<>();
            // Each detail becomes one order item. getOrDefault substitutes only for absent keys,
            // and numeric fields go through toString() into BigDecimal, so "12.50" keeps scale 2
            // and a missing field becomes 0.
            for (Map map:settlementDetails){
                Map orderItem=new HashMap();
                orderItem.put("amountWithTax",new BigDecimal(map.getOrDefault("amountWithTax",0).toString()));
                orderItem.put("amountWithoutTax",new BigDecimal(map.getOrDefault("amountWithoutTax",0).toString()));
                orderItem.put("goodsTaxNo",map.getOrDefault("goodsTaxNo","").toString());
                orderItem.put("itemCode",map.getOrDefault("itemCode","").toString());
                orderItem.put("itemName",map.getOrDefault("itemName","").toString());
                orderItem.put("itemSpec",map.getOrDefault("itemSpec","").toString());
                orderItem.put("quantity",new BigDecimal(map.getOrDefault("quantity",0).toString()));
                orderItem.put("quantityUnit",map.getOrDefault("quantityUnit","").toString());
                orderItem.put("taxAmount",new BigDecimal(map.getOrDefault("taxAmount",0).toString()));
                orderItem.put("taxRate",new BigDecimal(map.getOrDefault("taxRate",0).toString()));
                orderItem.put("unitPrice",new BigDecimal(map.getOrDefault("unitPrice",0).toString()));
                String taxPre=map.getOrDefault("taxPre","").toString();
                String zeroTax=map.getOrDefault("zeroTax","").toString();
                Map taxPreInfo=new HashMap();
                // An empty taxPre is sent as "0", while an empty zeroTax is sent as null, nested
                // under taxPreInfo.
                taxPreInfo.put("taxPre",StringUtils.isEmpty(taxPre)?"0":taxPre);
                taxPreInfo.put("taxPreCon",map.getOrDefault("taxPreCon","").toString());
                taxPreInfo.put("zeroTax",StringUtils.isEmpty(zeroTax)?null:zeroTax);
                orderItem.put("taxPreInfo",taxPreInfo);
                Map discountAmountInfo=new HashMap();
                // The detail's discountWithTax is renamed outerDiscountWithTax inside a nested
                // discountAmountInfo map.
                discountAmountInfo.put("outerDiscountWithTax",new BigDecimal(map.getOrDefault("discountWithTax",0).toString()));
                orderItem.put("discountAmountInfo",discountAmountInfo);
                orderItems.add(orderItem);
            }
            Map bodyMap=new HashMap();
            bodyMap.put("orderMain",orderMain);
            bodyMap.put("orderItems",orderItems);
            String path="?appId=99&customerNo="+paasUrl.getTenantId();
            // The save call carries customerNo in the path and tenantId as a separate argument;
            // its success code is the same "BSCTZZ0001" string.
            String result=openApiDeal.getSendPostPath(janusUrl.getSaveOrdersAction(),path,String.valueOf(paasUrl.getTenantId()), CommonTools.writeMapToJson(bodyMap),janusUrl.getUiaSign(),settlementNo);
            log.info("新增订单完成:{}",result);
            JSONObject resJson=JSON.parseObject(result);
            String code=resJson.getString("code");
            if("BSCTZZ0001".equals(code)){
                resMap.put("result","1");
                resMap.put("erroyMsg","发送成功");
            }else{
                resMap.put("result","-1");
                resMap.put("erroyMsg","发送失败:"+resJson.getString("message"));
            }
        }else{
            //请求发票管家待开票接口
            String timestamp=String.valueOf(System.currentTimeMillis());

            String nonceStr=janusUrl.getGroupFlag()+timestamp;

            String signType="MD5";

            // Parameters are joined in the fixed order appId, nonceStr, signType, timestamp;
            // changing the order or any value changes the signature the remote side computes.
            String stringA = "appId=" + paasUrl.getAppId()
                    + "&nonceStr=" +
                    nonceStr
                    + "&signType=" + signType
                    + "&timestamp=" +
                    timestamp;

            // The secret is appended as "&key=" after the sorted parameters, and the 32-character
            // hex MD5 of the whole string is uppercased to form sign.
            String stringSignTemp = stringA + "&key=" + paasUrl.getAppSecret();
            String sign = MD5Util.getHexMD5Str(stringSignTemp, 32).toUpperCase();

            //1、组装请求参数
            Map bodyMap=new HashMap();
            bodyMap.put("appId",paasUrl.getAppId());
            bodyMap.put("userId",paasUrl.getUserId());
            bodyMap.put("nonceStr",nonceStr);
            bodyMap.put("signType",signType);
            bodyMap.put("timestamp",timestamp);
            bodyMap.put("sign",sign);

            bodyMap.put("applicationNo",settlementNo);
            bodyMap.put("applyType",1);
            // titleType is 2 when no purchaser tax number is given and 1 otherwise; applyType is
            // always 1.
            bodyMap.put("titleType",StringUtils.isEmpty(purchaserTaxNo)?2:1);
            bodyMap.put("storeNo",settlementMain.getString("sellerNo"));
            bodyMap.put("invoiceType",settlementMain.getString("invoiceType"));
            bodyMap.put("purchaserTaxNo",purchaserTaxNo);
            bodyMap.put("purchaserName",purchaserName);
            bodyMap.put("purchaserAddress",settlementMain.getString("purchaserAddress"));
            bodyMap.put("purchaserBankName",settlementMain.getString("purchaserBankName"));
            bodyMap.put("purchaserBankAccount",settlementMain.getString("purchaserBankAccount"));
            bodyMap.put("purchaserTel",settlementMain.getString("purchaserTel"));
            bodyMap.put("autoDeal",true);
            bodyMap.put("ticketHolder",settlementMain.getString("invoicerName"));
            bodyMap.put("payee",settlementMain.getString("cashierName"));
            bodyMap.put("reviewer",settlementMain.getString("checkerName"));
            bodyMap.put("remark",settlementMain.getString("remark"));

            // The whole settlement is sent as a single order whose orderPrice is the header
            // amountWithTax, not a sum of the item totals.
            List<Map> orderList=new ArrayList<>();
            Map orderMap=new HashMap();
            orderMap.put("orderNo",settlementNo);
            orderMap.put("orderPrice",settlementMain.getBigDecimal("amountWithTax"));

            List<Map> items=new ArrayList<>();
            for (Map map:settlementDetails){
                Map item=new HashMap();
                item.put("quantity",new BigDecimal(map.getOrDefault("quantity",0).toString()));
                //保留四位小数
                BigDecimal unitPrice=new BigDecimal(map.getOrDefault("amountWithTax",0).toString()).divide(new BigDecimal(map.getOrDefault("quantity",0).toString()),4,2);
                item.put("unitPrice",unitPrice);
                item.put("totalPrice",new BigDecimal(map.getOrDefault("amountWithTax",0).toString()));
                item.put("itemNo",map.getOrDefault("itemCode","").toString());
                item.put("name",map.getOrDefault("itemName","").toString());
                item.put("unit",map.getOrDefault("quantityUnit","").toString());
                item.put("specification",map.getOrDefault("itemSpec","").toString());
                item.put("taxTypeNo",map.getOrDefault("goodsTaxNo","").toString());
                item.put("taxRate",new BigDecimal(map.getOrDefault("taxRate",0).toString()));
                // Only zero-rate items carry discountIdentification, discountContent and taxFlag;
                // taxPre and zeroTax default to "0" here instead of the empty string used by the
                // other branch.
                if(new BigDecimal(map.getOrDefault("taxRate",0).toString()).compareTo(new BigDecimal(0))==0){
                    BigDecimal discountIdentification=new BigDecimal(map.getOrDefault("taxPre","0").toString());
                    item.put("discountIdentification",discountIdentification);
                    item.put("discountContent",map.getOrDefault("taxPreCon","").toString());
                    item.put("taxFlag",new BigDecimal(map.getOrDefault("zeroTax","0").toString()));
                }
                item.put("discountPrice",new BigDecimal(map.getOrDefault("discountWithTax",0).toString()));
                items.add(item);
            }
            orderMap.put("items",items);

            orderList.add(orderMap);
            bodyMap.put("orderList",orderList);
            log.info("开始调用发票管家待开票接口:{}",CommonTools.writeMapToJson(bodyMap));
            //调用发票管家接口
            String result=openApiDeal.getSendPost(janusUrl.getAddStayOpenAction(),"",CommonTools.writeMapToJson(bodyMap),"",settlementNo);
            log.info("调用发票管家待开票接口完成:{}",result);
            JSONObject resJson=JSON.parseObject(result);
            // This endpoint signals success with the integer 0, unlike the string codes of the
            // order API.
            Integer code=resJson.getInteger("code");
            if(code==0){
                resMap.put("result","1");
                resMap.put("erroyMsg","发送成功");
            }else{
                resMap.put("result","-1");
                resMap.put("erroyMsg","发送失败:"+resJson.getString("message"));
            }
        }
        return CommonTools.writeMapToJson(resMap);
    }

    /**
     * Same input shape and branches as settlementUpload, but against a second order API whose
     * success code is "1". It also writes outcomes through settlementResultService and, with a
     * purchaser, handles status "9" by deleting the pending-invoice application.
     */
    @Override
    public String orderUpload(String body) {
        log.info("进入订单上传:{}",body);
        Map resMap=new HashMap();
        JSONObject jsonObject=JSON.parseObject(body);
        JSONObject settlementMain=jsonObject.getJSONObject("settlementMain");
        List<Map> settlementDetails=new ArrayList<>();
        String settlementNo=settlementMain.getString("settlementNo");
        String purchaserName=settlementMain.getString("purchaserName");
        String purchaserTaxNo=settlementMain.getString("purchaserTaxNo");
        String status="1";
        try {
            status=settlementMain.getString("status");
            settlementDetails=JSONArray.parseArray(jsonObject.getString("settlementDetails"),Map.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(StringUtils.isEmpty(purchaserName)){
            String param="";
            // The lookup uses doGet with groupFlag and an empty parameter string, relying on
            // settlementNo in the last argument rather than a query string.
            String queryResult=openApiDeal.doGet(janusUrl.getQueryOrderAction(),janusUrl.getGroupFlag(),param,janusUrl.getUiaSign(),settlementNo);
            log.info("查询订单完成:{}",queryResult);
            JSONObject queryJson=JSON.parseObject(queryResult);
            String code1=queryJson.getString("code");
            // "1" is this API's success code; any other code means no existing order, and deletion
            // is skipped.
            if("1".equals(code1)){
                //调用删除原始订单接口
                List<String> bizOrderNos=new ArrayList<>();
                bizOrderNos.add(settlementNo);
                // Deletion is keyed by business order number, as
                // {"accountType":"AR","bizOrderNos":[settlementNo],"remark":""}, posted with
                // tenantCode in the query.
                JSONObject deleteObj=new JSONObject();
                deleteObj.put("accountType","AR");
                deleteObj.put("bizOrderNos",bizOrderNos);
                deleteObj.put("remark","");
                param="?tenantCode="+janusUrl.getGroupFlag();
                String deleteResult=openApiDeal.doSendPost(janusUrl.getDeleteOrderAction(),param,janusUrl.getGroupFlag(),deleteObj.toJSONString(),janusUrl.getUiaSign(),settlementNo);
                log.info("删除原始订单完成:{}",deleteResult);
                JSONObject deleteJson=JSON.parseObject(deleteResult);
                String code2=deleteJson.getString("code");
                // As in settlementUpload, a failed delete returns early so that no duplicate order
                // gets created.
                if(!"1".equals(code2)){
                    resMap.put("result","-1");
                    resMap.put("erroyMsg","发送失败:"+deleteJson.getString("message"));
                    return CommonTools.writeMapToJson(resMap);
                }
            }
            //当传来的状态是删除时不再插入新的订单
            if("9".equals(status)){
                //更新结算单状态与错误原因
                settlementResultService.settlementResultHandle(settlementNo,status,"删除成功");
                resMap.put("result","1");
                resMap.put("erroyMsg","删除成功");
                return CommonTools.writeMapToJson(resMap);
            }
            //调用新增订单接口
            Map orderMain=new HashMap();
            // The field names differ from settlementUpload's order: bizOrderNo, orgCode, and the
            // items go under "details" rather than a separate list.
            orderMain.put("bizOrderNo",settlementNo);
            orderMain.put("orgCode",settlementMain.getString("sellerNo"));
            orderMain.put("taxAmount",settlementMain.getBigDecimal("taxAmount"));
            orderMain.put("amountWithTax",settlementMain.getBigDecimal("amountWithTax"));
            orderMain.put("amountWithoutTax",settlementMain.getBigDecimal("amountWithoutTax"));
            orderMain.put("remark",settlementMain.getString("remark"));
            //定价方式
            orderMain.put("pricingMethod","0");
            List<Map> orderItems=new ArrayList<>();
            for (Map map:settlementDetails){
                Map orderItem=new HashMap();
                orderItem.put("amountWithTax",new BigDecimal(map.getOrDefault("amountWithTax",0).toString()));
                orderItem.put("amountWithoutTax",new BigDecimal(map.getOrDefault("amountWithoutTax",0).toString()));
                orderItem.put("goodsTaxNo",map.getOrDefault("goodsTaxNo","").toString());
                orderItem.put("itemCode",map.getOrDefault("itemCode","").toString());
                orderItem.put("itemName",map.getOrDefault("itemName","").toString());
                orderItem.put("specifications",map.getOrDefault("itemSpec","").toString());
                orderItem.put("quantity",new BigDecimal(map.getOrDefault("quantity",0).toString()));
                orderItem.put("unit",map.getOrDefault("quantityUnit","").toString());
                orderItem.put("taxAmount",new BigDecimal(map.getOrDefault("taxAmount",0).toString()));
                // The tax rate is converted from a percentage to a fraction, e.g. 13 becomes 0.13;
                // dividing by 100 always terminates, so no scale or rounding is needed.
                orderItem.put("taxRate", new BigDecimal(map.getOrDefault("taxRate",0).toString()).divide(new BigDecimal("100")));
                orderItem.put("unitPrice",new BigDecimal(map.getOrDefault("unitPrice",0).toString()));
                String taxPre=map.getOrDefault("taxPre","").toString();
                String zeroTax=map.getOrDefault("zeroTax","").toString();
                // taxPre, taxPreCon, zeroTax and outerDiscountWithTax are put directly on each
                // item rather than in nested maps; an empty taxPre becomes "0" and an empty
                // zeroTax becomes null.
                orderItem.put("taxPre",StringUtils.isEmpty(taxPre)?"0":taxPre);
                orderItem.put("taxPreCon",map.getOrDefault("taxPreCon","").toString());
                orderItem.put("zeroTax",StringUtils.isEmpty(zeroTax)?null:zeroTax);
                orderItem.put("outerDiscountWithTax",new BigDecimal(map.getOrDefault("discountWithTax",0).toString()));
                orderItems.add(orderItem);
            }
            orderMain.put("details",orderItems);
            List<Map> bizOrderUploadData=new ArrayList<>();
            bizOrderUploadData.add(orderMain);
            Map bodyMap=new HashMap();
            // The request wraps the single orderMain in a bizOrderUploadData list, tagged with the
            // fixed source "PMS".
            bodyMap.put("source","PMS");
            bodyMap.put("bizOrderUploadData",bizOrderUploadData);
            log.info("订单上传请求参数:{}",CommonTools.writeMapToJson(bodyMap));
            String path="?tenantCode="+janusUrl.getGroupFlag();
            // tenantId is passed here, where the delete call passed groupFlag in the same argument
            // position.
            String result=openApiDeal.doSendPost(janusUrl.getSaveOrderAction(),path,String.valueOf(paasUrl.getTenantId()), CommonTools.writeMapToJson(bodyMap),janusUrl.getUiaSign(),settlementNo);
            log.info("新增订单完成:{}",result);
            JSONObject resJson=JSON.parseObject(result);
            String code=resJson.getString("code");
            if("1".equals(code)){
                resMap.put("result","1");
                resMap.put("erroyMsg","发送成功");
                // The outcome is recorded only on success; a failed upload returns "-1" without
                // calling settlementResultService.
                settlementResultService.settlementResultHandle(settlementNo,status,"上传成功");
            }else{
                resMap.put("result","-1");
                resMap.put("erroyMsg","发送失败:"+resJson.getString("message"));
            }
        }else{
            // With a purchaser and status "9", the pending-invoice application is deleted first.
            // If the delete does not return "1", execution continues and the application is
            // submitted again below.
            if("9".equals(status)){
                //调用删除待开票接口
                List<String> bizOrderNos=new ArrayList<>();
                bizOrderNos.add(settlementNo);
                JSONObject deleteObj=new JSONObject();
                deleteObj.put("accountType","AR");
                deleteObj.put("bizOrderNos",bizOrderNos);
                deleteObj.put("remark","");
                String param="?tenantCode="+janusUrl.getGroupFlag();
                String deleteResult=openApiDeal.doSendPost(janusUrl.getDeleteOrderAction(),param,janusUrl.getGroupFlag(),deleteObj.toJSONString(),janusUrl.getUiaSign(),settlementNo);
                log.info("删除待开票申请:{}",deleteResult);
                JSONObject deleteJson=JSON.parseObject(deleteResult);
                String code=deleteJson.getString("code");
                //删除待开票申请成功直接结束
                if("1".equals(code)){
                    // The deletion is recorded with the incoming status "9" before returning.
                    settlementResultService.settlementResultHandle(settlementNo,status,"删除成功");
                    resMap.put("result","1");
                    resMap.put("erroyMsg","删除成功");
                    return CommonTools.writeMapToJson(resMap);
                }
            }
            //请求发票管家待开票接口
            String timestamp=String.valueOf(System.currentTimeMillis());

            String nonceStr=janusUrl.getGroupFlag()+timestamp;

            String signType="MD5";

            // The MD5 sign is built the same way as in settlementUpload: appId, nonceStr, signType
            // and timestamp in fixed order, then &key= and the secret, hashed and uppercased.
            String stringA = "appId=" + paasUrl.getAppId()
                    + "&nonceStr=" +
                    nonceStr
                    + "&signType=" + signType
                    + "&timestamp=" +
                    timestamp;

            String stringSignTemp = stringA + "&key=" + paasUrl.getAppSecret();
            String sign = MD5Util.getHexMD5Str(stringSignTemp, 32).toUpperCase();

            //1、组装请求参数
            Map bodyMap=new HashMap();
            bodyMap.put("appId",paasUrl.getAppId());
            bodyMap.put("userId",paasUrl.getUserId());
            bodyMap.put("nonceStr",nonceStr);
            bodyMap.put("signType",signType);
            bodyMap.put("timestamp",timestamp);
            bodyMap.put("sign",sign);

            bodyMap.put("applicationNo",settlementNo);
            bodyMap.put("applyType",1);
            bodyMap.put("titleType",StringUtils.isEmpty(purchaserTaxNo)?2:1);
            bodyMap.put("storeNo",settlementMain.getString("sellerNo"));
            bodyMap.put("invoiceType",settlementMain.getString("invoiceType"));
            bodyMap.put("purchaserTaxNo",purchaserTaxNo);
            bodyMap.put("purchaserName",purchaserName);
            bodyMap.put("purchaserAddress",settlementMain.getString("purchaserAddress"));
            bodyMap.put("purchaserBankName",settlementMain.getString("purchaserBankName"));
            bodyMap.put("purchaserBankAccount",settlementMain.getString("purchaserBankAccount"));
            bodyMap.put("purchaserTel",settlementMain.getString("purchaserTel"));
            bodyMap.put("autoDeal",true);
            bodyMap.put("ticketHolder",settlementMain.getString("invoicerName"));
            bodyMap.put("payee",settlementMain.getString("cashierName"));
            bodyMap.put("reviewer",settlementMain.getString("checkerName"));
            bodyMap.put("remark",settlementMain.getString("remark"));

            List<Map> orderList=new ArrayList<>();
            Map orderMap=new HashMap();
            orderMap.put("orderNo",settlementNo);
            orderMap.put("orderPrice",settlementMain.getBigDecimal("amountWithTax"));

            List<Map> items=new ArrayList<>();
            for (Map map:settlementDetails){
                Map item=new HashMap();
                item.put("quantity",new BigDecimal(map.getOrDefault("quantity",0).toString()));
                //保留四位小数
                BigDecimal unitPrice=new BigDecimal(map.getOrDefault("amountWithTax",0).toString()).divide(new BigDecimal(map.getOrDefault("quantity",0).toString()),4,2);
                item.put("unitPrice",unitPrice);
                item.put("totalPrice",new BigDecimal(map.getOrDefault("amountWithTax",0).toString()));
                item.put("itemNo",map.getOrDefault("itemCode","").toString());
                item.put("name",map.getOrDefault("itemName","").toString());
                item.put("unit",map.getOrDefault("quantityUnit","").toString());
                item.put("specification",map.getOrDefault("itemSpec","").toString());
                item.put("taxTypeNo",map.getOrDefault("goodsTaxNo","").toString());
                item.put("taxRate",new BigDecimal(map.getOrDefault("taxRate",0).toString()));
                if(new BigDecimal(map.getOrDefault("taxRate",0).toString()).compareTo(new BigDecimal(0))==0){
                    BigDecimal discountIdentification=new BigDecimal(map.getOrDefault("taxPre","0").toString());
                    item.put("discountIdentification",discountIdentification);
                    item.put("discountContent",map.getOrDefault("taxPreCon","").toString());
                    item.put("taxFlag",new BigDecimal(map.getOrDefault("zeroTax","0").toString()));
                }
                item.put("discountPrice",new BigDecimal(map.getOrDefault("discountWithTax",0).toString()));
                items.add(item);
            }
            orderMap.put("items",items);

            orderList.add(orderMap);
            bodyMap.put("orderList",orderList);
            log.info("开始调用发票管家待开票接口:{}",CommonTools.writeMapToJson(bodyMap));
            //调用发票管家接口
            String result=openApiDeal.getSendPost(janusUrl.getAddStayOpenAction(),"",CommonTools.writeMapToJson(bodyMap),"",settlementNo);
            log.info("调用发票管家待开票接口完成:{}",result);
            JSONObject resJson=JSON.parseObject(result);
            Integer code=resJson.getInteger("code");
            // An integer code of 0 means success, and only then is "上传成功" recorded with the
            // incoming status.
            if(code==0){
                resMap.put("result","1");
                resMap.put("erroyMsg","发送成功");
                settlementResultService.settlementResultHandle(settlementNo,status,"上传成功");
            }else{
                resMap.put("result","-1");
                resMap.put("erroyMsg","发送失败:"+resJson.getString("message"));
            }
        }
        return CommonTools.writeMapToJson(resMap);
    }


    /**
     * Builds the login payload from the configured password and the caller's target page and
     * document numbers, then posts it to the login action with username as the last argument.
     */
    @Override
    public String userLogin(String username,String toUrl,String orderNo,String invoiceNo,String invoiceCode) {
        log.info("登录用户的用户名:{}",username);
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("username",username);
        jsonObject.put("password",janusUrl.getUserPasswrod());
        try {
            log.info("开始时间"+System.currentTimeMillis());
            // Every login blocks the calling thread for about two seconds before the request is
            // sent; an interrupt only prints a stack trace and the login continues.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Only "invoiceRecords" is mapped, to "invoicePool"; all other values, including null,
        // pass through unchanged.
        if("invoiceRecords".equals(toUrl)){
            toUrl="invoicePool";
        }
        jsonObject.put("toUrl",toUrl);
        // appId and tenantCode are fixed by configuration, and purchaserName is always sent empty.
        jsonObject.put("appId","jinjiang");
        jsonObject.put("orderNo",orderNo);
        jsonObject.put("invoiceNo",invoiceNo);
        jsonObject.put("invoiceCode",invoiceCode);
        jsonObject.put("purchaserName","");
        jsonObject.put("tenantCode", janusUrl.getGroupFlag());
        //日志中不输出密码
        JSONObject logObject=new JSONObject(new HashMap<>(jsonObject));
        logObject.remove("password");
        log.info("调用登录接口请求数据:{}", logObject.toJSONString());
        String result=openApiDeal.getSendPost(janusUrl.getUserLoginAction(),"",jsonObject.toJSONString(),"",username);

        log.info("调用登录接口返回值:{}",result);
        return result;
    }
}

/*
 * Handles invoice_notify_eventv4 messages on its own pool. It reads the invoiceMain object and the
 * salesBills list. For the accepted systemOrign, it builds one status record per invoice, with one
 * detail per sales bill item, and posts it to the seller update URL. For every source, the
 * unchanged payload is then forwarded to the declare system's seller upload URL. A receipt follows
 * each step, so an accepted-source message gets two receipts, and an exception stops the remaining
 * steps and sends a failure receipt.
 */
package com.calnelor.janus.jjinn.listener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.janus.jjinn.listener.handle.BaseReceiveMsgServiceHandle;
import com.calnelor.janus.jjinn.listener.handle.SalesResultListener;
import com.calnelor.janus.jjinn.listener.handle.XReceiveMsgType;
import com.calnelor.janus.jjinn.pojo.DeclareUrl;
import com.calnelor.janus.jjinn.pojo.JJinnUrl;
import com.calnelor.janus.jjinn.service.common.SendBtTools;
import com.calnelor.janus.jjinn.service.common.SendDeclareDeal;
import com.calnelor.janus.jjinn.tools.CommonTools;
import com.calnelor.janus.jjinn.tools.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@XReceiveMsgType(value = "invoice_notify_eventv4")
@Component
public class InvoiceNotifyEventv4Handle  extends BaseReceiveMsgServiceHandle {

    private final static Logger log = LoggerFactory.getLogger(InvoiceNotifyEventv4Handle.class);

    /**
     * Sizing matches the other handlers, but this is a separate pool, so a backlog of one message
     * type does not delay the others.
     */
    final public static ExecutorService invoiceNotifyEventv4Executor = new ThreadPoolExecutor(30, 50, 50L, TimeUnit.SECONDS,
            new LinkedBlockingDeque<>(102400));

    @Autowired
    private SalesResultListener salesResultListener;

    @Autowired
    private SendBtTools sendBtTools;

    @Autowired
    private SendDeclareDeal sendDeclareDeal;

    @Autowired
    private DeclareUrl declareUrl;

    @Autowired
    private JJinnUrl jJinnUrl;

    @Override
    public void process(SealedMessage sealedMessage){
        Thread thread = new Thread(() -> {

            try {
                Object object = sealedMessage.getPayload().getObj();
                String json = (String) object;
                log.info("4.0发票下发invoice_notify_eventv4:{}",json);
                JSONObject jsonObject = JSON.parseObject(json);
                // If invoiceMain is absent, the next line throws, and the message ends in a
                // failure receipt.
                JSONObject invoiceMain = jsonObject.getJSONObject("invoiceMain");
                List<Map> salesBills = JSONArray.parseArray(jsonObject.getString("salesBills"),Map.class);
                String salesbillNo = invoiceMain.getString("salesbillNo");

                if (StringUtils.isNotEmpty(salesbillNo)){
                    // Only the text before the first '#' is kept as the bill code. For example,
                    // "SB001#2" becomes "SB001", and a value without '#' stays as is.
                    String[] parts = salesbillNo.split("#");
                    salesbillNo = parts[0];
                }

                String invoiceNo = invoiceMain.getString("invoiceNo");
                String invoiceType = invoiceMain.getString("invoiceType");
                String originInvoiceNo = invoiceMain.getString("originInvoiceNo");
                String invoiceCode = invoiceMain.getString("invoiceCode");
                String paperDrewDate = invoiceMain.getString("paperDrewDate");
                String status = invoiceMain.getString("status");
                String taxRate = invoiceMain.getString("taxRate");
                BigDecimal amountWithTax = invoiceMain.getBigDecimal("amountWithTax");
                BigDecimal amountWithoutTax = invoiceMain.getBigDecimal("amountWithoutTax");

                String systemOrign=(String)sealedMessage.getHeader().getOthers().getOrDefault("systemOrign","");
                if("spacup".equals(systemOrign)){
                    // Precedence: the default is "10", a nonempty originInvoiceNo sets "50", and
                    // status "0" is checked last to set "30", so a voided invoice reports "30"
                    // even when it has an originInvoiceNo.
                    String invoiceStatus = "10";
                    String message = "已开票";
                    if (StringUtils.isNotEmpty(originInvoiceNo)){
                        invoiceStatus = "50";
                        message = "已红冲";
                    }
                    if ("0".equals(status)){
                        invoiceStatus = "30";
                        message = "已作废";
                    }
                    List<Map> dataList = new ArrayList<>();
                    Map map = new HashMap();
                    map.put("code",salesbillNo);
                    map.put("invoiceNumber",invoiceNo);
                    map.put("invoiceRedNumber",originInvoiceNo);
                    map.put("invoiceCode",invoiceCode);
                    map.put("paperDrewDate",paperDrewDate);
                    // Both amounts keep their BigDecimal form in the map and are null when the
                    // field is absent.
                    map.put("invoiceAmount",amountWithTax);
                    map.put("invoiceType",invoiceType);
                    map.put("taxRate",taxRate);
                    map.put("amountWithoutTax",amountWithoutTax);
                    map.put("invoiceStatus",invoiceStatus);
                    map.put("message",message);

                    List<Map> detailList = new ArrayList<>();
                    // message is reassigned above, so the lambda needs an effectively final copy.
                    String finalMessage = message;
                    salesBills.stream().forEach(item->{
                        // Each sales bill's salesBillItems is reparsed from its string form. Every
                        // item gets status "1" and the invoice-level message, whatever its own
                        // data says.
                        List<Map> mapList = JSONArray.parseArray(item.getOrDefault("salesBillItems", "").toString(), Map.class);
                        mapList.stream().forEach(itemNo->{
                            String salesbillItemNo = itemNo.getOrDefault("salesbillItemNo", "").toString();
                            Map itemMap = new HashMap();
                            itemMap.put("code",salesbillItemNo);
                            itemMap.put("invoiceStatus","1");
                            itemMap.put("message", finalMessage);
                            detailList.add(itemMap);
                        });
                    });
                    map.put("detail",detailList);
                    dataList.add(map);

                    Map dataMap = new HashMap();
                    dataMap.put("data",dataList);
                    log.info("开始调用示例发票下发接口:{}", CommonTools.writeMapToJson(dataMap));
                    // This uses the same seller update URL as the billPushv4 handler, but each
                    // record here also carries the invoice fields.
                    String result = sendBtTools.sendToBt(CommonTools.writeMapToJson(dataMap), jJinnUrl.getSellerUpdateAllUrl());
                    log.info("调用示例发票下发接口完成:{}", result);
                    salesResultListener.sendReceipt(sealedMessage, true,"发送示例中台销项完成:"+result);
                }

                // This runs for every systemOrign, after the optional first stage. It sends the
                // original json string, not the map built above, under the "AR" tag.
                Response response = sendDeclareDeal.callDeclareApi(declareUrl.getSellerInvoiceUploadUrl(), json,"AR");
                // The declare response object is serialized into the receipt text. If the first
                // stage ran, this is the message's second success receipt.
                salesResultListener.sendReceipt(sealedMessage, true, "回写申报系统完成:" + CommonTools.writeObjectToJson(response));

            } catch (Exception e) {
                // A failure here can follow a success receipt already sent by the first stage.
                e.printStackTrace();
                salesResultListener.sendReceipt(sealedMessage, false, e.getMessage());
            }
        });

        invoiceNotifyEventv4Executor.submit(thread);
    }
}

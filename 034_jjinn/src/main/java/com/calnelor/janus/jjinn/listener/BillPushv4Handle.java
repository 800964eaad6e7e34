/*
 * Handles billPushv4 messages asynchronously. Each payload is parsed into main and item lists.
 * When the header's systemOrign matches the one accepted value, each main record becomes a status
 * entry carrying its matching item entries, the batch is posted to the seller update URL, and a
 * receipt is sent through SalesResultListener. Messages with any other systemOrign are parsed but
 * get no receipt. Any exception produces a failure receipt that carries the exception message.
 */
package com.calnelor.janus.jjinn.listener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.janus.jjinn.listener.handle.BaseReceiveMsgServiceHandle;
import com.calnelor.janus.jjinn.listener.handle.SalesResultListener;
import com.calnelor.janus.jjinn.listener.handle.XReceiveMsgType;
import com.calnelor.janus.jjinn.pojo.JJinnUrl;
import com.calnelor.janus.jjinn.service.common.SendBtTools;
import com.calnelor.janus.jjinn.tools.CommonTools;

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

@XReceiveMsgType(value = "billPushv4")
@Component
public class BillPushv4Handle extends BaseReceiveMsgServiceHandle {
    private final static Logger log = LoggerFactory.getLogger(BillPushv4Handle.class);

    /**
     * The pool is shared by all calls. It runs 30 core threads and grows toward 50 only after the
     * 102400-slot queue fills, and idle extra threads are reclaimed after 50 seconds. Once both
     * the pool and the queue are full, submit throws RejectedExecutionException back to the caller
     * of process.
     */
    final public static ExecutorService billPushv4Executor = new ThreadPoolExecutor(30, 50, 50L, TimeUnit.SECONDS,
            new LinkedBlockingDeque<>(102400));

    @Autowired
    private SalesResultListener salesResultListener;

    @Autowired
    private SendBtTools sendBtTools;

    @Autowired
    private JJinnUrl jJinnUrl;

    @Override
    public void process(SealedMessage sealedMessage){
            // The Thread object serves only as a Runnable: the pool calls its run method on a pool
            // thread, so process returns at once.
            Thread thread = new Thread(() -> {

                try {
                    Object object = sealedMessage.getPayload().getObj();
                    // The payload must be a String. Any other type fails this cast and ends in a
                    // failure receipt.
                    String json = (String) object;
                    log.info("4.0单据上传反馈billPushv4:{}",json);
                    JSONObject jsonObject = JSON.parseObject(json);
                    List<Map> mainList = JSONArray.parseArray(jsonObject.getString("main"),Map.class);
                    List<Map> itemsList = JSONArray.parseArray(jsonObject.getString("items"),Map.class);
                    // A missing systemOrign header falls back to an empty string, which never
                    // matches the accepted value.
                    String systemOrign=(String)sealedMessage.getHeader().getOthers().getOrDefault("systemOrign","");
                    if("spacup".equals(systemOrign)){
                        List<Map> dataList = new ArrayList<>();
                        mainList.stream().forEach(main -> {
                            String salesbillNo = main.getOrDefault("salesbillNo", "").toString();
                            String processRemark = main.getOrDefault("processRemark", "").toString();
                            // Status derivation: an empty processRemark gives "10", any nonempty
                            // remark gives "40", and only the exact literal compared below gives
                            // "30". For example, remark "x" yields "40".
                            String invoiceStatus = "10";
                            if (StringUtils.isNotEmpty(processRemark)){
                                invoiceStatus = "40";
                                if( "作废成功".equals(processRemark)){
                                    invoiceStatus= "30";
                                }
                            }
                            Map map = new HashMap();
                            map.put("code",salesbillNo);
                            map.put("invoiceStatus",invoiceStatus);
                            map.put("message",processRemark);

                            List<Map> detailList = new ArrayList<>();
                            // An item without a salesbillNo key is attached to every main record,
                            // while an item with the key joins only its own bill. With mains A and
                            // B, an item keyed A goes only to A, and an unkeyed item goes to both.
                            // String.valueOf lets numeric bill numbers compare equal to the string
                            // form.
                            itemsList.stream().filter(item -> !item.containsKey("salesbillNo") || salesbillNo.equals(String.valueOf(item.get("salesbillNo")))).forEach(item->{
                                String salesbillItemNo = item.getOrDefault("salesbillItemNo", "").toString();
                                String processRemarkItem = item.getOrDefault("processRemark", "").toString();
                                Map itemMap = new HashMap();
                                itemMap.put("code",salesbillItemNo);
                                // An item's status is "1" when it has no remark and "0" when it
                                // has one.
                                itemMap.put("invoiceStatus",StringUtils.isEmpty(processRemarkItem)?"1":"0");
                                itemMap.put("message",processRemarkItem);
                                detailList.add(itemMap);
                            });
                            map.put("detail",detailList);
                            dataList.add(map);
                        });

                        Map dataMap = new HashMap();
                        dataMap.put("data",dataList);
                        log.info("开始调用示例单据上传反馈接口:{}", CommonTools.writeMapToJson(dataMap));
                        // Both the logged JSON and the sent JSON are serialized from the same map.
                        // An empty main list still posts an empty data array.
                        String result = sendBtTools.sendToBt(CommonTools.writeMapToJson(dataMap), jJinnUrl.getSellerUpdateAllUrl());
                        log.info("调用示例单据上传反馈接口完成:{}", result);
                        // The downstream response text is passed back unchanged in the success
                        // receipt.
                        salesResultListener.sendReceipt(sealedMessage, true,result );
                    }

                } catch (Exception e) {
                    // The stack trace goes to stderr. The receipt carries only getMessage, which
                    // can be null.
                    e.printStackTrace();
                    salesResultListener.sendReceipt(sealedMessage, false, e.getMessage());
                }
            });

            billPushv4Executor.submit(thread);
        }
}

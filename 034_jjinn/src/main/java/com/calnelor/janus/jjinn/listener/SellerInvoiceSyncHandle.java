/*
 * Receives "sellerInvoiceSync" messages, turns the invoice JSON into a main record plus one detail
 * row per invoice item, and posts it to one of two PMS endpoints chosen by invoice color. The work
 * runs on a shared thread pool, so process returns as soon as the task is queued. Results go back
 * through SalesResultListener.sendReceipt: a success receipt when the origin check rejects the
 * message or the PMS call returns, and a failure receipt with the exception message if any step
 * throws.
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
import com.calnelor.janus.jjinn.tools.CommonTools;
import com.calnelor.janus.jjinn.tools.HttpTools;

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

/**
 * 
 * 发票管家销项发票
 */
@XReceiveMsgType("sellerInvoiceSync")
@Component
public class SellerInvoiceSyncHandle extends BaseReceiveMsgServiceHandle {
    private final static Logger log = LoggerFactory.getLogger(SellerInvoiceSyncHandle.class);
    /**
     * The pool keeps 30 core threads and queues up to 102400 tasks; threads beyond 30, up to 50,
     * are only created once that queue is full. After that, the default abort policy makes submit
     * throw RejectedExecutionException in the caller's thread.
     */
    public static final ExecutorService sellerInvoiceSyncExecutor = new ThreadPoolExecutor(30, 50, 50, TimeUnit.SECONDS,  new LinkedBlockingDeque<Runnable>(102400) );
    @Autowired
	private SalesResultListener salesResultListener;
    @Autowired
    private JJinnUrl jJinnUrl;
    @Override
    public void process( SealedMessage sealedMessage) {
    		// The Thread is only used as a Runnable: the pool calls its run method on a pool
    		// thread and never starts the Thread itself.
    		Thread thread =new Thread(()->{
    			try {
    				
		            Object object = (Object) sealedMessage.getPayload().getObj();
		            // The payload object must be a String. Any other type raises
		            // ClassCastException, which the catch below turns into a failure receipt.
		            String json = (String) object;
		            
		            log.info("发票池销项发票下发sellerInvoiceSync:{}", json);
		            
		            String systemOrign =(String)sealedMessage.getHeader().getOthers().getOrDefault("systemOrign", "");
		            
		            // A missing or empty origin is accepted; only a non-empty value other than
		            // "PMS" is refused. The refusal is still acknowledged with a success flag, so
		            // the sender does not treat it as an error.
		            if(!StringUtils.isEmpty(systemOrign) && !"PMS".equals(systemOrign)) {
		            		salesResultListener.sendReceipt(sealedMessage, true,"非发票管家下发不接收该协同");
		            		return;
		            }
		            
		            // The message must carry a top-level "data" object; every later field is read
		            // from it.
		            JSONObject  data = JSON.parseObject(json).getJSONObject("data");
		            Map invoiceMain = new HashMap();
		            invoiceMain.put("invoiceNo",  data.getString("invoiceNo"));
		            invoiceMain.put("invoiceCode",  data.getString("invoiceCode"));
		            invoiceMain.put("status",  data.getString("status"));
		            invoiceMain.put("invoiceType",  CommonTools.invoiceTypeDeal(data.getString("invoiceType")));
		            invoiceMain.put("paperDrewDate",  data.getString("paperDrewDate"));
		            invoiceMain.put("amountWithTax",  data.getBigDecimal("amountWithTax"));
		            invoiceMain.put("amountWithoutTax",  data.getBigDecimal("amountWithoutTax"));
		            invoiceMain.put("taxAmount",  data.getBigDecimal("taxAmount"));
		            String  settlementNo = "";
		            List<Map> invoiceCompareDetails = new ArrayList<Map>();
		            List<JSONObject> sellerInvoiceItemVOList =  JSONArray.parseArray(data.getString("sellerInvoiceItemVOList"),JSONObject.class);
		           
		            for (JSONObject item : sellerInvoiceItemVOList) {
		            	 // Every item reads the same bill_no from invoiceExtend, so settlementNo
		            	 // ends up holding that one value. With an empty item list the loop never
		            	 // runs and settlementNo stays "".
		            	 settlementNo = data.getJSONObject("invoiceExtend").getString("bill_no");
		            	Map tempMap = new HashMap();
		            	tempMap.put("settlementNo", settlementNo);
		            	tempMap.put("settlementItemNo", item.getString("id"));
		            	// Business bill numbers are not present in the message, so they are sent
		            	// as empty strings.
		            	tempMap.put("businessBillNo", "");
		            	tempMap.put("businessBillItemNo", "");
		            	tempMap.put("quantity", item.getBigDecimal("quantity"));
		            	tempMap.put("amountWithoutTax", item.getBigDecimal("amountWithoutTax"));
		            	tempMap.put("taxAmount", item.getBigDecimal("taxAmount"));
		            	tempMap.put("amountWithTax", item.getBigDecimal("amountWithTax"));
		            	tempMap.put("discountWithoutTax", item.getBigDecimal("discountWithoutTax"));
		            	tempMap.put("discountTax", item.getBigDecimal("discountTax"));
		            	tempMap.put("discountWithTax", item.getBigDecimal("discountWithTax"));
		            	
		            	invoiceCompareDetails.add(tempMap);
			        }
		            // This is set after the loop so the main record carries the bill number taken
		            // from the items, or "" when there are none.
		            invoiceMain.put("settlementNo", settlementNo);
		            String originInvoiceNo = data.getString("originInvoiceNo");
		            String originInvoiceCode = data.getString("originInvoiceCode");
		            invoiceMain.put("originInvoiceNo", originInvoiceNo);
		            invoiceMain.put("originInvoiceCode", originInvoiceCode);
		            Map body = new HashMap();
		            body.put("invoiceMain", invoiceMain);
		            body.put("invoiceCompareDetails", invoiceCompareDetails);
		            String invoiceColor = data.getString("invoiceColor");
		            String reusult = "";
		            // Only "1" selects the blue-invoice endpoint. Any other value, including a
		            // missing color, goes to the red-invoice endpoint.
		            if("1".equals(invoiceColor)) {
		            		log.info("开始调用PMS蓝发票回写接口:{}", CommonTools.writeMapToJson(body));
		            		// The body is serialized to JSON and sent as the single form field
		            		// msgInfo.
		            		reusult =HttpTools.sendPostFrom(jJinnUrl.getPmsInvoiceUrl(), "msgInfo="+CommonTools.writeMapToJson(body));
		            		log.info("调用PMS蓝发票回写接口完成:{}",reusult);
		            }else {
		            	 	log.info("开始调用PMS红发票回写接口:{}", CommonTools.writeMapToJson(body));
		            		reusult =HttpTools.sendPostFrom(jJinnUrl.getPmsRedInvoicetUrl(), "msgInfo="+CommonTools.writeMapToJson(body));
		            		log.info("调用PMS红发票回写接口完成:{}",reusult);
		            }
		           
		            
		            // The flag is true whatever PMS answered; the raw response text is only
		            // appended to the receipt message.
		            salesResultListener.sendReceipt(sealedMessage, true,"回写PMS系统完成:" + reusult);
    			}catch(Exception e) {
    				e.printStackTrace();
    				// The message of the caught exception can be null, for example for a
    				// NullPointerException from a missing JSON field.
    				salesResultListener.sendReceipt(sealedMessage, false,e.getMessage());
        					return;
    			}
    			
         });
    		 // The receipt is sent later from the pool thread, not from this call.
    		 sellerInvoiceSyncExecutor.submit(thread);
    }

}

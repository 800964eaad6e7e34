/*
 * Handles the billPushv4 message by routing its JSON payload to one of three configured callback
 * URLs, chosen by the header's systemOrign value, and relaying the HTTP response back to the
 * sender through HttpConnUtils.sendSyn. For origin "LB" it first derives a success code and
 * message from the processRemark fields, then stamps them, with the header's status, onto each row
 * of the payload's main array before posting. "MY" and "YQ" forward the raw payload. All work
 * happens in before, and the other handler methods are empty; any exception is answered through
 * sendSyn with the exception message and false.
 */
package com.calnelor.janus.bridgehead.integration.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.janus.bridgehead.framework.handler.TcpMsgHandler;
import com.calnelor.janus.bridgehead.integration.tools.CommonTools;
import com.calnelor.janus.bridgehead.integration.tools.HttpConnUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class BillPushv4Event implements TcpMsgHandler {

    private static final Logger log = LoggerFactory.getLogger(BillPushv4Event.class);
    /**
     * Value returned by getRequestName to identify the messages this handler takes.
     */
    private static final String requestName = "billPushv4";

    @Autowired
    private HttpConnUtils httpConnUtils;

    @Value("${liebao.salesbillResultUrl}")
    private String salesbillResultUrl;

    @Value("${my.myBillCallUrl}")
    private String myBillCallUrl;

    @Value("${yq.processCallback}")
    private String processCallback;

    @Override
    public void before(SealedMessage sealedMessage) throws Exception {
        Object object = sealedMessage.getPayload().getObj();
        String json = (String) object;
        log.info("业务单上传反馈监听billPushv4:{}", json);

        // Both header values default to an empty string when absent, so a missing or unknown
        // origin matches none of the branches below and no reply is sent.
        String systemOrign = (String) sealedMessage.getHeader().getOthers().getOrDefault("systemOrign", "");
        String status = (String) sealedMessage.getHeader().getOthers().getOrDefault("status", "");

        try {
        	
        	
        	if("LB".equals(systemOrign)){
        	
        	//猎豹业务单上传反馈处理
        		
        	String code = "1";
        	String message = "成功";
    		JSONObject jsonObject = JSON.parseObject(json);
    		String main = jsonObject.getString("main");
    		String items = jsonObject.getString("items");
    		List<Map> mapList = JSONArray.parseArray(main, Map.class);
    		// Only the first main row's processRemark drives the outcome. Example: a main remark
    		// "" with item remarks "" and "X" gives processRemark "X" and code "0"; a main remark
    		// "作废成功" keeps code "1"; any other non-empty main remark gives "0".
    		String processRemark = mapList.get(0).get("processRemark").toString();
    		if(StringUtils.isEmpty(processRemark)) {
    			List<Map> mapItems = JSONArray.parseArray(items, Map.class);
    			for (Map item : mapItems) {
    				if(StringUtils.isNotEmpty(item.get("processRemark").toString())) {
    					processRemark = processRemark + item.get("processRemark").toString();
    					code = "0";
					message = "失败";
    				}
    			}
    		}else if(!"作废成功".equals(processRemark)) {
    			code = "0";
				message = "失败";
    		}
 
    		// The payload is parsed a second time into a plain map so the main rows can be changed
    		// and serialized back; the items part is passed through as it came.
    		Map map = CommonTools.writeJsonToMap(json);
    		List<Map<String, Object>> list = new ArrayList<> ();
    		List mainList = (List) map.get("main");
    		if(mainList.size() > 0) {
    			for (int i = 0;i < mainList.size();i++) {
    				Map mainMap = (Map) mainList.get(i);
    				// Every main row gets the same status, code and message, because the result is
    				// computed once for the whole bill.
    				mainMap.put("status", status);
    				mainMap.put("code", code);
    				mainMap.put("message", message);
    				list.add(mainMap);
    			}
    		}
    		map.put("main", list);
    		
	      	log.info("开始调用猎豹业务单上传反馈接口:{}", CommonTools.writeObjectToJson(map));
	      	String result = httpConnUtils.doPost(salesbillResultUrl, CommonTools.writeObjectToJson(map));
	      	log.info("调用猎豹业务单上传反馈接口完成:{}", result);
	      	// true is passed because the post returned without throwing; the callback's own
	      	// response text is relayed as is.
	      	httpConnUtils.sendSyn(sealedMessage, result, true);
      	}
    		
    		
      	if("MY".equals(systemOrign)){
      		
      		log.info("开始调用明源业务单上传反馈接口:{}", json);
    		String result = httpConnUtils.doPost(myBillCallUrl, json);
    		log.info("调用明源业务单上传反馈接口完成:{}", CommonTools.writeObjectToJson(result));
    		httpConnUtils.sendSyn(sealedMessage,result,true);
    		
      	}
      	
      	if("YQ".equals(systemOrign)){
      		
      		log.info("开始调用奕桥业务单上传反馈接口:{}", json);
    		// This origin posts through doPostYQ instead of doPost.
    		String result = httpConnUtils.doPostYQ(processCallback, json);
    		log.info("调用奕桥业务单上传反馈接口完成:{}", CommonTools.writeObjectToJson(result));
    		httpConnUtils.sendSyn(sealedMessage,result,true);
    		
      	}
        	
          
        } catch (Exception e) {
              e.printStackTrace();
              httpConnUtils.sendSyn(sealedMessage, e.getMessage(),false);
          }
        
        
        
    }

    @Override
    public void doHanler(SealedMessage sealedMessage) throws Exception {

    }

    @Override
    public void after(SealedMessage sealedMessage) {

    }

    @Override
    public String getRequestName() {
    	
        return requestName;
        
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void doFinal() {

    }

}

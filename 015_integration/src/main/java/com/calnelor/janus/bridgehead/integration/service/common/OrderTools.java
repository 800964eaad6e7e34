/*
 * Receives parking-lot order JSON and stores it in the order table. For system code 30 it also
 * turns the order into a settlement document and sends it as a message. It answers order lookups
 * and paged seller and purchaser invoice queries as well. Order text goes from saveOrder or
 * queryOrder into settlement or responseToSettlement; both parse the same main/details layout and
 * split tax per line. The stored message column is what queryOrder reads back later. The invoice
 * queries each run a count and a page query with one parameter map and wrap the results in a
 * code/count/pages/message/data envelope.
 */
package com.calnelor.janus.bridgehead.integration.service.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.apollo.client.netty.MCFactory;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.bridgehead.integration.dto.InvoiceDetailDto;
import com.calnelor.janus.bridgehead.integration.dto.InvoiceDto;
import com.calnelor.janus.bridgehead.integration.dto.InvoiceMainDto;
import com.calnelor.janus.bridgehead.integration.dto.OrderDetailsDto;
import com.calnelor.janus.bridgehead.integration.dto.OrderDto;
import com.calnelor.janus.bridgehead.integration.dto.OrderMainDto;
import com.calnelor.janus.bridgehead.integration.dto.PurchaserQueryDto;
import com.calnelor.janus.bridgehead.integration.dto.SellerQueryDto;
import com.calnelor.janus.bridgehead.integration.model.PurchaserInvoiceMain;
import com.calnelor.janus.bridgehead.integration.model.SettlementDetail;
import com.calnelor.janus.bridgehead.integration.model.SettlementMain;
import com.calnelor.janus.bridgehead.integration.model.SettlementMainDetails;
import com.calnelor.janus.bridgehead.integration.model.SettlementParam;
import com.calnelor.janus.bridgehead.integration.model.TCarparkOrder;
import com.calnelor.janus.bridgehead.integration.model.TSellerInvoice;
import com.calnelor.janus.bridgehead.integration.model.TSellerInvoiceDetail;
import com.calnelor.janus.bridgehead.integration.service.IPurchaserInvoiceMainService;
import com.calnelor.janus.bridgehead.integration.service.ITSellerInvoiceDetailService;
import com.calnelor.janus.bridgehead.integration.service.ITSellerInvoiceService;
import com.calnelor.janus.bridgehead.integration.service.TCarparkOrderService;
import com.calnelor.janus.bridgehead.integration.tools.CommonTools;
import com.calnelor.janus.bridgehead.integration.tools.HttpTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 说明：订单工具类
 */
@Component
public class OrderTools {

    private static final Logger log = LoggerFactory.getLogger(OrderTools.class);
    //拆分数据结果集批量上传发送key
    private static final String SETTLEMENT_UPLOAD = "settlementUpload";

    /**
     * Order table access: saveOrder and queryOrder both look up by orderNo and storeCode before
     * they insert a record.
     */
    @Autowired
    private TCarparkOrderService tCarparkOrderService;
    /**
     * Sent as customerNo in the header of every settlement message.
     */
    @Value("${capitaliand.customerNo}")
    private String customerNo;
    /**
     * Passed as the first argument of each message header built in settlementUpload.
     */
    @Value("${capitaliand.userId}")
    private String userId;
    /**
     * URL that queryOrder posts to when no local record matches.
     */
    @Value("${vat.queryOder}")
    private String queryOder;
    @Autowired
    private ITSellerInvoiceService sellerInvoiceService;
    /**
     * sellerInvoiceData uses this for detail lookups, one call per invoice.
     */
    @Autowired
    private ITSellerInvoiceDetailService sellerInvoiceDetailService;
    @Autowired
    private IPurchaserInvoiceMainService purchaserInvoiceMainService;
    
    /**
     * 保存停车场订单
     * @param param
     * @return
     */
    public String saveOrder(String param){
    	// Expects a JSON object whose main field is an array of order headers. The full request
    	// text, not just one header, is stored as the message of each inserted record. Each entry
    	// overwrites code and msg in result, so the returned JSON carries the outcome of the last
    	// entry. With an empty main array the map stays empty.
    	log.info("保存停车场订单请求参数:{}",param);
    	//结果集
    	Map<String,String> result = new HashMap<>();
    	
    	JSONObject orderJson = JSON.parseObject(param);
    	//主表集合
    	List<Map> mainList = JSONArray.parseArray(orderJson.getString("main"), Map.class);
    	//插入数据库
    	mainList.stream().forEach(item ->{
    		OrderMainDto orderMain = JSONObject.parseObject(CommonTools.writeMapToJson(item), OrderMainDto.class);
    		
    		// For system codes 30 and 40, posNo must have at least three underscore-separated
    		// parts, otherwise the indexing throws. For example, A_S01_12345 gives orderNo 12345.
    		// Other codes use posNo unchanged.
    		String orderNo = orderMain.getPosNo();
    		if("30".equals(orderMain.getSystemCode()) || "40".equals(orderMain.getSystemCode())){
    			orderNo = orderMain.getPosNo().split("_")[2];
    		}
    		//往数据库插入数据开始
    		Map queryMap = new HashMap<>();
	    	// The duplicate check uses the derived orderNo plus storeCode, so the same order
	    	// number in another store is still accepted.
	    	queryMap.put("orderNo", orderNo);
	    	queryMap.put("storeCode",orderMain.getStoreCode());
	    	List<TCarparkOrder> carparkOrderList = tCarparkOrderService.selectOrderList(queryMap);
	    	if(carparkOrderList.size() > 0){
	    		log.info("订单插入失败,数据已存在:{}",orderMain.getPosNo());
	    		result.put("code", "-1");
	    		result.put("msg", "数据已存在！");
	    	}else{
	    		TCarparkOrder carparkOrder = new TCarparkOrder();
		    	// A random UUID is the record key, and createTime comes from
		    	// CommonTools.getData17.
		    	carparkOrder.setId(UUID.randomUUID().toString());
		    	carparkOrder.setMessage(param);
		    	carparkOrder.setOrderNo(orderNo);
		    	carparkOrder.setSystemCode(orderMain.getSystemCode());
		    	carparkOrder.setStoreCode(orderMain.getStoreCode());
		    	carparkOrder.setCreateTime(CommonTools.getData17());
		    	
		    	int n = tCarparkOrderService.insertTCarparkOrder(carparkOrder);
		    	if(n > 0){
		    		log.info("订单插入成功:{}",orderNo);
		    		result.put("code", "1");
		    		result.put("msg", "数据接收成功！");
		    		
		    		//添加下发逻辑 (停车场订单)
		    		if("30".equals(orderMain.getSystemCode())){
			    		// Only code 30 is forwarded. It receives the full posNo rather than the
			    		// derived orderNo, plus the title array from the request. Any exception is
			    		// printed and swallowed, so a failed send still leaves code 1 and the
			    		// inserted record in place.
			    		try {
			    			settlementUpload(param,orderMain.getPosNo(),JSONArray.parseArray(orderJson.getString("title"), Map.class));
						} catch (Exception e) {
							e.printStackTrace();
						}
		    		}
		    		//订单下发End...
		    	}else{
		    		log.info("订单插入失败:{}",orderNo);
		    		result.put("code", "-1");
		    		result.put("msg", "数据接收失败！");
		    	}
	    	}
    		//数据库写入End....
    	});
    	return JacksonUtil.getInstance().toJson(result);
    }
    
    //拆分订单下发处理开始
    public void settlementUpload(String param,String orderNo,List title) throws Exception {
    	// Wraps the single settlement in a one-element main list and serialises {main, title,
    	// user}, where user is one entry with an empty mobilePhone. param is reused to hold this
    	// new payload text.
    	SettlementMainDetails settlementMainDetails = settlement(param,orderNo);
    	List<SettlementMainDetails> settlementMainDetailsList = new ArrayList<>();
    	settlementMainDetailsList.add(settlementMainDetails);
    	
    	Map mainMap = new HashMap<>();
    	mainMap.put("main", settlementMainDetailsList);
    	
    	Map<String,String> userMap = new HashMap<>();
    	userMap.put("mobilePhone", "");
    	List user = new ArrayList<>();
    	user.add(userMap);
    	mainMap.put("title",title);
    	mainMap.put("user", user);
    	param = CommonTools.writeMapToJson(mainMap);
    	
        Map others = new HashMap<>();
        // payLoadId is the posNo passed in, which ties the message back to its order.
        others.put("payLoadId", orderNo);
        //拆分的订单数据固定800迈数据
        others.put("flag_eight_hundred_mile_express","true");
        others.put("isGroup","false");
        others.put("customerNo",customerNo);
        SealedMessage sendMessage = new SealedMessage(
                new SealedMessage.Header(userId, SETTLEMENT_UPLOAD, others),
                new SealedMessage.Payload(param));
        log.info("开始消息下发处理:{},{}",SETTLEMENT_UPLOAD,param);
        // The boolean result is only logged; a false return neither throws nor changes the
        // caller's result.
        boolean bool = MCFactory.getInstance().sendMessage(sendMessage);
        log.info("消息下发处理完成:{},{}",SETTLEMENT_UPLOAD,bool);
	}
    
    /**
     * 返回订单解析结果
     * @param param
     * @return
     */
    private SettlementMainDetails settlement(String param,String orderNo){
    	// Reads only the first main entry and every details entry, parsing the same text that
    	// saveOrder already stored.
    	log.info("开始订单逻辑处理:{}",orderNo);
    	//json数据转换对象
    	JSONObject orderJson = JSON.parseObject(param);
    	List<Map> mainList = JSONArray.parseArray(orderJson.getString("main"), Map.class);
    	//将停车场数据转换成对象(主表)
    	OrderMainDto orderMainDto = JSONObject.parseObject(CommonTools.writeMapToJson(mainList.get(0)), OrderMainDto.class);
    	//将停车场数据转换成对象(明细表)
    	List<OrderDetailsDto> orderDetailsDtos = new ArrayList<>();
    	List<Map> details = JSONArray.parseArray(orderJson.getString("details"), Map.class);
    	details.stream().forEach(item ->{
    		OrderDetailsDto orderDetailsDto1 = JSONObject.parseObject(CommonTools.writeMapToJson(item), OrderDetailsDto.class);
    		orderDetailsDtos.add(orderDetailsDto1);
    	});
    	OrderDto orderDto = new OrderDto();
    	orderDto.setOderMain(orderMainDto);
    	orderDto.setOrderDetailsDtos(orderDetailsDtos);
    	SettlementMainDetails settlementMainDetails = new SettlementMainDetails();
    	SettlementMain settlementMain = new SettlementMain();
    	
    	// A fresh UUID settlement number is made on every call, so repeated uploads of one order
    	// carry different numbers. Joinchar and posNo both take the posNo passed by saveOrder.
    	settlementMainDetails.setSettlementNo(UUID.randomUUID().toString());
    	//集团传固定值
    	settlementMainDetails.setGroupFlag("capitaland");
    	settlementMainDetails.setJoinchar(orderNo);
    	
    	settlementMainDetails.setOuterDiscountWithTax(orderDto.getOderMain().getOuterDiscountWithTax());
    	settlementMainDetails.setStoreCode(orderDto.getOderMain().getStoreCode()+"");
    	settlementMainDetails.setPosNo(orderNo);
    	settlementMainDetails.setAmountWithTax(orderDto.getOderMain().getAmountWithTax());
    	settlementMainDetails.setRemark(orderDto.getOderMain().getRemark());
    	//订单小票时间
    	settlementMainDetails.setPosDate(orderDto.getOderMain().getPosDate());
    	settlementMainDetails.setEmail(orderDto.getOderMain().getEmail());
    	settlementMainDetails.setInvoiceType(orderDto.getOderMain().getInvoiceType());
    	settlementMainDetails.setSystemCode(orderDto.getOderMain().getSystemCode());
    	
    	// The cashier name is trimmed, and a null, empty or literal text null value leaves it
    	// unset. Checker and invoicer names are not trimmed. Only the empty string and the text
    	// null are skipped for them, so a Java null passes through to the setter.
    	String cashierName = StringUtils.isEmpty(orderDto.getOderMain().getCashierName()) ? "" : orderDto.getOderMain().getCashierName().trim();
		if (!"".equals(cashierName) && !"null".equals(cashierName)) {
			settlementMainDetails.setCashierName(cashierName);
		}
		String checkerName = orderDto.getOderMain().getCheckerName();
		if (!"".equals(checkerName) && !"null".equals(checkerName)) {
			settlementMainDetails.setCheckerName(orderDto.getOderMain().getCheckerName());
		}
		String invoicerName = orderDto.getOderMain().getInvoicerName();
		if (!"".equals(invoicerName) && !"null".equals(invoicerName)) {
			settlementMainDetails.setInvoicerName(orderDto.getOderMain().getInvoicerName());
		}
		

		
		List<SettlementDetail> settlementDetails = new ArrayList<>();
		// Each order line becomes one settlement line, in the same order. taxRate is a percentage:
		// 13 becomes 0.13 as a float here, and a null rate throws.
		for (OrderDetailsDto orderDetailsDto : orderDetailsDtos) {
			SettlementDetail settlementDetail = new SettlementDetail();
			settlementDetail.setOrderItemNo(orderDetailsDto.getOrderItemNo());
			settlementDetail.setUnitPrice(orderDetailsDto.getUnitPrice());
			settlementDetail.setItemName(orderDetailsDto.getItemName());
			settlementDetail.setItemSpec(orderDetailsDto.getItemSpec());
			settlementDetail.setQuantityUnit(orderDetailsDto.getQuantityUnit());
			settlementDetail.setQuantity(orderDetailsDto.getQuantity());
			settlementDetail.setItemCode(orderDetailsDto.getItemCode());
			settlementDetail.setOuterDiscountWithTax(orderDetailsDto.getOuterDiscountWithTax());
			settlementDetail.setTaxRate(orderDetailsDto.getTaxRate().floatValue()/100);
			settlementDetail.setAmountWithTax(orderDetailsDto.getAmountWithTax());
			// A volunCode that is empty or the text null falls back to itemCode. A Java null goes
			// to the else branch and is kept.
			String volunCode = orderDetailsDto.getVolunCode();
			if (("".equals(volunCode) || "null".equals(volunCode))) {
				settlementDetail.setVolunCode(orderDetailsDto.getItemCode());
			}else{
				settlementDetail.setVolunCode(orderDetailsDto.getVolunCode());
			}
			settlementDetails.add(settlementDetail);
			
			BigDecimal taxRate = orderDetailsDto.getTaxRate();
			BigDecimal amountWithTax = orderDetailsDto.getAmountWithTax();
			if (!"0.00".equals(taxRate)) {
				// Tax is taken out of the tax-inclusive amount as amount × r ÷ (1 + r), with r =
				// rate/100. The division runs at scale 10 and the result is rounded to 2 places,
				// both with rounding mode 4 (HALF_UP). Example: 113.00 at rate 13 gives 14.6900 ÷
				// 1.13 = 13.00 tax and 100.00 without tax, so the two parts add back to
				// amountWithTax.
				BigDecimal taxAmount = amountWithTax.multiply(taxRate.movePointLeft(2)).divide(taxRate.movePointLeft(2).add(BigDecimal.ONE), 10, 4).setScale(2, 4);
				BigDecimal amountWithoutTax = amountWithTax.subtract(taxAmount);
				settlementDetail.setAmountWithoutTax(amountWithoutTax);
				settlementDetail.setTaxAmount(taxAmount);
			} else {
				BigDecimal amountWithoutTax = amountWithTax.subtract(new BigDecimal(0));
				settlementDetail.setAmountWithoutTax(amountWithoutTax);
				settlementDetail.setTaxAmount(new BigDecimal(0));
			}
		}
		settlementMainDetails.setDetails(settlementDetails);
    	//订单逻辑End....
		return settlementMainDetails;
    }
    
    /**
     * 订单查询接口
     * @param posNo
     * @return
     */
    public String queryOrder(String posNo){
    	// posNo may be a plain order number or a prefix_store_order form. For example, X_S01_12345
    	// gives storeCode S01 and orderNo 12345. With two or fewer parts the whole posNo is the
    	// order number and storeCode stays empty; that empty string is still sent in both lookups.
    	log.info("开始查询订单:{}",posNo);
    	String storeCode = "";
    	String param = "";
    	String orderNo = "";
    	
    	//解析出的posNo+“_” 集团返回数据需先做处理截取一下
        String[] orderNos = posNo.split("_");
        //根据分割的长度判断是订单号还是规定的结构
        if(orderNos.length > 2){
        	storeCode = orderNos[1];
        	orderNo = orderNos[2];
        	log.info("解析订单号:{},门店号:{}",orderNo,storeCode);
        }else{
        	orderNo = posNo;
        }
        //构建返回对象
        SettlementParam settlementParam = new SettlementParam();
    	//返回本地数据优先查询
        Map queryMap = new HashMap<>();
        queryMap.put("orderNo", orderNo);
        queryMap.put("storeCode",storeCode);
        // flag 0 is part of this lookup but not of the duplicate check in saveOrder.
        queryMap.put("flag","0");
        List<TCarparkOrder> carparkOrderList = tCarparkOrderService.selectOrderList(queryMap);
        log.info("查询本地订单数量:{}",carparkOrderList.size());
        //如果本地数据存在直接返回
        if(carparkOrderList.size() > 0){
        	// Uses the message of the first matching record, which holds raw JSON stored either by
        	// saveOrder or by an earlier remote fetch here.
        	param = carparkOrderList.get(0).getMessage();
        	//json转换字符串对象 本地数据
        	settlementParam = responseToSettlement(param,posNo);
        }else{
        	//如果本地数据不存在调取订单查询接口
        	Map map = new HashMap<>();
        	map.put("orderNo", orderNo);
        	map.put("storeCode",storeCode);
        	log.info("开始调用蓝湾订单查询接口:{}",CommonTools.writeMapToJson(map));
        	// Posts {orderNo, storeCode} as JSON to the configured queryOder URL. An empty or null
        	// reply leaves param empty, and nothing is stored.
        	param = HttpTools.sendPost(queryOder, CommonTools.writeMapToJson(map));
        	log.info("调用蓝湾订单查询接口完成:{}",param);
        	
        	if(StringUtils.isNotEmpty(param)){
        		//json转换字符串对象 第三方返回数据
            	settlementParam = responseToSettlement(param,posNo);
        		//入库操作
        		TCarparkOrder carparkOrder = new TCarparkOrder();
            	carparkOrder.setId(UUID.randomUUID().toString());
            	carparkOrder.setMessage(param);
            	carparkOrder.setOrderNo(orderNo);
            	carparkOrder.setSystemCode(settlementParam.getMain().getSystemCode());
            	carparkOrder.setStoreCode(storeCode);
            	//第三方返回
            	carparkOrder.setFlagOrig("1");
            	carparkOrder.setCreateTime(CommonTools.getData17());
            	int n = tCarparkOrderService.insertTCarparkOrder(carparkOrder);
            	if(n > 0){
            		log.info("订单插入成功:{}",orderNo);
            		
            	}else{
            		log.info("订单插入失败:{}",orderNo);
            	}
        		//入库逻辑完成
        	}
        }
        
        //有数据时转换为结算单格式
    	if(StringUtils.isNotEmpty(param)){
    		// Any non-empty source is replaced by the settlement JSON. Otherwise the empty or null
    		// remote reply is returned as is, so callers must read an empty result as not found.
    		param = CommonTools.writeObjectToJson(settlementParam);
    	}
        return param;
    }
    
    /**
     * 查询结果格式转换
     * @param result
     * @return
     */
    private SettlementParam responseToSettlement(String result,String posNo){
    	// Mirrors settlement but returns SettlementParam, with the header in main and the lines in
    	// details. It uses the full posNo given by the caller for joinchar and posNo, and reads
    	// only the first main entry.
    	log.info("进入订单格式转换:{}",posNo);
    	//json数据转换对象
    	JSONObject orderJson = JSON.parseObject(result);
    	List<Map> mainList = JSONArray.parseArray(orderJson.getString("main"), Map.class);
    	//将数据转换成对象(主表)
    	OrderMainDto orderMainDto = JSONObject.parseObject(CommonTools.writeMapToJson(mainList.get(0)), OrderMainDto.class);
    	//将数据转换成对象(明细表)
    	List<OrderDetailsDto> orderDetailsDtos = new ArrayList<>();
    	List<Map> details = JSONArray.parseArray(orderJson.getString("details"), Map.class);
    	details.stream().forEach(item ->{
    		OrderDetailsDto orderDetailsDto1 = JSONObject.parseObject(CommonTools.writeMapToJson(item), OrderDetailsDto.class);
    		orderDetailsDtos.add(orderDetailsDto1);
    	});
    	OrderDto orderDto = new OrderDto();
    	orderDto.setOderMain(orderMainDto);
    	orderDto.setOrderDetailsDtos(orderDetailsDtos);
    	
    	SettlementParam settlementParam = new SettlementParam();
    	SettlementMain settlementMain = new SettlementMain();
    	
    	settlementMain.setSettlementNo(UUID.randomUUID().toString());
    	//集团传固定值
    	settlementMain.setGroupFlag("capitaland");
    	settlementMain.setJoinchar(posNo);
    	
    	settlementMain.setOuterDiscountWithTax(orderDto.getOderMain().getOuterDiscountWithTax());
    	settlementMain.setStoreCode(orderDto.getOderMain().getStoreCode()+"");
    	settlementMain.setPosNo(posNo);
    	settlementMain.setAmountWithTax(orderDto.getOderMain().getAmountWithTax());
    	settlementMain.setRemark(orderDto.getOderMain().getRemark());
    	//订单小票时间
    	settlementMain.setPosDate(orderDto.getOderMain().getPosDate());
    	settlementMain.setEmail(orderDto.getOderMain().getEmail());
    	settlementMain.setInvoiceType(orderDto.getOderMain().getInvoiceType());
    	settlementMain.setSystemCode(orderDto.getOderMain().getSystemCode());
    	
    	String cashierName = StringUtils.isEmpty(orderDto.getOderMain().getCashierName()) ? "" : orderDto.getOderMain().getCashierName().trim();
		if (!"".equals(cashierName) && !"null".equals(cashierName)) {
			settlementMain.setCashierName(cashierName);
		}
		String checkerName = orderDto.getOderMain().getCheckerName();
		if (!"".equals(checkerName) && !"null".equals(checkerName)) {
			settlementMain.setCheckerName(orderDto.getOderMain().getCheckerName());
		}
		String invoicerName = orderDto.getOderMain().getInvoicerName();
		if (!"".equals(invoicerName) && !"null".equals(invoicerName)) {
			settlementMain.setInvoicerName(orderDto.getOderMain().getInvoicerName());
		}
		

		
		List<SettlementDetail> settlementDetails = new ArrayList<>();
		for (OrderDetailsDto orderDetailsDto : orderDetailsDtos) {
			SettlementDetail settlementDetail = new SettlementDetail();
			String orderItemNo = "";
			// A blank orderItemNo is replaced by a random UUID without dashes (32 hex characters),
			// so a different value is produced on each query of the same order.
			if(StringUtils.isNotEmpty(orderDetailsDto.getOrderItemNo())){
				orderItemNo = orderDetailsDto.getOrderItemNo();
			}else{
				orderItemNo =  UUID.randomUUID().toString().replace("-", "");
			}
			settlementDetail.setOrderItemNo(orderItemNo);
			settlementDetail.setUnitPrice(orderDetailsDto.getUnitPrice());
			settlementDetail.setItemName(orderDetailsDto.getItemName());
			settlementDetail.setItemSpec(orderDetailsDto.getItemSpec());
			settlementDetail.setQuantityUnit(orderDetailsDto.getQuantityUnit());
			settlementDetail.setQuantity(orderDetailsDto.getQuantity());
			settlementDetail.setItemCode(orderDetailsDto.getItemCode());
			settlementDetail.setOuterDiscountWithTax(orderDetailsDto.getOuterDiscountWithTax());
			settlementDetail.setTaxRate(orderDetailsDto.getTaxRate().floatValue()/100);
			settlementDetail.setAmountWithTax(orderDetailsDto.getAmountWithTax());
			String volunCode = orderDetailsDto.getVolunCode();
			if (("".equals(volunCode) || "null".equals(volunCode))) {
				settlementDetail.setVolunCode(orderDetailsDto.getItemCode());
			}else{
				settlementDetail.setVolunCode(volunCode);
			}
			settlementDetail.setItemCode(orderDetailsDto.getItemCode());
			settlementDetails.add(settlementDetail);
			
			// Same tax split as settlement: 56.50 at rate 13 gives 7.3450 ÷ 1.13 = 6.50 tax and
			// 50.00 without tax.
			BigDecimal taxRate = orderDetailsDto.getTaxRate();
			BigDecimal amountWithTax = orderDetailsDto.getAmountWithTax();
			if (!"0.00".equals(taxRate)) {
				BigDecimal taxAmount = amountWithTax.multiply(taxRate.movePointLeft(2)).divide(taxRate.movePointLeft(2).add(BigDecimal.ONE), 10, 4).setScale(2, 4);
				BigDecimal amountWithoutTax = amountWithTax.subtract(taxAmount);
				settlementDetail.setAmountWithoutTax(amountWithoutTax);
				settlementDetail.setTaxAmount(taxAmount);
			} else {
				BigDecimal amountWithoutTax = amountWithTax.subtract(new BigDecimal(0));
				settlementDetail.setAmountWithoutTax(amountWithoutTax);
				settlementDetail.setTaxAmount(new BigDecimal(0));
			}
		}
		settlementParam.setMain(settlementMain);
		settlementParam.setDetails(settlementDetails);
    	return settlementParam;
    }
    
    /**
     * 销项发票数据获取接口
     * @param sellerQueryDto
     * @return
     */
    public String sellerInvoiceData(SellerQueryDto sellerQueryDto){
    	log.info("销项发票查询请求:{}",CommonTools.writeObjectToJson(sellerQueryDto));
    	 // 拼接返回对象
        Map map = new HashMap<>();
        try {
        	Map queryMap = new HashMap<>();
            queryMap.put("sellerTaxNo",sellerQueryDto.getSellerTaxNo());
            queryMap.put("periodDate",sellerQueryDto.getPeriodDate());
            // Pages are 1-based: page 3 with pageSize 10 gives offset 20 and limit 10. The same
            // map feeds both the count and the page query.
            queryMap.put("offset", (sellerQueryDto.getPage()-1)*sellerQueryDto.getPageSize());
            queryMap.put("limit", sellerQueryDto.getPageSize());
            // Total pages round up: count 25 with pageSize 10 gives 2 plus 1 = 3, while count 20
            // gives 2. A pageSize of zero throws ArithmeticException, which the catch turns into
            // the code 0 reply.
            int count = sellerInvoiceService.selectCount(queryMap);
            List<TSellerInvoice> sellerInvoiceList = sellerInvoiceService.selectList(queryMap);
            //计算出总页数
            Integer pages = count%sellerQueryDto.getPageSize() == 0 ?  count/(sellerQueryDto.getPageSize()) : count/(sellerQueryDto.getPageSize()) +1;
            
            List<InvoiceDto> invoiceDtoList = new ArrayList<>();
            // One detail query runs per invoice, keyed by invoiceNo and invoiceCode together. The
            // salesbillNo in the reply is copied from the settlementNo that the property copy
            // filled in.
            sellerInvoiceList.stream().forEach(item ->{
            	//销项发票主表对象
            	String invoiceNo = item.getInvoiceNo();
            	String invoiceCode = item.getInvoiceCode();	
            	InvoiceMainDto invoiceMain = new InvoiceMainDto();
            	CommonTools.copyProperties(item,invoiceMain);
            	invoiceMain.setSalesbillNo(invoiceMain.getSettlementNo());
            	
            	//构建返回对象
            	InvoiceDto invoiceDto = new InvoiceDto();
            	invoiceDto.setInvoiceMain(invoiceMain);
            	//查询子表数据，封装返回对象
            	TSellerInvoiceDetail queryDetail = new TSellerInvoiceDetail();
            	queryDetail.setInvoiceNo(invoiceNo);
            	queryDetail.setInvoiceCode(invoiceCode);
            	List<TSellerInvoiceDetail> sellerInvoiceDetailList = sellerInvoiceDetailService.selectTSellerInvoiceDetailByInvoiceVo(queryDetail);
            	//子表数据
            	List<InvoiceDetailDto> invoiceDetails = new ArrayList<>();
            	sellerInvoiceDetailList.stream().forEach(detail ->{
            		InvoiceDetailDto invoiceDetail = new InvoiceDetailDto();
            		CommonTools.copyProperties(detail,invoiceDetail);
            		//特殊处理逻辑
            		if("0E-15".equals(String.valueOf(invoiceDetail.getUnitPrice()))){
            			invoiceDetail.setUnitPrice(new BigDecimal("0"));
            		}
            		
            		invoiceDetails.add(invoiceDetail);
            	});
            	//子表内容封装完成
            	invoiceDto.setInvoiceDetails(invoiceDetails);
            	invoiceDtoList.add(invoiceDto);
            });
            // Reply envelope: code 1 with count, pages, message and the list of
            // invoiceMain/invoiceDetails pairs. Any exception instead gives code 0, zero counts
            // and null data.
            map.put("code", 1);
            map.put("count", count);
            map.put("pages", pages);
            map.put("message", "查询成功");
            map.put("data", invoiceDtoList);
		} catch (Exception e) {
			e.printStackTrace();
			map.put("code", 0);
            map.put("count", 0);
            map.put("pages", 0);
            map.put("message", "服务异常请稍后再试");
            map.put("data", null);
		}
    	return CommonTools.writeMapToJson(map);
    }
    
    /**
     * 进项发票查询接口
     * @param purchaserQueryDto
     * @return
     */
    public String purchaserInvoiceData(PurchaserQueryDto purchaserQueryDto){
    	// Uses the same paging and page-count rule as sellerInvoiceData; elTaxPeriod is matched
    	// against taxDeclarationPeriod.
    	log.info("进项发票查询请求:{}",CommonTools.writeObjectToJson(purchaserQueryDto));
    	 // 拼接返回对象
        Map map = new HashMap<>();
        try {
            //发票主信息查询
            Map queryMap = new HashMap<>();
            queryMap.put("purchaserTaxNo",purchaserQueryDto.getPurchaserTaxNo());
            queryMap.put("taxDeclarationPeriod",purchaserQueryDto.getElTaxPeriod());
            queryMap.put("offset", (purchaserQueryDto.getPage()-1)*purchaserQueryDto.getPageSize());
            queryMap.put("limit", purchaserQueryDto.getPageSize());
            int count = purchaserInvoiceMainService.selectCount(queryMap);
            List<PurchaserInvoiceMain> purchaserInvoiceMainList = purchaserInvoiceMainService.selectList(queryMap);
            //计算出总页数
            Integer pages = count%purchaserQueryDto.getPageSize() == 0 ?  count/(purchaserQueryDto.getPageSize()) : count/(purchaserQueryDto.getPageSize()) +1;
            
            List<Map> purchaserInvoiceList = new ArrayList<>();
            // Each header row is wrapped as {invoiceMain: row} with no detail lookup, so purchaser
            // replies carry headers only.
            purchaserInvoiceMainList.stream().forEach(item ->{
            	Map mainMap = new HashMap<>();
            	mainMap.put("invoiceMain", item);
            	purchaserInvoiceList.add(mainMap);
            });
            map.put("code", 1);
            map.put("count", count);
            map.put("pages", pages);
            map.put("message", "查询成功");
            map.put("data", purchaserInvoiceList);
		} catch (Exception e) {
			e.printStackTrace();
			map.put("code", 0);
            map.put("count", 0);
            map.put("pages", 0);
            map.put("message", "服务异常请稍后再试！");
            map.put("data", null);
		}
    	return CommonTools.writeMapToJson(map);
    }
}

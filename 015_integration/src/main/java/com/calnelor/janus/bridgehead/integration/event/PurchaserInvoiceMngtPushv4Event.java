/*
 * Handles purchaserInvoiceMngtPushv4 messages by turning the JSON payload into a
 * PurchaserInvoiceMain and saving it locally, without forwarding it anywhere. The payload's tax
 * rate is normalized first, several fields whose JSON names differ from the model's are copied
 * over by hand, and the invoice origin code is reduced to one of three values. The record is then
 * matched on invoice number and code to choose between update and insert. The sender gets a fixed
 * success text through sendSyn, and any exception, including a missing taxRate, is answered with a
 * failure reply carrying its message.
 */
package com.calnelor.janus.bridgehead.integration.event;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.janus.bridgehead.framework.handler.TcpMsgHandler;
import com.calnelor.janus.bridgehead.integration.model.PurchaserInvoiceMain;
import com.calnelor.janus.bridgehead.integration.service.IPurchaserInvoiceMainService;
import com.calnelor.janus.bridgehead.integration.tools.CommonTools;
import com.calnelor.janus.bridgehead.integration.tools.HttpConnUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 4.0进项发票管理下发
 */
@Component
public class PurchaserInvoiceMngtPushv4Event implements TcpMsgHandler {

	private static final Logger log = LoggerFactory.getLogger(PurchaserInvoiceMngtPushv4Event.class);
	private static final String requestName = "purchaserInvoiceMngtPushv4" ;
	
	@Autowired
	private HttpConnUtils httpConnUtils;
	@Autowired
	private IPurchaserInvoiceMainService purchaserInvoiceMainService;
	
	@Override
	public void before(SealedMessage sealedMessage) throws Exception {
		
		  Object object = sealedMessage.getPayload().getObj();
          String json = (String) object;
          log.info("4.0进项发票管理下发purchaserInvoiceMngtPushv4:{}", json);
          try {        	 
        	  JSONObject jsonObject = JSONObject.parseObject(json);
        	  String taxRate = jsonObject.getString("taxRate");
        	  // Percent signs are stripped before normalization, so "13%" is passed on as "13";
        	  // the normalized value replaces taxRate before the object is bound.
        	  taxRate = CommonTools.comprehensiveTaxRate(taxRate.replaceAll("%", ""));
        	  jsonObject.put("taxRate", taxRate);
        	  // Binding from the re-serialized JSON picks up the normalized tax rate together with
        	  // every field whose name already matches the model.
        	  PurchaserInvoiceMain purchaserInvoiceMain = JSONObject.parseObject(jsonObject.toJSONString(), PurchaserInvoiceMain.class);
        	  // These payload keys differ from the model's property names, so they are copied
        	  // explicitly.
        	  purchaserInvoiceMain.setRedFlag(jsonObject.getInteger("redStatus"));
        	  purchaserInvoiceMain.setSellerBankInfo(jsonObject.getString("sellerBankNameAccount"));
        	  purchaserInvoiceMain.setPurchaserBankInfo(jsonObject.getString("purchaserBankNameAccount"));
        	  purchaserInvoiceMain.setSettlementNo(jsonObject.getString("bussinessNo"));
        	  purchaserInvoiceMain.setTaxDeclarationPeriod(jsonObject.getString("authTaxPeriod"));
        	  purchaserInvoiceMain.setScanDeductionImageUrl(jsonObject.getString("recogDeductionImageUrl"));
        	  purchaserInvoiceMain.setScanInvoiceImageUrl(jsonObject.getString("recogInvoiceImageUrl"));
        	  // The declaration period is kept only when authStatus is "4"; for any other status,
        	  // null included, it is cleared to an empty string.
        	  if(!"4".equals(purchaserInvoiceMain.getAuthStatus())) {
        		  purchaserInvoiceMain.setTaxDeclarationPeriod("");
        	  }
        	  
        	  // Origin mapping: "22" becomes "2"; "11", "12" and "13" become "1"; any other value,
        	  // null included, becomes "3".
        	  if("22".equals(purchaserInvoiceMain.getInvoiceOrig())) {
        		  purchaserInvoiceMain.setInvoiceOrig("2");
        	  }else if("11".equals(purchaserInvoiceMain.getInvoiceOrig()) ||
        			   "12".equals(purchaserInvoiceMain.getInvoiceOrig()) ||
        			   "13".equals(purchaserInvoiceMain.getInvoiceOrig())) {
        		  purchaserInvoiceMain.setInvoiceOrig("1");
        	  }else {
        		  purchaserInvoiceMain.setInvoiceOrig("3");
        	  }
        	  
        	//保存或更新进项发票主表信息
      		PurchaserInvoiceMain queryPurInvoice = new PurchaserInvoiceMain();
      		queryPurInvoice.setInvoiceNo(purchaserInvoiceMain.getInvoiceNo());
      		queryPurInvoice.setInvoiceCode(purchaserInvoiceMain.getInvoiceCode());
      		// Only invoice number and code are set on the query object, so together they act as
      		// the match key.
      		List<PurchaserInvoiceMain> purchaserInvoiceMainList = purchaserInvoiceMainService.selectPurchaserInvoiceMainList(queryPurInvoice);
      		if (purchaserInvoiceMainList.size() > 0) { // 更新主表信息
      			// When several rows match, only the first is updated; it and the incoming record
      			// go through CommonTools.copyProperties, and the stored row is the one written
      			// back.
      			PurchaserInvoiceMain purchaserInvoiceMain1 = purchaserInvoiceMainList.get(0);
      			CommonTools.copyProperties(purchaserInvoiceMain,purchaserInvoiceMain1);
      			purchaserInvoiceMainService.updatePurchaserInvoiceMain(purchaserInvoiceMain1);
      			log.info("更新进项发票主表成功:{},{}",
						purchaserInvoiceMain1.getInvoiceNo(), purchaserInvoiceMain1.getInvoiceCode());
      		}else {
      			purchaserInvoiceMainService.insertPurchaserInvoiceMain(purchaserInvoiceMain);
      			log.info("新增进项发票主表成功:{},{}", 
      					purchaserInvoiceMain.getInvoiceNo(), purchaserInvoiceMain.getInvoiceCode());
      		}
		  
          // The success reply is a fixed text, sent only after the insert or update has returned.
          httpConnUtils.sendSyn(sealedMessage,"回写凯德完成",true);
          
          } catch (Exception e) {
              e.printStackTrace();
              httpConnUtils.sendSyn(sealedMessage, e.getMessage(),false);
          }
          
	}

	@Override
	public void doHanler(SealedMessage sealedMessage) {
		
	}

	@Override
	public void after(SealedMessage sealedMessage) {
		
	}

	@Override
	public void doFinal() {
		
	}

	@Override
	public String getRequestName() {
		return requestName;
	}

	@Override
	public int getPriority() {
		return 0;
	}

}

/*
 * Receives invoice_notify_eventv4 output-invoice messages and forwards the JSON payload to the
 * callback URL chosen by the header's systemOrign ("LB", "MY" or "YQ"), relaying the response
 * through sendSyn; it then stores the invoice locally. saveOrUpdateInvoice maps the payload to an
 * InvoiceSellerDto, fills derived fields on the main record and the details, and inserts or
 * updates the main row. insertOrUpdate then writes the detail rows. The local save runs for every
 * origin, including ones that match no forwarding branch, and an exception from forwarding or
 * saving ends in a sendSyn failure reply carrying its message.
 */
package com.calnelor.janus.bridgehead.integration.event;

import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.janus.bridgehead.framework.handler.TcpMsgHandler;
import com.calnelor.janus.bridgehead.integration.model.InvoiceSellerDto;
import com.calnelor.janus.bridgehead.integration.model.Relation;
import com.calnelor.janus.bridgehead.integration.model.TSellerInvoice;
import com.calnelor.janus.bridgehead.integration.model.TSellerInvoiceDetail;
import com.calnelor.janus.bridgehead.integration.service.ITSellerInvoiceDetailService;
import com.calnelor.janus.bridgehead.integration.service.ITSellerInvoiceService;
import com.calnelor.janus.bridgehead.integration.tools.CommonTools;
import com.calnelor.janus.bridgehead.integration.tools.HttpConnUtils;

import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 4.0发票下发
 */
@Component
public class Invoicenotifyeventv4Event implements TcpMsgHandler {

	private static final Logger log = LoggerFactory.getLogger(Invoicenotifyeventv4Event.class);
	/**
	 * Value returned by getRequestName to identify the messages this handler takes.
	 */
	private static final String requestName = "invoice_notify_eventv4" ;
	
	@Autowired
	private ITSellerInvoiceService sellerInvoiceService;
	@Autowired
	private ITSellerInvoiceDetailService sellerInvoiceDetailService;
	@Autowired
	private HttpConnUtils httpConnUtils;
	
	@Value("${liebao.sellerInvoiceUrl}")
	private String sellerInvoiceUrl;
	
	@Value("${my.myInvoiceCallUrl}")
	private String myInvoiceCallUrl;
	
	@Value("${yq.resultCallback}")
	private String resultCallback;
	 
	@Override
	public void before(SealedMessage sealedMessage) throws Exception {
		
		  Object object = sealedMessage.getPayload().getObj();
          String json = (String) object;
          log.info("4.0发票下发invoice_notify_eventv4:{}", json);

          // An absent origin defaults to an empty string, which skips all three forwarding
          // branches but still reaches the local save.
          String systemOrign = (String) sealedMessage.getHeader().getOthers().getOrDefault("systemOrign","");
          try {
        	  if("LB".equals(systemOrign)) {
	          	log.info("开始调用猎豹销项发票接收接口:{}", json);
			    String result = httpConnUtils.doPost(sellerInvoiceUrl, json);
				log.info("调用猎豹销项发票接收接口完成:{}", result);
				httpConnUtils.sendSyn(sealedMessage,result,true);
        	  }
        	  
        	  if("MY".equals(systemOrign)) {
      		
	      		  log.info("开始调用明源销项发票接收接口:{}", json);
	    		  String result = httpConnUtils.doPost(myInvoiceCallUrl, json);
	    		  log.info("调用明源销项发票接收接口完成:{}", CommonTools.writeObjectToJson(result));
	    		  httpConnUtils.sendSyn(sealedMessage,result,true);
        		
        	  }
        	  
        	  if("YQ".equals(systemOrign)) {
        		  log.info("开始调用奕桥销项发票接收接口:{}", json);
        		  String result = httpConnUtils.doPostYQ(resultCallback, json);
        		  log.info("调用奕桥销项发票接收接口完成:{}", CommonTools.writeObjectToJson(result));
        		  httpConnUtils.sendSyn(sealedMessage, result, true);
        	  }

        	  
        	  // Runs after any forwarding reply has been sent; a save error is rethrown as
        	  // RuntimeException and lands in the catch below.
        	  saveOrUpdateInvoice(json,systemOrign);
        	  
          } catch (Exception e) {
              e.printStackTrace();
              httpConnUtils.sendSyn(sealedMessage,e.getMessage(),false);
          }
          
	}

	@Override
	public void doHanler(SealedMessage sealedMessage) throws Exception {
		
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
	
	//保存销项发票
	public void saveOrUpdateInvoice(String json,String systemOrign) {
		log.info("进入这里");
		// The payload must carry invoiceMain, invoiceDetails and relationList; a missing part
		// surfaces as a NullPointerException in the steps below, outside this method's try block.
		InvoiceSellerDto invoiceSellerDto = CommonTools.writeJsonToObject(json, InvoiceSellerDto.class);
		TSellerInvoice tSellerInvoice = invoiceSellerDto.getInvoiceMain();
		// The settlement number is copied from the sales bill number, and systemOrig records the
		// origin code passed in from before.
		tSellerInvoice.setSettlementNo(tSellerInvoice.getSalesbillNo());
		// paperDrewDate must be at least six characters long, or substring throws
		// StringIndexOutOfBoundsException.
		tSellerInvoice.setPeriodDate(tSellerInvoice.getPaperDrewDate().substring(0, 6)); // 开票日期：年月
		tSellerInvoice.setVersionNo("4.0");
		tSellerInvoice.setSystemOrig(systemOrign);
		List<TSellerInvoiceDetail> invoiceDetails = invoiceSellerDto.getInvoiceDetails();
		List<Relation> relationList = invoiceSellerDto.getRelationList();
		//销项发票明细设置：税率、业务单明细ID
		invoiceDetails.stream().forEach(item ->{
			// Rates are scaled by 100 with BigDecimal: 0.13 becomes 13.00, keeping the two-digit
			// scale.
			item.setTaxRate(item.getTaxRate().multiply(new BigDecimal(100)));
			// Each detail is compared with every relation by id as long values. If several
			// relations match, the last one's sales bill item number wins, and a detail with no
			// match keeps its current value.
			relationList.stream().forEach(relation ->{
				if(item.getId().longValue() == relation.getInvoiceItemId().longValue()) {
					item.setSalesbillItemNo(relation.getSalesbillItemNo());
				}
			});
		});
		try {
			// Existence is checked with the whole main record as the query object. An empty result
			// means insert, otherwise update, and the details are rewritten the same way in both
			// cases.
			List<TSellerInvoice> tSellerInvoiceList = sellerInvoiceService.selectTSellerInvoiceByInvoiceVo(tSellerInvoice);
			if(CommonTools.isEmpty(tSellerInvoiceList)) {
				sellerInvoiceService.insertTSellerInvoice(tSellerInvoice);
				log.info("新增销项发票主表成功："+"发票号码:" + tSellerInvoice.getInvoiceNo() + 
						";发票代码:" + tSellerInvoice.getInvoiceCode());
				insertOrUpdate(invoiceDetails);
			}else {
				sellerInvoiceService.updateTSellerInvoice(tSellerInvoice);
				log.info("更新销项发票主表成功："+"发票号码:" + tSellerInvoice.getInvoiceNo() + 
						";发票代码:" + tSellerInvoice.getInvoiceCode());
				insertOrUpdate(invoiceDetails);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Wrapped so the failure propagates to before, which turns it into a failure reply.
			throw new RuntimeException(e);
		}

	}
	
	//新增或者更新销项发票明细
	private void insertOrUpdate(List<TSellerInvoiceDetail> invoiceDetails) {
		try {
			// The first detail serves as the lookup key for all of the invoice's details, so the
			// list must be non-empty; an empty list throws IndexOutOfBoundsException, which is
			// wrapped below.
			List<TSellerInvoiceDetail> invoiceSellerdetails = sellerInvoiceDetailService.selectTSellerInvoiceDetailByInvoiceVo(invoiceDetails.get(0));
			if(CommonTools.isEmpty(invoiceSellerdetails)) {   
				for (TSellerInvoiceDetail invoiceSellerdetail : invoiceDetails) {
					sellerInvoiceDetailService.insertTSellerInvoiceDetail(invoiceSellerdetail);
					log.info("新增销项发票明细成功："+"发票号码:" + invoiceSellerdetail.getInvoiceNo() + 
							";发票代码:" + invoiceSellerdetail.getInvoiceCode());
				}
			}else {    //更新  先删除后增加
				// Existing details are replaced, not merged: rows matching the first detail's key
				// are deleted, and the full incoming list is inserted only when that delete
				// removed at least one row.
				Integer n = sellerInvoiceDetailService.deleteTSellerInvoiceDetailByInvoiceVo(invoiceDetails.get(0));
				if(n>0) {
					log.info("删除销项发票明细成功");
					for (TSellerInvoiceDetail invoiceSellerdetail : invoiceDetails) {
						sellerInvoiceDetailService.insertTSellerInvoiceDetail(invoiceSellerdetail);
						log.info("新增销项发票明细成功："+"发票号码:" + invoiceSellerdetail.getInvoiceNo() + 
								";发票代码:" + invoiceSellerdetail.getInvoiceCode());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

}

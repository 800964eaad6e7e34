/*
 * Uploads settlement documents to a gateway as JSON, one message per settlement number. Each
 * public entry point asks TblsettlementRepository for a list of settlement numbers, loads all item
 * rows of each number, builds one SettlementUpload from them (a header taken from the first row,
 * one detail per row, summed totals) and passes it to sendAndMarkUploaded. That method sends
 * through SalesResultListener and, only when the send reports success, stamps ext01 on every row
 * and saves it. settlementUploadEbs works through two lists in turn and sends stored amounts via
 * toSendMessage, while settlementUpload works through one list, recomputes tax per row via
 * toZyjsSendMessage and stops after 1560 settlements; settlements are handled one at a time, with
 * a fixed pause after each.
 */
package com.calnelor.janus.jjinn.service.settlement.impl;

import com.alibaba.fastjson.JSON;
import com.calnelor.janus.jjinn.pojo.settlementupload.SettlementDetail;
import com.calnelor.janus.jjinn.pojo.settlementupload.SettlementMain;
import com.calnelor.janus.jjinn.pojo.settlementupload.SettlementUpload;
import com.calnelor.janus.jjinn.pojo.tblsettlement.Tblsettlement;
import com.calnelor.janus.jjinn.listener.handle.SalesResultListener;
import com.calnelor.janus.jjinn.repositories.TblsettlementRepository;
import com.calnelor.janus.jjinn.service.settlement.SettlementService;
import com.calnelor.janus.jjinn.tools.DateFormatUtil;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class SettlementServiceImpl implements SettlementService {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Reads the settlement numbers to process and the item rows of each one, and persists the
	 * ext01 stamp after a successful send.
	 */
	@Autowired
	private TblsettlementRepository tblsettlementRepository;

	/**
	 * Performs the actual send; its boolean result decides whether the rows get marked as
	 * uploaded.
	 */
	@Autowired
	private SalesResultListener salesResultListener;
	
	@Override
	public void settlementUploadEbs() {
		int zyjsCount = 0;
		// CollectionUtils.isEmpty treats null and an empty list alike, so a query returning either
		// one skips the loop entirely.
		List<String> ebsSettlementNos = tblsettlementRepository.findEbsSettlementNoByUpload();
		if (!CollectionUtils.isEmpty(ebsSettlementNos)) {
			for (String ebsSettlementNo : ebsSettlementNos) {
				// Rows share a settlement number and differ by settlement item number (both from
				// the composite key), so this list holds every item of one settlement and becomes
				// one message.
				List<Tblsettlement> ebstblsettlements = tblsettlementRepository.findBySettlementno(ebsSettlementNo);
				if (!CollectionUtils.isEmpty(ebstblsettlements)) {
					// Uses stored amounts as they are, unlike settlementUpload, which recomputes
					// tax and net amount per row.
					String message = toSendMessage(ebstblsettlements);
					Map<String, Object> headers = new HashMap<>(16);
					headers.put("systemOrig", "jinjiang-EBS");
					headers.put("groupFlag", "jjinn");
					headers.put("settlementNo", ebsSettlementNo);
					// Adds payLoadId itself, so the same settlement number ends up in both the
					// settlementNo and payLoadId headers.
					sendAndMarkUploaded(headers, ebsSettlementNo, ebstblsettlements, message);

					try {
						// The log and five-second pause run whether or not the send succeeded; an
						// interrupt is only printed and the loop carries on with the next
						// settlement.
						logger.info("EBS结算单上传:" + ebstblsettlements);
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Second pass, run after the first list is finished, over the numbers from the
		// repository's error query; each is built, sent and marked exactly as in the first pass.
		List<String> ebsSettlementNoErrs = tblsettlementRepository.findEbsSettlementNoByUploadErr();
		if (!CollectionUtils.isEmpty(ebsSettlementNoErrs)) {
			for (String ebsSettlementNoErr : ebsSettlementNoErrs) {
				List<Tblsettlement> ebstblsettlements = tblsettlementRepository.findBySettlementno(ebsSettlementNoErr);
				if (!CollectionUtils.isEmpty(ebstblsettlements)) {
					String message = toSendMessage(ebstblsettlements);
					Map<String, Object> headers = new HashMap<>(16);
					headers.put("systemOrig", "jinjiang-EBS");
					headers.put("groupFlag", "jjinn");
					headers.put("settlementNo", ebsSettlementNoErr);
					sendAndMarkUploaded(headers, ebsSettlementNoErr, ebstblsettlements, message);

					try {
						// Same five-second pause per settlement as the first pass, so a run lasts
						// at least five seconds times the number of settlements sent across both
						// lists.
						logger.info("EBS错误结算单上传:" + ebstblsettlements);
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}

	@Override
	public void settlementUpload() {
		// Counts settlements with at least one row that went through a send attempt in this run,
		// whether the send succeeded or not.
		int zyjsCount = 0;
		List<String> zyjsSettlementNos = tblsettlementRepository.findZyjsSettlementNoByUpload();
		if (!CollectionUtils.isEmpty(zyjsSettlementNos)) {
			for (String zyjsSettlementNo : zyjsSettlementNos) {
				List<Tblsettlement> zyjsTblsettlements = tblsettlementRepository.findBySettlementno(zyjsSettlementNo);
				if (!CollectionUtils.isEmpty(zyjsTblsettlements)) {
					// Builds the message with tax and net amounts recomputed from each row's
					// tax-inclusive amount and tax rate, not from stored tax fields.
					String message = toZyjsSendMessage(zyjsTblsettlements);
					Map<String, Object> headers = new HashMap<>(16);
					headers.put("systemOrig", "jinjiang-EBS");
					headers.put("groupFlag", "jjinn");
					headers.put("settlementNo", zyjsSettlementNo);
					sendAndMarkUploaded(headers, zyjsSettlementNo, zyjsTblsettlements, message);

					try {
						logger.info("中央结算结算单上传结算单号" + zyjsTblsettlements);
						// stop after 1560 settlements in one run
						if(((++zyjsCount)>=1560)) return;
						logger.info("中央结算结算单上传:" + zyjsTblsettlements +"中央结算结算单数据条件"+zyjsCount);
						// Three-second pause per settlement here, against five in
						// settlementUploadEbs.
						Thread.sleep(3000);						
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * 结算单发往网关(业务号即结算单号), 发出后记下上传时间(ext01)
	 */
	private void sendAndMarkUploaded(Map<String, Object> headers, String settlementNo, List<Tblsettlement> tblsettlements, String message) {
		// The same headers map is filled by the caller with systemOrig, groupFlag and
		// settlementNo; this adds the last key before sending under the settlementUpload message
		// name.
		headers.put("payLoadId", settlementNo);
		// On a false result no row is touched, so ext01 keeps whatever value it had before.
		if (salesResultListener.sendMessage(headers, "settlementUpload", message)) {
			for (Tblsettlement tblsettlement : tblsettlements) {
				// Each row gets its own Date taken at its turn in the loop, and saveAndFlush
				// writes it immediately rather than at the end of a transaction.
				tblsettlement.setExt01(new Date(System.currentTimeMillis()));
				tblsettlementRepository.saveAndFlush(tblsettlement);
			}
		}
	}

	/**
	 * Callers check the list is non-empty first, which get(0) needs; header fields are copied from
	 * the first row only, so every row is expected to carry the same header values.
	 */
	private String toZyjsSendMessage(List<Tblsettlement> zyjsTblsettlements) {
		SettlementMain settlementMain = new SettlementMain();
		Tblsettlement tblsettlementOne = zyjsTblsettlements.get(0);

		settlementMain.setSettlementNo(tblsettlementOne.getTblsettlementPrimarykey().getSettlementno());
		settlementMain.setBusinessBillType(tblsettlementOne.getBusinessbilltype());
		settlementMain.setCooperateFlag(tblsettlementOne.getCooperateflag());
		settlementMain.setCustomeBillType(tblsettlementOne.getCustomebilltype());
		settlementMain.setInvoiceType(tblsettlementOne.getInvoicetype());
		settlementMain.setPredictInvoiceDate(DateFormatUtil.formatDate(tblsettlementOne.getPredictinvoicedate(), "yyyyMMdd"));
		settlementMain.setSettlementPeriod(tblsettlementOne.getSettlementperiod());
		settlementMain.setGroupFlag(tblsettlementOne.getGroupflag());
		settlementMain.setSellerInfoModel(tblsettlementOne.getSellerinfomodel());
		settlementMain.setSellerTaxNo(tblsettlementOne.getSellertaxno());
		settlementMain.setSellerName(tblsettlementOne.getSellername());
		settlementMain.setSellerNo(tblsettlementOne.getSellerno());
		settlementMain.setSellerAddress(tblsettlementOne.getSelleraddress());
		settlementMain.setSellerTel(tblsettlementOne.getSellertel());
		settlementMain.setSellerBankName(tblsettlementOne.getSellerbankname());
		settlementMain.setSellerBankAccount(tblsettlementOne.getSellerbankaccount());
		settlementMain.setSellerManageUnit(tblsettlementOne.getSellermanageunit());
		settlementMain.setPurchaserInfoModel(tblsettlementOne.getPurchaserinfomodel());
		settlementMain.setPurchaserTaxNo(tblsettlementOne.getPurchasertaxno());
		settlementMain.setPurchaserName(tblsettlementOne.getPurchasername());
		settlementMain.setPurchaserNo(tblsettlementOne.getPurchaserno());
		settlementMain.setPurchaserAddress(tblsettlementOne.getPurchaseraddress());
		settlementMain.setPurchaserTel(tblsettlementOne.getPurchasertel());
		settlementMain.setPurchaserBankName(tblsettlementOne.getPurchaserbankname());
		settlementMain.setPurchaserBankAccount(tblsettlementOne.getPurchaserbankaccount());
		settlementMain.setPurchaserManageUnit(tblsettlementOne.getPurchasermanageunit());
		settlementMain.setShipperName(tblsettlementOne.getShippername());
		settlementMain.setShipperNo(tblsettlementOne.getShipperno());
		settlementMain.setConsignerName(tblsettlementOne.getConsignername());
		settlementMain.setConsignerNo(tblsettlementOne.getConsignerno());
		settlementMain.setConsignerTaxNo(tblsettlementOne.getConsignertaxno());
		settlementMain.setOriginViaArrivalPlace(tblsettlementOne.getOriginviaarrivalplace());
		settlementMain.setInfoListName(tblsettlementOne.getInfolistname());
		settlementMain.setVehicleKindNo(tblsettlementOne.getVehiclekindno());
		settlementMain.setVehicleTonnage(tblsettlementOne.getVehicletonnage());
		// The header tax rate and deductions come from the first row's stored total fields and are
		// not derived from the details.
		settlementMain.setTaxRate(tblsettlementOne.getTaxratetotal());
		settlementMain.setDeductions(tblsettlementOne.getDeductionstotal());
		settlementMain.setRemark(tblsettlementOne.getRemark());
		settlementMain.setOriginInvoiceNo(tblsettlementOne.getOrigininvoiceno());
		settlementMain.setOriginInvoiceCode(tblsettlementOne.getOrigininvoicecode());
		settlementMain.setRedNotificationNo(tblsettlementOne.getRednotificationno());
		settlementMain.setConfirmFlag(tblsettlementOne.getConfirmflag());
		settlementMain.setContinueFlag(tblsettlementOne.getContinueflag());
		settlementMain.setLockFlag(tblsettlementOne.getLockflag());

		BigDecimal amountWithoutTax = BigDecimal.ZERO;
		BigDecimal taxAmount = BigDecimal.ZERO;
		BigDecimal amountWithTax = BigDecimal.ZERO;

		List<SettlementDetail> settlementDetails = new ArrayList<>();
		SettlementUpload settlementUpload = new SettlementUpload();
		for (Tblsettlement tblsettlement : zyjsTblsettlements) {
			// Amounts, tax rate and quantity are stored as strings; new BigDecimal throws
			// NumberFormatException on non-numeric text and NullPointerException on null, which
			// ends the whole run since nothing here catches it.
			BigDecimal detailAmountwithtax = new BigDecimal(tblsettlement.getAmountwithtax());
			BigDecimal taxrate = new BigDecimal(tblsettlement.getTaxrate());
			BigDecimal quantity = new BigDecimal(tblsettlement.getQuantity());
			// tax taken out of the tax-inclusive amount: amount * rate / (1 + rate), rate given in percent
			BigDecimal middle = detailAmountwithtax.multiply(taxrate.movePointLeft(2));
			// The quotient is first kept to 10 decimals and then rounded half-up to cents.
			// Example: amount 113 at rate 13 gives 113 × 0.13 = 14.69, 14.69 / 1.13 =
			// 13.0000000000, tax 13.00.
			BigDecimal detailTaxamount = middle.divide(taxrate.movePointLeft(2).add(BigDecimal.ONE),10,BigDecimal.ROUND_HALF_UP).setScale(2,BigDecimal.ROUND_HALF_UP);
			// Net amount is the remainder rather than a separate division, so tax plus net always
			// equals the tax-inclusive amount for each row; with the example, 113 − 13.00 =
			// 100.00.
			BigDecimal detailAmountWithoutTax = detailAmountwithtax.subtract(detailTaxamount);
			// Unit price is kept to 15 decimals; quantity 4 in the example gives
			// 25.000000000000000, and a quantity of 0 throws ArithmeticException from divide.
			BigDecimal unitPrice = detailAmountWithoutTax.divide(quantity,15,BigDecimal.ROUND_HALF_UP);

			// Header totals are sums of the already-rounded per-row values, so header tax equals
			// the sum of detail tax with no rounding drift.
			taxAmount = taxAmount.add(detailTaxamount);
			amountWithoutTax = amountWithoutTax.add(detailAmountWithoutTax);
			amountWithTax = amountWithTax.add(detailAmountwithtax);

			SettlementDetail settlementDetail = new SettlementDetail();
			settlementDetail.setSettlementItemNo(tblsettlement.getTblsettlementPrimarykey().getSettlementitemno());
			settlementDetail.setSettlementMethod(tblsettlement.getSettlementmethod());
			settlementDetail.setAcctPeriod(tblsettlement.getAcctperiod());
			settlementDetail.setTransportMethod(tblsettlement.getTransportmethod());
			settlementDetail.setInvoiceGoodsCounterparts(tblsettlement.getInvoicegoodscounterparts());
			settlementDetail.setContractDetailNo(tblsettlement.getContractdetailno());
			settlementDetail.setOrderDetailNo(tblsettlement.getOrderdetailno());
			settlementDetail.setCommFmlyDesc(tblsettlement.getCommfmlydesc());
			settlementDetail.setCommDesc(tblsettlement.getCommdesc());
			settlementDetail.setCategoryDesc(tblsettlement.getCategorydesc());
			settlementDetail.setItemCode(tblsettlement.getItemcode());
			settlementDetail.setItemName(tblsettlement.getItemname());
			settlementDetail.setItemSpec(tblsettlement.getItemspec());
			settlementDetail.setQuantityUnit(tblsettlement.getQuantityunit());
			settlementDetail.setQuantity(new BigDecimal(tblsettlement.getQuantity()));
			settlementDetail.setPriceMethod(tblsettlement.getPricemethod());
			settlementDetail.setTaxRate(new BigDecimal(tblsettlement.getTaxrate()));
			settlementDetail.setUnitPrice(unitPrice);
			settlementDetail.setAmountWithoutTax(detailAmountWithoutTax);
			settlementDetail.setTaxAmount(detailTaxamount);
			// The tax-inclusive amount is parsed again from the stored string, so it keeps the
			// input's own scale rather than the two decimals of the computed fields.
			settlementDetail.setAmountWithTax(new BigDecimal(tblsettlement.getAmountwithtax()));
			// Discount, deduction and tax-preference fields are passed through unchanged; only the
			// amount fields above are derived.
			settlementDetail.setDiscountWithoutTax(tblsettlement.getDiscountwithouttax());
			settlementDetail.setDiscountTax(tblsettlement.getDiscounttax());
			settlementDetail.setDiscountWithTax(tblsettlement.getDiscountwithtax());
			settlementDetail.setDeductions(tblsettlement.getDeductions());
			settlementDetail.setGoodsNoVer(tblsettlement.getGoodsnover());
			settlementDetail.setGoodsTaxNo(tblsettlement.getGoodstaxno());
			settlementDetail.setTaxPre(tblsettlement.getTaxpre());
			settlementDetail.setTaxPreCon(tblsettlement.getTaxprecon());
			settlementDetail.setZeroTax(tblsettlement.getZerotax());
			settlementDetail.setTaxDedunction(tblsettlement.getTaxdedunction());
			settlementDetail.setOtherRemark(tblsettlement.getOtherremark());

			settlementDetails.add(settlementDetail);
		}

		settlementMain.setAmountWithoutTax(amountWithoutTax);
		settlementMain.setTaxAmount(taxAmount);
		settlementMain.setAmountWithTax(amountWithTax);

		settlementUpload.setSettlementDetails(settlementDetails);
		settlementUpload.setSettlementMain(settlementMain);

		// fastjson serializes the whole upload, header and details together, into the string sent
		// as the message body.
		return JSON.toJSONString(settlementUpload);
	}
	
	private String toSendMessage(List<Tblsettlement> tblsettlements) {
		SettlementMain settlementMain = new SettlementMain();
		// Same first-row header copy as toZyjsSendMessage; callers guarantee at least one row.
		Tblsettlement tblsettlementOne = tblsettlements.get(0);

		settlementMain.setSettlementNo(tblsettlementOne.getTblsettlementPrimarykey().getSettlementno());
		settlementMain.setBusinessBillType(tblsettlementOne.getBusinessbilltype());
		settlementMain.setCooperateFlag(tblsettlementOne.getCooperateflag());
		settlementMain.setCustomeBillType(tblsettlementOne.getCustomebilltype());
		settlementMain.setInvoiceType(tblsettlementOne.getInvoicetype());
		settlementMain.setPredictInvoiceDate(DateFormatUtil.formatDate(tblsettlementOne.getPredictinvoicedate(), "yyyyMMdd"));
		settlementMain.setSettlementPeriod(tblsettlementOne.getSettlementperiod());
		settlementMain.setGroupFlag(tblsettlementOne.getGroupflag());
		settlementMain.setSellerInfoModel(tblsettlementOne.getSellerinfomodel());
		settlementMain.setSellerTaxNo(tblsettlementOne.getSellertaxno());
		settlementMain.setSellerName(tblsettlementOne.getSellername());
		settlementMain.setSellerNo(tblsettlementOne.getSellerno());
		settlementMain.setSellerAddress(tblsettlementOne.getSelleraddress());
		settlementMain.setSellerTel(tblsettlementOne.getSellertel());
		settlementMain.setSellerBankName(tblsettlementOne.getSellerbankname());
		settlementMain.setSellerBankAccount(tblsettlementOne.getSellerbankaccount());
		settlementMain.setSellerManageUnit(tblsettlementOne.getSellermanageunit());
		settlementMain.setPurchaserInfoModel(tblsettlementOne.getPurchaserinfomodel());
		settlementMain.setPurchaserTaxNo(tblsettlementOne.getPurchasertaxno());
		settlementMain.setPurchaserName(tblsettlementOne.getPurchasername());
		settlementMain.setPurchaserNo(tblsettlementOne.getPurchaserno());
		settlementMain.setPurchaserAddress(tblsettlementOne.getPurchaseraddress());
		settlementMain.setPurchaserTel(tblsettlementOne.getPurchasertel());
		settlementMain.setPurchaserBankName(tblsettlementOne.getPurchaserbankname());
		settlementMain.setPurchaserBankAccount(tblsettlementOne.getPurchaserbankaccount());
		settlementMain.setPurchaserManageUnit(tblsettlementOne.getPurchasermanageunit());
		settlementMain.setShipperName(tblsettlementOne.getShippername());
		settlementMain.setShipperNo(tblsettlementOne.getShipperno());
		settlementMain.setConsignerName(tblsettlementOne.getConsignername());
		settlementMain.setConsignerNo(tblsettlementOne.getConsignerno());
		settlementMain.setConsignerTaxNo(tblsettlementOne.getConsignertaxno());
		settlementMain.setOriginViaArrivalPlace(tblsettlementOne.getOriginviaarrivalplace());
		settlementMain.setInfoListName(tblsettlementOne.getInfolistname());
		settlementMain.setVehicleKindNo(tblsettlementOne.getVehiclekindno());
		settlementMain.setVehicleTonnage(tblsettlementOne.getVehicletonnage());
		settlementMain.setTaxRate(tblsettlementOne.getTaxratetotal());
		settlementMain.setDeductions(tblsettlementOne.getDeductionstotal());
		settlementMain.setRemark(tblsettlementOne.getRemark());
		settlementMain.setOriginInvoiceNo(tblsettlementOne.getOrigininvoiceno());
		settlementMain.setOriginInvoiceCode(tblsettlementOne.getOrigininvoicecode());
		settlementMain.setRedNotificationNo(tblsettlementOne.getRednotificationno());
		settlementMain.setConfirmFlag(tblsettlementOne.getConfirmflag());
		settlementMain.setContinueFlag(tblsettlementOne.getContinueflag());
		settlementMain.setLockFlag(tblsettlementOne.getLockflag());

		BigDecimal amountWithoutTax = BigDecimal.ZERO;
		BigDecimal taxAmount = BigDecimal.ZERO;
		BigDecimal amountWithTax = BigDecimal.ZERO;

		List<SettlementDetail> settlementDetails = new ArrayList<>();
		SettlementUpload settlementUpload = new SettlementUpload();
		for (Tblsettlement tblsettlement : tblsettlements) {
			// Totals are plain sums of the stored per-row amounts; nothing checks that net plus
			// tax matches the tax-inclusive amount.
			amountWithoutTax = amountWithoutTax.add(new BigDecimal(tblsettlement.getAmountwithouttax()));
			taxAmount = taxAmount.add(new BigDecimal(tblsettlement.getTaxamount()));
			amountWithTax = amountWithTax.add(new BigDecimal(tblsettlement.getAmountwithtax()));

			SettlementDetail settlementDetail = new SettlementDetail();
			settlementDetail.setSettlementItemNo(tblsettlement.getTblsettlementPrimarykey().getSettlementitemno());
			settlementDetail.setSettlementMethod(tblsettlement.getSettlementmethod());
			settlementDetail.setAcctPeriod(tblsettlement.getAcctperiod());
			settlementDetail.setTransportMethod(tblsettlement.getTransportmethod());
			settlementDetail.setInvoiceGoodsCounterparts(tblsettlement.getInvoicegoodscounterparts());
			settlementDetail.setContractDetailNo(tblsettlement.getContractdetailno());
			settlementDetail.setOrderDetailNo(tblsettlement.getOrderdetailno());
			settlementDetail.setCommFmlyDesc(tblsettlement.getCommfmlydesc());
			settlementDetail.setCommDesc(tblsettlement.getCommdesc());
			settlementDetail.setCategoryDesc(tblsettlement.getCategorydesc());
			settlementDetail.setItemCode(tblsettlement.getItemcode());
			settlementDetail.setItemName(tblsettlement.getItemname());
			settlementDetail.setItemSpec(tblsettlement.getItemspec());
			settlementDetail.setQuantityUnit(tblsettlement.getQuantityunit());
			settlementDetail.setQuantity(new BigDecimal(tblsettlement.getQuantity()));
			settlementDetail.setPriceMethod(tblsettlement.getPricemethod());
			// Only the tax rate is guarded: blank or whitespace text becomes null and the detail's
			// tax rate stays unset, whereas blank unit price or amount fields below would throw
			// NumberFormatException.
			String taxRate = StringUtils.trimToNull(tblsettlement.getTaxrate());
			if (taxRate != null) {
				settlementDetail.setTaxRate(new BigDecimal(taxRate));
			}
			// Unit price, net amount and tax amount are taken as stored, unlike the recomputed
			// values in toZyjsSendMessage.
			settlementDetail.setUnitPrice(new BigDecimal(tblsettlement.getUnitprice()));
			settlementDetail.setAmountWithoutTax(new BigDecimal(tblsettlement.getAmountwithouttax()));
			settlementDetail.setTaxAmount(new BigDecimal(tblsettlement.getTaxamount()));
			settlementDetail.setAmountWithTax(new BigDecimal(tblsettlement.getAmountwithtax()));
			settlementDetail.setDiscountWithoutTax(tblsettlement.getDiscountwithouttax());
			settlementDetail.setDiscountTax(tblsettlement.getDiscounttax());
			settlementDetail.setDiscountWithTax(tblsettlement.getDiscountwithtax());
			settlementDetail.setDeductions(tblsettlement.getDeductions());
			settlementDetail.setGoodsNoVer(tblsettlement.getGoodsnover());
			settlementDetail.setGoodsTaxNo(tblsettlement.getGoodstaxno());
			settlementDetail.setTaxPre(tblsettlement.getTaxpre());
			settlementDetail.setTaxPreCon(tblsettlement.getTaxprecon());
			settlementDetail.setZeroTax(tblsettlement.getZerotax());
			settlementDetail.setTaxDedunction(tblsettlement.getTaxdedunction());
			settlementDetail.setOtherRemark(tblsettlement.getOtherremark());

			settlementDetails.add(settlementDetail);
		}

		// Header amounts are the totals summed in the loop; the header tax rate was set earlier
		// from taxratetotal.
		settlementMain.setAmountWithoutTax(amountWithoutTax);
		settlementMain.setTaxAmount(taxAmount);
		settlementMain.setAmountWithTax(amountWithTax);

		settlementUpload.setSettlementDetails(settlementDetails);
		settlementUpload.setSettlementMain(settlementMain);

		return JSON.toJSONString(settlementUpload);
	}

}

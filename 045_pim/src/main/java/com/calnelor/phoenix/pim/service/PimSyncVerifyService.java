/*
 * Processes one verification-archive invoice sync request inside a single transaction. It
 * validates the MQ message, asks the common service which operation applies to the invoice code
 * and number, then inserts or updates the invoice main row, the vehicle spread row for vehicle
 * invoices, a history record and the detail items. Outcomes are closed through commonDealReqReply
 * with status 1 for success or 2 for failure, passing this service along with the request entity.
 * handleReply and sendReplyMsg publish replies to the verify reply topic, and checkVerifyMatch
 * separately builds a comparison map between a stored invoice and a verification payload.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.match.client.model.MsTransform;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyRequest;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimVeriStatusEnum;
import com.calnelor.phoenix.pim.common.enums.TaxReformFlagEnum;
import com.calnelor.phoenix.pim.common.mapstuct.PimInvoiceMainMapper;
import com.calnelor.phoenix.pim.common.util.PimCommonUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceSpreadDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSpreadEntity;
import com.calnelor.phoenix.tools.enums.InvoiceTypeEnum;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 处理国税验真档发票同步的service
 */
@Service
public class PimSyncVerifyService extends PimSyncBaseService{

	private static final Logger logger = LoggerFactory.getLogger(PimSyncVerifyService.class);

	@Autowired
	IDGenerator idGenerator;

	@Autowired
	PimSyncCommonService pimSyncCommonService;

	@Autowired
	PimExternalService pimExternalService;

	@Autowired
	PimSyncValidateService pimSyncValidateService;

	@Autowired
	RabbitmqService rabbitmqService;

	@Autowired
	PimInvoiceMainDao pimInvoiceMainDao;

	@Autowired
	PimInvoiceSpreadDao pimInvoiceSpreadDao;

	@Autowired
	PimInvoiceMainMapper pimInvoiceMainMapper;

	@Autowired
	PimCommonService pimCommonService;

	//国税验真档案发票同步
	@Transactional
	public boolean handle(PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncVerifyRequest verifyRequest,boolean isMakeUp) {
		logger.info("处理国税验真档发票同步逻辑--开始，inReqId[{}],msgId[{}]",reqEntity.getId(),verifyRequest.getMsgId());

		//校验MQ消息
		Response validateResponse = this.pimSyncValidateService.validateVerify(verifyRequest);
		// A Fail code from validateVerify stops processing before any lookup or write; the request
		// is closed with status 2 and the validator's message behind a fixed prefix.
		if(Response.Fail.equals(validateResponse.getCode())){
			logger.error("处理国税验真档发票同步逻辑--MQ消息校验失败！！！ msgId[{}],inReqId[{}]，failMsg[{}]",
					new Object[]{verifyRequest.getMsgId(),reqEntity.getId(),validateResponse.getMessage()});
			this.pimSyncCommonService.commonDealReqReply(
					2,
					"消息校验失败:"+validateResponse.getMessage(),
					reqEntity,
					this,
					isMakeUp);
			return false;
		}

		//获取同步操作
		int reqFrom = reqEntity.getReqFrom();
		String invoiceCode = reqEntity.getInvoiceCode();
		String invoiceNo = reqEntity.getInvoiceNo();
		// getSyncOpType decides the operation from origin, code and number; below, 4 means several
		// main rows exist, 2 and 3 both take the update path, 1 takes the insert path, and any
		// other value counts as unknown.
		PimSyncOpType syncOpType = this.pimSyncCommonService.getSyncOpType(reqFrom, invoiceCode, invoiceNo);
		//主表存在多条记录
		if(syncOpType.getOpType()==4){
			this.pimSyncCommonService.commonDealReqReply(
					2,
					"发票主表存在多条记录",
					reqEntity,
					this,
					isMakeUp);
			return false;
		}
		//更新
		else if(syncOpType.getOpType()==3
				||syncOpType.getOpType()==2){
			// The boolean from updateInvoiceInfo alone chooses reply status 1 or 2 and the
			// matching message.
			if(updateInvoiceInfo(verifyRequest,syncOpType)){
				this.pimSyncCommonService.commonDealReqReply(
						1,
						"国税验真信息更新成功",
						reqEntity,
						this,
						isMakeUp);
				return true;
			}else{
				this.pimSyncCommonService.commonDealReqReply(
						2,
						"国税验真信息更新失败",
						reqEntity,
						this,
						isMakeUp);
				return false;
			}
		}
		//新增
		else if(syncOpType.getOpType()==1){
			// The new id is allocated here and stored on syncOpType because insertInvoiceInfo
			// reads it from there for the main row, the spread row and the items.
			syncOpType.setOpInvoiceId(this.idGenerator.nextId());
			if(insertInvoiceInfo(verifyRequest,syncOpType)){
				this.pimSyncCommonService.commonDealReqReply(
						1,
						"国税验真信息新增成功",
						reqEntity,
						this,
						isMakeUp);
				return true;
			}else{
				this.pimSyncCommonService.commonDealReqReply(
						2,
						"国税验真信息新增失败",
						reqEntity,
						this,
						isMakeUp);
				return false;
			}
		}else{
			// An unknown op type is only logged and returns false; commonDealReqReply is not
			// called for it.
			logger.info("处理国税验真档发票同步逻辑--未知权限，inReqId[{}],msgId[{}],opType[{}]",
					new Object[]{reqEntity.getId(),verifyRequest.getMsgId(),syncOpType.getOpType()});
			return false;
		}
	}

	//处理MQ回复
	@Override
	public boolean handleReply(PimInvoiceInRespEntity respEntity, String replyJson, boolean isMakeUp) {
		logger.info("处理国税验真档发票同步逻辑--回复MQ消息：{}",replyJson);
		try{
			// Status 1 is persisted first; if no row is updated, the method returns false and
			// nothing is published. For make-up runs, the status is saved but the MQ send is
			// skipped.
			respEntity.setRespStatus(1);
			int updateCount = this.pimSyncCommonService.updateRespEntity(respEntity);
			if(updateCount<=0){
				return false;
			}
			if(!isMakeUp){
				this.rabbitmqService.sendByTopicExchange("pim.resp.verify.queue", replyJson);
			}
			return true;
		}catch (Exception e){
			logger.error("处理国税验真档发票同步逻辑--回复MQ消息异常！！！",e);
			// Any exception from the update or the send marks the response entity 2 and saves it
			// again.
			respEntity.setRespStatus(2);
			this.pimSyncCommonService.updateRespEntity(respEntity);
			return false;
		}
	}

	//发送MQ消息
	@Override
	public void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse) {
		// Serializes the response with fastjson and publishes it to the same topic as handleReply,
		// without touching any response entity.
		String replyJsonStr = JSON.toJSONString(syncResponse);
		logger.info("处理国税验真档发票同步逻辑--回复MQ消息：{}",replyJsonStr);
		this.rabbitmqService.sendByTopicExchange("pim.resp.verify.queue", replyJsonStr);
	}

	/**
	 * 新增国税验真信息
	 */
	private boolean insertInvoiceInfo(MsPimInvoiceSyncVerifyRequest verifyRequest, PimSyncOpType syncOpType){
		Long invoiceId = syncOpType.getOpInvoiceId();
		MsPimInvoiceSyncVerifyMain verifyMain = verifyRequest.getInvoiceMain();
		// The generated id is also written back onto the request payload, so the payload carries
		// the new row's id.
		verifyMain.setId(invoiceId);
		//拷贝信息
		PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
		invoiceEntity.setId(invoiceId);
		invoiceEntity.setInvoiceCode(verifyMain.getInvoiceCode());
		invoiceEntity.setInvoiceNo(verifyMain.getInvoiceNo());
		invoiceEntity.setCreateUserId(verifyMain.getVeriUserId());
		invoiceEntity.setCreateUserName(verifyMain.getVeriUserName());
		try {
			// The verify-specific field list is copied first, then the common list from
			// PimCommonUtil; a BeansException returns false before any database write.
			PimBeanUtil.copyProperties(verifyMain, invoiceEntity, PimCommonUtil.SYNC_VERIFY_FIELDS_MAIN);
			PimBeanUtil.copyProperties(verifyMain, invoiceEntity, PimCommonUtil.SYNC_COMM_FIELDS_MAIN);
		} catch (BeansException e) {
			logger.error("处理国税验真档发票同步逻辑--拷贝信息异常！",e);
			return false;
		}
		logger.info("处理国税验真档发票同步逻辑--拷贝信息执行完毕");
		// New rows always get the pilot tax-reform flag, the request's origin and a successful
		// verification status.
		invoiceEntity.setTaxReformFlag(TaxReformFlagEnum.PILOT.code());//默认试点企业
		invoiceEntity.setInvoiceOrig(verifyRequest.getReqFrom());
		invoiceEntity.setStatus(verifyMain.getStatus());
		invoiceEntity.setUpdateUserId(verifyMain.getVeriUserId());
		invoiceEntity.setUpdateUserName(verifyMain.getVeriUserName());
		invoiceEntity.setVeriStatus(PimVeriStatusEnum.SUCCESS_VERIFY.code());//验真成功
		invoiceEntity.setPdfUrl(verifyMain.getPdfUrl());//pdf地址
		invoiceEntity.setRecogInvoiceImageUrl(verifyMain.getRecogInvoiceImageUrl());//图片地址
		// A negative amount with tax marks the invoice colour as 2. For example, "-100.00" makes
		// ZERO.compareTo return 1, while "0" or "100" leave the colour unset. A non-empty string
		// that BigDecimal cannot parse throws NumberFormatException.
		String amountWithTax = verifyMain.getAmountWithTax();
		//含税金额为负数时标记为红字发票
		if (!CommonUtils.isEmpty(amountWithTax)
			&& BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax))==1){
			invoiceEntity.setInvoiceColor(2);
		}
		// analysisIssueMessage runs before the insert, so any fields it fills are stored with the
		// row.
		pimCommonService.analysisIssueMessage(invoiceEntity);
		this.pimInvoiceMainDao.insertSelective(invoiceEntity);

		// For vehicle invoices, the mapper builds a spread row from the payload that shares the
		// main row's id.
		if (InvoiceTypeEnum.VEHICLE.value().equals(invoiceEntity.getInvoiceType())){
			PimInvoiceSpreadEntity pimInvoiceSpreadEntity = pimInvoiceMainMapper.syncVerifyMainToSpreadEntity(verifyMain);
			pimInvoiceSpreadEntity.setId(invoiceId);
			this.pimInvoiceSpreadDao.insert(pimInvoiceSpreadEntity);
			logger.info("机动车新增成功insertInvoiceInfo");
		}

		//添加历史
		this.pimSyncCommonService.addInvoiceHistory(
				invoiceEntity,
				PimOriginEnum.VERIFY.code(), // modifyFrom,验真同步
				0, // modifyType新增0
				invoiceEntity.getUpdateUserId(),
				invoiceEntity.getUpdateUserName(),
				"国税验真同步新增"); // modifyRemark
		//拷贝明细
		List<MsPimInvoiceSyncDetail> detailList = this.pimExternalService.getVerifyDetails(verifyMain.getVeriInvoiceId(),verifyMain.getInvoiceType());
		// Details are fetched by the payload's verification invoice id and type; a null or empty
		// list skips items. A BeansException while inserting items returns false after the main,
		// spread and history rows were already written in this transaction.
		if(!CollectionUtils.isEmpty(detailList)){
			try {
				this.pimSyncCommonService.insertInvoiceItems(detailList,invoiceId,verifyMain.getInvoiceCode(),verifyMain.getInvoiceNo());
			} catch (BeansException e) {
				logger.error("处理国税验真档发票同步逻辑--拷贝发票明细信息异常！",e);
				return false;
			}
		}

		logger.info("处理国税验真档发票同步逻辑新增成功");
		return true;
	}

	/**
	 * 更新国税验真信息
	 */
	private boolean updateInvoiceInfo(MsPimInvoiceSyncVerifyRequest verifyRequest,PimSyncOpType syncOpType){
		MsPimInvoiceSyncVerifyMain verifyMain = verifyRequest.getInvoiceMain();
		// commonCopyProperties fills a fresh entity from the payload using the origin and the
		// existing record on syncOpType; a false result returns before any write.
		PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
		//进行拷贝
		if(!this.pimSyncCommonService.commonCopyProperties(verifyRequest.getReqFrom(),verifyMain,invoiceEntity,syncOpType)){
			return false;
		}
		logger.info("处理国税验真档发票同步逻辑--拷贝信息执行完毕");
		// Unlike the insert path, the status is not copied straight from the payload.
		// getStatusForUpdate combines the incoming status, the verify origin and the stored
		// entity.
		Integer status = this.pimSyncCommonService.getStatusForUpdate(verifyMain.getStatus(), null, PimOriginEnum.VERIFY.code(), syncOpType.getInvoiceEntity());
		invoiceEntity.setStatus(status);//发票状态
		invoiceEntity.setUpdateUserId(verifyMain.getVeriUserId());
		invoiceEntity.setUpdateUserName(verifyMain.getVeriUserName());
		invoiceEntity.setVeriStatus(PimVeriStatusEnum.SUCCESS_VERIFY.code());//验真成功
		// This applies the same negative-amount red-invoice rule as the insert path.
		String amountWithTax = verifyMain.getAmountWithTax();
		//含税金额为负数时标记为红字发票
		if (!CommonUtils.isEmpty(amountWithTax)
				&& BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax))==1){
			invoiceEntity.setInvoiceColor(2);
		}
		pimCommonService.analysisIssueMessage(invoiceEntity);
		// The id is set last, right before the selective update, so only non-null fields overwrite
		// the existing row.
		invoiceEntity.setId(syncOpType.getOpInvoiceId());
		this.pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);

		// The spread row may be absent for an existing invoice, so it is looked up by id and then
		// inserted or selectively updated.
		if (InvoiceTypeEnum.VEHICLE.value().equals(invoiceEntity.getInvoiceType())){
			PimInvoiceSpreadEntity pimInvoiceSpreadEntity = pimInvoiceMainMapper.syncVerifyMainToSpreadEntity(verifyMain);
			pimInvoiceSpreadEntity.setId(syncOpType.getOpInvoiceId());
			PimInvoiceSpreadEntity pimInvoiceSpreadEntityOne = this.pimInvoiceSpreadDao.selectByPrimaryKey(syncOpType.getOpInvoiceId());
			if (null == pimInvoiceSpreadEntityOne){
				logger.info("机动车新增成功updateInvoiceInfo");
				this.pimInvoiceSpreadDao.insertSelective(pimInvoiceSpreadEntity);
			}else {
				logger.info("机动车更新成功updateInvoiceInfo");
				this.pimInvoiceSpreadDao.updateByPrimaryKeySelective(pimInvoiceSpreadEntity);
			}
		}

		//添加历史
		this.pimSyncCommonService.addInvoiceHistory(
				invoiceEntity,
				PimOriginEnum.VERIFY.code(), // modifyFrom,验真同步
				1, // modifyType 更新1
				invoiceEntity.getUpdateUserId(),
				invoiceEntity.getUpdateUserName(),
				"国税验真同步更新"); // modifyRemark
		//拷贝明细
		List<MsPimInvoiceSyncDetail> detailList = this.pimExternalService.getVerifyDetails(verifyMain.getVeriInvoiceId(),verifyMain.getInvoiceType());
		// Items are replaced only when details come back; there is no BeansException catch on this
		// path, so such an exception leaves handle instead of returning false.
		if(!CollectionUtils.isEmpty(detailList)){
			this.pimSyncCommonService.updateInvoiceItems(detailList,syncOpType.getOpInvoiceId(),verifyMain.getInvoiceCode(),verifyMain.getInvoiceNo());
		}

		logger.info("处理国税验真档发票同步逻辑更新成功");
		return true;
	}

	/**
	 * 组装验真比对信息，并从备注中解析salesbillNo
	 */
	public Map<String, Object> checkVerifyMatch(PimInvoiceMainEntity invoiceEntity, MsPimInvoiceSyncVerifyMain verifyMain){
		// The map always has the keys flag, salesbillNo and matchTransform; flag stays an empty
		// string. A null invoice leaves the origin fields unset, and a null payload leaves
		// salesbillNo empty.
		Map<String, Object> resultMap = Maps.newHashMap();

		MsTransform matchTransform = new MsTransform();
		String salesbillNo = "";
		String flag = "";
		if(null != invoiceEntity){
			matchTransform.setInvoiceId(invoiceEntity.getId());
			// Stored amounts and status are converted with toString, so a null value on a non-null
			// entity throws NullPointerException.
			matchTransform.setOriginAmountWithoutTax(invoiceEntity.getAmountWithoutTax().toString());
			matchTransform.setOriginAmountWithTax(invoiceEntity.getAmountWithTax().toString());
			matchTransform.setOriginTaxAmount(invoiceEntity.getTaxAmount().toString());
			matchTransform.setOriginStatus(invoiceEntity.getStatus().toString());
		}
		if(null != verifyMain){
			//从remark中解析订单号
			salesbillNo = this.pimSyncCommonService.getSalesbillNoByRemark(verifyMain.getRemark());

			// The payload amounts are passed as strings unchanged, while the status is converted
			// with toString.
			matchTransform.setAmountWithoutTax(verifyMain.getAmountWithoutTax());
			matchTransform.setAmountWithTax(verifyMain.getAmountWithTax());
			matchTransform.setTaxAmount(verifyMain.getTaxAmount());
			matchTransform.setStatus(verifyMain.getStatus().toString());
		}

		resultMap.put("flag", flag);
		resultMap.put("salesbillNo", salesbillNo);
		resultMap.put("matchTransform", matchTransform);
		return resultMap;
	}

}

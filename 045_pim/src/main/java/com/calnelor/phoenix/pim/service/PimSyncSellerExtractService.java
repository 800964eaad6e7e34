/*
 * Processes seller-side collaborative extract invoice sync requests: it validates the request,
 * asks the common sync service whether the invoice key already exists, then inserts or updates the
 * invoice main row, a history record and the detail items. handle is the transactional entry
 * point. It dispatches on the op type: 1 inserts under a freshly generated id, 2 and 3 update the
 * existing invoice, 4 means more than one main row matched and fails. Each branch except the
 * unknown one records its outcome through commonDealReqReply, with status 1 for success and 2 for
 * failure. checkExtractMatch stands apart and packs stored and extracted amounts into a comparison
 * map.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.match.client.model.MsTransform;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractRequest;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.TaxReformFlagEnum;
import com.calnelor.phoenix.pim.common.mapstuct.PimSyncSellerMapper;
import com.calnelor.phoenix.pim.common.util.PimCommonUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceAttachImageDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 销方协同抽取档发票同步实现
 */
@Service
public class PimSyncSellerExtractService extends PimSyncBaseService {

	private static final Logger logger = LoggerFactory.getLogger(PimSyncSellerExtractService.class);

	/**
	 * Supplies the primary key for newly inserted invoices; handle assigns it before
	 * insertInvoiceInfo runs.
	 */
	@Autowired
	IDGenerator idGenerator;

	@Autowired
	PimInvoiceAttachImageDao pimInvoiceAttachImageDao;

	@Autowired
	PimSyncCommonService pimSyncCommonService;

	@Autowired
	PimCommonService pimCommonService;

	@Autowired
	PimSyncValidateService pimSyncValidateService;

	@Autowired
	RabbitmqService rabbitmqService;

	@Autowired
	PimExternalService pimExternalService;

	@Autowired
	PimInvoiceMainDao pimInvoiceMainDao;

	@Autowired
	PimSyncSellerService pimSyncSellerService;
	
	@Autowired
	PimSyncSellerMapper pimSyncSellerMapper;

	/**
	 * MQ请求信息处理
	 */
	@Transactional
	public boolean handle(PimInvoiceInReqEntity reqEntity,
			MsPimInvoiceSyncSellerExtractRequest sellerExtractRequest, boolean isMakeUp) {
		logger.info("处理销方协同抽取档发票同步逻辑--开始，inReqId[{}],msgId[{}]", reqEntity.getId(),
				sellerExtractRequest.getMsgId());

		// 校验基础信息，若有误，则拒绝处理本次更新或新增请求
		Response validateResponse = pimSyncValidateService.validateSellerExtract(sellerExtractRequest);
		// A failed validation replies with status 2 and the validator's message before any lookup
		// or write happens.
		if (Response.Fail.equals(validateResponse.getCode())) {
			logger.error("处理销方协同抽取档发票同步逻辑--MQ消息校验失败！！！ msgId[{}],inReqId[{}]，failMsg[{}]",
					sellerExtractRequest.getMsgId(), reqEntity.getId(), validateResponse.getMessage());
			pimSyncCommonService.commonDealReqReply(2,
					"消息校验失败:" + validateResponse.getMessage(), reqEntity, this, isMakeUp);
			return false;
		}

		// 校验基础信息完毕，则根据发票来源、发票代码以及发票号码，查询当前数据库中是否已存在发票数据
		int reqFrom = reqEntity.getReqFrom();
		String invoiceCode = reqEntity.getInvoiceCode();
		String invoiceNo = reqEntity.getInvoiceNo();
		// The op type comes from looking up existing main rows by origin, invoice code and invoice
		// number; it also carries the existing invoice id and entity that the update path relies
		// on.
		PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqFrom, invoiceCode, invoiceNo);

		// Op type 4 means the main table holds several rows for this key, so the request is
		// rejected rather than picking one.
		if (syncOpType.getOpType() == 4) {
			// 操作类型为错误，则返回失败
			pimSyncCommonService.commonDealReqReply(2, "发票主表存在多条记录!!!",
					reqEntity, this, isMakeUp);
			return false;
		} else if (syncOpType.getOpType() == 3
				|| syncOpType.getOpType() == 2) {
			// 操作类型为更新
			if (updateInvoiceInfo(reqEntity, sellerExtractRequest, syncOpType)) {
				pimSyncCommonService.commonDealReqReply(1, "销方协同抽取信息更新成功",
						reqEntity, this, isMakeUp);
				return true;
			} else {
				pimSyncCommonService.commonDealReqReply(2, "销方协同抽取信息更新失败",
						reqEntity, this, isMakeUp);
				return false;
			}
		} else if (syncOpType.getOpType() == 1) {
			// 操作类型为新增，则将发票、发票明细新增入库
			syncOpType.setOpInvoiceId(idGenerator.nextId());
			if (insertInvoiceInfo(sellerExtractRequest, syncOpType)) {
				pimSyncCommonService.commonDealReqReply(1, "销方协同抽取信息新增成功",
						reqEntity, this, isMakeUp);
				return true;
			} else {
				pimSyncCommonService.commonDealReqReply(2, "销方协同抽取信息新增失败",
						reqEntity, this, isMakeUp);
				return false;
			}
		} else {
			// 操作类型为未知，则返回失败
			logger.info("处理销方协同抽取档发票同步逻辑--未知权限，inReqId[{}],msgId[{}],opType[{}]", reqEntity.getId(),
					sellerExtractRequest.getMsgId(), syncOpType.getOpType());
			// An unrecognised op type only logs and returns false; unlike the other branches, no
			// reply record is written.
			return false;
		}

	}

	@Override
	public boolean handleReply(PimInvoiceInRespEntity respEntity, String replyJson, boolean isMakeUp) {
		logger.info("处理销方协同抽取档发票同步逻辑--回复MQ消息：{}", replyJson);
		try {
			// The status is set to 1 before persisting; if no row is updated, false is returned
			// and the status is not reset.
			respEntity.setRespStatus(1);
			int updateCount = pimSyncCommonService.updateRespEntity(respEntity);
			if (updateCount <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			logger.error("处理销方协同抽取档发票同步逻辑--回复MQ消息异常！！！", e);
			// On any exception the status becomes 2 and is written again; an exception from this
			// second write propagates to the caller.
			respEntity.setRespStatus(2);
			pimSyncCommonService.updateRespEntity(respEntity);
			return false;
		}
	}

	@Override
	public void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse) {
		// The reply is only serialised and logged; nothing is published from this method.
		String replyJsonStr = JSON.toJSONString(syncResponse);
		logger.info("处理销方协同抽取档发票同步逻辑--回复MQ消息：{}", replyJsonStr);
	}

	/**
	 * 信息新增入库
	 */
	private boolean insertInvoiceInfo(MsPimInvoiceSyncSellerExtractRequest sellerExtractRequest,
			PimSyncOpType syncOpType) {
		// 新增入库时，操作类型的发票Id就是新的Id
		Long invoiceId = syncOpType.getOpInvoiceId();
		// 设置主表实体基本信息
		MsPimInvoiceSyncSellerExtractMain sellerExtractMain = sellerExtractRequest.getInvoiceMain();
		// The new id is also written back onto the request's main object, so later mapping from it
		// carries the same id.
		sellerExtractMain.setId(invoiceId);

		// 实体化一个主表信息供数据库新增
		PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
		invoiceEntity.setId(invoiceId);
		invoiceEntity.setInvoiceCode(sellerExtractMain.getInvoiceCode());
		invoiceEntity.setInvoiceNo(sellerExtractMain.getInvoiceNo());
		invoiceEntity.setCreateUserId(sellerExtractMain.getSellerUserId());
		invoiceEntity.setCreateUserName(sellerExtractMain.getSellerUserName());

		// 拷贝信息
		try {
			// Extract-specific fields are copied first, then common fields; a BeansException from
			// either copy returns false before any database write.
			PimBeanUtil.copyProperties(sellerExtractMain, invoiceEntity,
					PimCommonUtil.SYNC_SELLER_EXTRACT_FIELDS_MAIN);
			PimBeanUtil.copyProperties(sellerExtractMain, invoiceEntity, PimCommonUtil.SYNC_COMM_FIELDS_MAIN);
			// Both origin columns take the request source and are set after the copies, so the
			// property copy cannot overwrite them.
			invoiceEntity.setInvoiceOrig(sellerExtractRequest.getReqFrom());
			invoiceEntity.setSellerOrigin(sellerExtractRequest.getReqFrom());
		} catch (BeansException e) {
			logger.error("处理销方协同抽取档发票同步逻辑--拷贝信息异常！", e);
			return false;
		}

		logger.info("处理销方协同抽取档发票同步逻辑--拷贝信息执行完毕");

		// 设置其他列，都是系统信息
		invoiceEntity.setTaxReformFlag(TaxReformFlagEnum.PILOT.code());
		invoiceEntity.setRedStatus(sellerExtractMain.getRedStatus());
		invoiceEntity.setStatus(sellerExtractMain.getStatus());
		invoiceEntity.setUpdateUserId(sellerExtractMain.getSellerUserId());
		invoiceEntity.setUpdateUserName(sellerExtractMain.getSellerUserName());
		// 处理红字金额
		pimSyncSellerService.dealRedInfo(pimSyncSellerMapper.sellerExtractToRedBean(sellerExtractMain));
		logger.info("处理销方协同抽取档发票同步逻辑--计算逻辑信息执行完毕");
		
		// 蓝票负数改红票
		String amountWithTax = sellerExtractMain.getAmountWithTax();
		if (!CommonUtils.isEmpty(amountWithTax)) {
			// compareTo returning 1 means zero is greater than the amount, so only a negative
			// total marks the invoice colour as 2; for example "-100.00" sets it, while "0" or
			// "50" leave it unset. A non-numeric string throws NumberFormatException out of the
			// transactional handle.
			if (BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) == 1) {
				invoiceEntity.setInvoiceColor(2);
			}
		}
		
		// 解析扣税类型message字段
		pimCommonService.analysisIssueMessage(invoiceEntity);

		// 发票信息入库
		pimInvoiceMainDao.insertSelective(invoiceEntity);

		// 新增发票履历表
		pimSyncCommonService.addInvoiceHistory(invoiceEntity, PimOriginEnum.SELLER_EXTRACT.code(),
				0, invoiceEntity.getUpdateUserId(), invoiceEntity.getUpdateUserName(),
				"销方协同抽取同步新增");

		// 发票信息入库完毕，新增发票明细信息
		List<MsPimInvoiceSyncDetail> detailList = sellerExtractRequest.getInvoiceDetails();
		// Details are written only when the list is non-empty; a copy failure here returns false
		// after the main row and history have already been written in the same transaction.
		if (!CollectionUtils.isEmpty(detailList)) {
			try {
				pimSyncCommonService.insertInvoiceItems(detailList, invoiceId, sellerExtractMain.getInvoiceCode(),
						sellerExtractMain.getInvoiceNo());
				logger.info("处理销方协同抽取档发票同步逻辑--新增发票明细信息执行完毕");
			} catch (BeansException e) {
				logger.error("处理销方协同抽取档发票同步逻辑--拷贝发票明细信息异常！", e);
				return false;
			}
		}

		return true;
	}

	/**
	 * 信息更新入库
	 */
	private boolean updateInvoiceInfo(PimInvoiceInReqEntity reqEntity,
			MsPimInvoiceSyncSellerExtractRequest sellerExtractRequest, PimSyncOpType syncOpType) {
		// 设置主表实体基本信息
		MsPimInvoiceSyncSellerExtractMain sellerExtractMain = sellerExtractRequest.getInvoiceMain();

		// 实体化一个主表信息供数据库更新
		PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();

		// 处理特殊字段后直接拷贝信息
		if (!pimSyncCommonService.commonCopyProperties(sellerExtractRequest.getReqFrom(), sellerExtractMain,
				invoiceEntity, syncOpType)) {
			// The shared copy step handles the special fields for this origin; if it reports
			// failure, nothing is written.
			return false;
		}

		logger.info("处理销方协同抽取档发票同步逻辑--拷贝信息执行完毕");

		// 获取红冲状态
		Integer redStatus = pimSyncCommonService.getRedStatusForUpdate(sellerExtractMain.getRedStatus(),
				syncOpType.getInvoiceEntity());
		logger.info("处理销方协同抽取档发票同步逻辑--获取红冲状态执行完毕，redStatus[{}]", redStatus);

		// 获取发票状态
		Integer status = pimSyncCommonService.getStatusForUpdate(sellerExtractMain.getStatus(), redStatus,
				PimOriginEnum.SELLER_EXTRACT.code(), syncOpType.getInvoiceEntity());
		logger.info("处理销方协同抽取档发票同步逻辑--获取发票状态执行完毕，status[{}]", status);

		// 设置其他列，都是系统信息
		invoiceEntity.setRedStatus(redStatus);
		invoiceEntity.setStatus(status);
		invoiceEntity.setUpdateUserId(sellerExtractMain.getSellerUserId());
		invoiceEntity.setUpdateUserName(sellerExtractMain.getSellerUserName());
		logger.info("处理销方协同抽取档发票同步逻辑--计算逻辑信息执行完毕");
		
		// 蓝票负数改红票
		String amountWithTax = sellerExtractMain.getAmountWithTax();
		if (!CommonUtils.isEmpty(amountWithTax)) {
			// Unlike the insert path, red-amount handling runs only when a total is present, and
			// the colour rule is the same as on insert: a negative total sets colour 2.
			if (BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) == 1) {
				invoiceEntity.setInvoiceColor(2);
			}
			// 解析并设置红字金额
			pimSyncSellerService.dealRedInfo(pimSyncSellerMapper.sellerExtractToRedBean(sellerExtractMain));
		}
		
		logger.info("处理销方协同抽取档发票同步逻辑--自定义字段:{}", invoiceEntity.getExt5());

		// 设置主键更新信息
		invoiceEntity.setId(syncOpType.getOpInvoiceId());

		// 更新 当发票为蓝发 采验灯状态 红冲状态等信息
		pimSyncSellerService.checkCover(invoiceEntity);

		// 解析扣税类型message字段
		pimCommonService.analysisIssueMessage(invoiceEntity);

		// 发票信息入库更新
		pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);

		// 新增发票履历表
		pimSyncCommonService.addInvoiceHistory(invoiceEntity, PimOriginEnum.SELLER_EXTRACT.code(),
				1, invoiceEntity.getUpdateUserId(), invoiceEntity.getUpdateUserName(),
				"销方协同抽取同步更新");

		logger.info("处理销方协同抽取档发票同步逻辑--更新发票信息执行完毕");

		// 发票信息更新完毕，更新发票明细信息
		List<MsPimInvoiceSyncDetail> detailList = sellerExtractRequest.getInvoiceDetails();
		if (!CollectionUtils.isEmpty(detailList)) {
			// Detail rows are updated under the existing invoice id from the op type, not an id
			// from the message.
			pimSyncCommonService.updateInvoiceItems(detailList, syncOpType.getOpInvoiceId(),
					sellerExtractMain.getInvoiceCode(), sellerExtractMain.getInvoiceNo());

			logger.info("处理销方协同抽取档发票同步逻辑--更新发票明细信息执行完毕");
		}

		// Success is returned even when no details were sent; only the main row and history were
		// touched.
		return true;
	}
	
	/**
	 * 协同抽取比对
	 */
	public Map<String,Object> checkExtractMatch(PimInvoiceMainEntity invoiceEntity, MsPimInvoiceSyncSellerExtractMain extractMain){
		// Either argument may be null; the matching side of the transform is then left unset,
		// while the map still gets all three keys.
		Map<String,Object> resultMap = Maps.newHashMap();
		MsTransform matchTransform  = new MsTransform();
		String salesbillNo = "";
        String flag = "";
        
        // Values from the stored invoice fill the origin fields; the extract fills the plain
        // fields, giving the two sides to compare.
        if(null != invoiceEntity){
        	matchTransform.setInvoiceId(invoiceEntity.getId());
        	matchTransform.setOriginAmountWithoutTax(invoiceEntity.getAmountWithoutTax().toString());
        	matchTransform.setOriginAmountWithTax(invoiceEntity.getAmountWithTax().toString());
        	matchTransform.setOriginTaxAmount(invoiceEntity.getTaxAmount().toString());
        	matchTransform.setOriginStatus(invoiceEntity.getStatus().toString());
        }
        
        if(null != extractMain){
        	matchTransform.setAmountWithoutTax(extractMain.getAmountWithoutTax());
        	matchTransform.setAmountWithTax(extractMain.getAmountWithTax());
        	matchTransform.setTaxAmount(extractMain.getTaxAmount());
        	matchTransform.setStatus(extractMain.getStatus().toString());
        	// The bill number comes from the extract's business number; it stays an empty string
        	// when no extract is given.
        	salesbillNo = extractMain.getBussinessNo();
        }
        
        // The flag is always an empty string here; nothing in this method assigns it another
        // value.
        resultMap.put("flag", flag);
        resultMap.put("salesbillNo", salesbillNo);
        resultMap.put("matchTransform", matchTransform);

        return resultMap;
	}
}

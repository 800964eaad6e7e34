/*
 * Handles an image-recognition sync request for one invoice. handle asks the common service
 * whether the invoice is new, already present, or present more than once. It then inserts or
 * updates the invoice main row, its detail lines and its attached images, writes a history entry
 * and sends a success or failure reply. After a successful write, if the purchaser group uses
 * reimbursement, it locks the linked bill in Redis and hands the bill sync to a callback run by
 * the transactional event service. It then copies an organization extension value onto the
 * invoice. handleReply and sendReplyMsg publish the reply JSON to a topic exchange, and
 * checkRecogMatch compares recognized amounts with a stored invoice for its own callers.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.match.client.model.MsTransform;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimBillSyncRecognizeMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAttachImage;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.client.ucenter.model.OrgExtension;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.GroupFunctionConfigTools;
import com.calnelor.phoenix.pim.common.enums.BillTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimRecogStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimReimbursementStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.enums.TaxReformFlagEnum;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.common.util.PimCommonUtil;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceAttachImageDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.tools.enums.MatchStatusEnum;
import com.calnelor.phoenix.tools.transaction.TransactionalEventService;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Overrides handleReply and sendReplyMsg from PimSyncBaseService, and passes itself to
 * commonDealReqReply in each branch of handle.
 */
@Service
public class PimSyncRecognizeService extends PimSyncBaseService {

	private static final Logger logger = LoggerFactory.getLogger(PimSyncRecognizeService.class);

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
	PimInvoiceMainDao pimInvoiceMainDao;
	@Autowired
	PimSyncBillService syncBillService;
	/**
	 * groupTools and groupFunctionConfigTools hold the same type: insertInvoiceInfo and
	 * updateInvoiceInfo read groupTools, while handle reads groupFunctionConfigTools.
	 */
	@Autowired
	GroupFunctionConfigTools groupTools;
	@Autowired
	private PimRedisUtil pimRedisUtil;
	@Autowired
	GroupFunctionConfigTools groupFunctionConfigTools;
	@Autowired
	private TransactionalEventService transactionalEventService;
	@Autowired
	PimExternalService pimExternalService;

	/**
	 * Op type 1 inserts, 2 or 3 update, and 4 means several main rows match. Returns false only
	 * when the insert or update reports failure. Any other op type writes nothing and sends no
	 * reply, and flag stays true. Rollback is declared for RuntimeException, so a checked
	 * exception thrown from here would not undo the writes.
	 */
	@Transactional(rollbackFor = RuntimeException.class)
	public boolean handle(PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncRecognizeRequest recognizeRequest,
			boolean isMakeUp, Map<String, Object> headers) {

		int reqFrom = reqEntity.getReqFrom();
		String invoiceCode = reqEntity.getInvoiceCode();
		String invoiceNo = reqEntity.getInvoiceNo();

		// 检查当前请求数据是属于新增还是更新
		PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqFrom, invoiceCode, invoiceNo);
		// Starts true so that op type 4, and any op type not handled below, count as success for
		// the caller.
		boolean flag = true;
		if (syncOpType.getOpType() == 1) { // 新增
			// 设置发票主键
			syncOpType.setOpInvoiceId(idGenerator.nextId());
			// 新增发票信息
			if (insertInvoiceInfo(recognizeRequest, syncOpType, headers)) {
				// Code 1 is passed for success and 2 for failure; isMakeUp is forwarded unchanged
				// so the reply step can tell a manual resend from a normal sync.
				pimSyncCommonService.commonDealReqReply(1, "\u5f71\u50cf\u8bc6\u522b\u4fe1\u606f\u65b0\u589e\u6210\u529f", reqEntity, this, isMakeUp);
				flag = true;
			} else {
				pimSyncCommonService.commonDealReqReply(2, "\u5f71\u50cf\u8bc6\u522b\u4fe1\u606f\u65b0\u589e\u5931\u8d25", reqEntity, this, isMakeUp);
				flag = false;
			}
		} else if (syncOpType.getOpType() == 3 || syncOpType.getOpType() == 2) {// 更新
			if (updateInvoiceInfo(recognizeRequest, syncOpType, headers)) {
				pimSyncCommonService.commonDealReqReply(1, "\u5f71\u50cf\u8bc6\u522b\u4fe1\u606f\u66f4\u65b0\u6210\u529f", reqEntity, this, isMakeUp);
				flag = true;
			} else {
				pimSyncCommonService.commonDealReqReply(2, "\u5f71\u50cf\u8bc6\u522b\u4fe1\u606f\u66f4\u65b0\u5931\u8d25", reqEntity, this, isMakeUp);
				flag = false;
			}
		} else if (syncOpType.getOpType() == 4) {
			// A failure reply (code 2) is sent, but flag stays true, so the caller sees success
			// and no rows are written.
			pimSyncCommonService.commonDealReqReply(2, "\u53d1\u7968\u4e3b\u8868\u5b58\u5728\u591a\u6761\u8bb0\u5f55!!!", reqEntity, this, isMakeUp);
			flag = true;
		}

		// Post-processing runs only after a successful insert or update, or after a duplicate-row
		// result; the op type check below then excludes the duplicate case.
		if (flag) {
			// 主表存在多条记录时不做处理
			if (syncOpType.getOpType() != 4
					&& groupFunctionConfigTools.useReimbursement(recognizeRequest.getInvoiceMain().getPurchaserGroupId())) {
				// The bill sync needs bill data, but the ext25 update further down runs whether or
				// not a bill is present.
				if (recognizeRequest.getBillsMain() != null) {
					// 加锁
					String lockKey = pimRedisUtil.getBillLockKey(recognizeRequest.getBillsMain().getBillNo(),
							recognizeRequest.getBillsMain().getAccountantNo());
					// A fresh random value per call is passed both to the lock attempt and to
					// every release, tying each release to this acquisition.
					String lockValue = UUID.randomUUID().toString();

					try {
						// If the lock is not obtained, the bill sync is skipped with no reply or
						// log. If it is obtained, the lock stays held until the callback finishes,
						// not just until this method returns.
						if (pimRedisUtil.tryGetDistributedLock(lockKey, lockValue, 60000, 4, 5000L)) {
							// 事务提交后再同步单据
							transactionalEventService.callNewAsyncTxAfterCommit(() -> {
								try {
									// Uses the invoice id from syncOpType, which on the insert
									// path is the id generated at the start of handle.
									syncBillService.recogSyncBill(recognizeRequest.getBillsMain(),
											syncOpType.getOpInvoiceId());
								} finally {
									// 释放锁
									logger.error("\u53d1\u7968\u4e3b\u952e:{},\u91ca\u653e\u9501:key:{},value:{}", lockKey, lockValue);
									// Released in finally so a failing bill sync still frees the
									// bill lock.
									pimRedisUtil.releaseDistributedLock(lockKey, lockValue);
								}
							});
						}
					} catch (Exception e) {
						// Any failure while locking or registering the callback is logged and
						// swallowed, so it never rolls back the invoice write. The lock is
						// released in case it was taken.
						logger.error("\u53d1\u7968\u4e3b\u952e:{},\u5f02\u5e38:{}", syncOpType.getOpInvoiceId(), e);
						pimRedisUtil.releaseDistributedLock(lockKey, lockValue);
					}
				}
				// The ext25 update is wrapped separately so a failed org lookup or update is only
				// logged and the method still returns the flag.
				try {
					// 更新发票字段ext25值
					updateUcenterExtensions(
							//购方税号
							recognizeRequest.getInvoiceMain().getPurchaserTaxNo(),
							//购方集团id
							recognizeRequest.getInvoiceMain().getPurchaserGroupId(),
							recognizeRequest.getInvoiceMain().getInvoiceNo(),
							recognizeRequest.getInvoiceMain().getInvoiceCode());
				} catch (Exception e) {
					logger.error("\u83b7\u53d6\u7ec4\u7ec7\u6269\u5c55\u5b57\u6bb5\u8fdb\u884c\u66f4\u65b0\uff0c\u53d1\u7968\u4e3b\u952e\uff1a{}, e:{}", syncOpType.getOpInvoiceId(), e);
				}

			}
		}

		return flag;
	}

	/**
	 * 更新发票直连字段值
	 */
	private void updateUcenterExtensions(String taxNo, Long groupId, String invoiceNo, String invoiceCode) throws Exception {
		// Resolves the company org from group id and tax number, then reads that org's "ext25"
		// extension. The lookup throws checked exceptions that handle catches.
		Long companyOrgId = pimExternalService.getCompanyOrgId(groupId, taxNo);
		OrgExtension orgExtension = pimExternalService.getOrgExtension("ext25", companyOrgId);

		// No extension configured for the org means the invoice keeps its current ext25 value.
		if (orgExtension == null) {
			return;
		}

		PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
		entity.setExt25(orgExtension.getExtensionValue());
		entity.setUpdateTime(new Date());
		PimInvoiceMainExample example = new PimInvoiceMainExample();
		// Matches by invoice number and code rather than by id, so every main row with that pair
		// gets the value. The selective update writes only ext25 and update time.
		example.createCriteria().andInvoiceNoEqualTo(invoiceNo).andInvoiceCodeEqualTo(invoiceCode);
		pimInvoiceMainDao.updateByExampleSelective(entity, example);
	}

	/**
	 * 影像识别 匹配信息检查
	 */
	public Map<String, Object> checkRecogMatch(PimInvoiceMainEntity invoiceEntity,
			MsPimInvoiceSyncRecognizeRequest recognizeRequest) {
		// Returns a map with "flag", "salesbillNo" and "matchTransform". When recognizeMain is
		// null, all three stay at their defaults: two empty strings and a blank transform.
		String flag = "";
		Map<String, Object> resultMap = Maps.newHashMap();
		MsTransform matchTransform = new MsTransform();
		String salesbillNo = "";
		MsPimInvoiceSyncRecognizeMain recognizeMain = recognizeRequest.getInvoiceMain();
		if (recognizeMain != null) {
			// With both a business number and a remark, the sales bill number parsed from the
			// remark is checked against the business number. For example, business number A with
			// remark number A gives A, but remark number B gives the literal "true". With no
			// remark number, the business number is used. With no business number, the remark
			// number is used.
			if (!StringUtils.isEmpty(recognizeMain.getBussinessNo())) {
				if (!StringUtils.isEmpty(recognizeMain.getRemark())) {
					String temp = pimSyncCommonService.getSalesbillNoByRemark(recognizeMain.getRemark());
					if (!StringUtils.isEmpty(temp)) {
						if (temp.equals(recognizeMain.getBussinessNo())) {
							salesbillNo = recognizeMain.getBussinessNo();
						} else {
							salesbillNo = "true";
						}
					} else {
						salesbillNo = recognizeMain.getBussinessNo();
					}
				} else {
					salesbillNo = recognizeMain.getBussinessNo();
				}

			} else if (!StringUtils.isEmpty(recognizeMain.getRemark())) {
				salesbillNo = pimSyncCommonService.getSalesbillNoByRemark(recognizeMain.getRemark());
			}

			// When a stored invoice is given, its with-tax, without-tax and tax amounts and its
			// status must be non-null, since each is converted with toString. A null invoice
			// leaves the origin fields unset.
			if (null != invoiceEntity) {
				matchTransform.setInvoiceId(invoiceEntity.getId());
				matchTransform.setOriginAmountWithoutTax(invoiceEntity.getAmountWithoutTax().toString());
				matchTransform.setOriginAmountWithTax(invoiceEntity.getAmountWithTax().toString());
				matchTransform.setOriginTaxAmount(invoiceEntity.getTaxAmount().toString());
				matchTransform.setOriginStatus(invoiceEntity.getStatus().toString());
			}

			if (null != recognizeMain) {
				matchTransform.setAmountWithoutTax(recognizeMain.getAmountWithoutTax());
				matchTransform.setAmountWithTax(recognizeMain.getAmountWithTax());
				matchTransform.setTaxAmount(recognizeMain.getTaxAmount());
			}

			// Only the with-tax amount decides the flag. "100.00" against "100" counts as equal,
			// while "100" against a missing stored amount sets flag to "1".
			if (!sameAmount(matchTransform.getAmountWithTax(), matchTransform.getOriginAmountWithTax())) {
				flag = "1";
			}
		}

		resultMap.put("flag", flag);
		resultMap.put("salesbillNo", salesbillNo);
		resultMap.put("matchTransform", matchTransform);
		return resultMap;
	}

	/**
	 * Two empty values count as equal, and exactly one empty value does not. Otherwise the strings
	 * are parsed as BigDecimal and compared ignoring scale, and a non-numeric string throws
	 * NumberFormatException.
	 */
	private boolean sameAmount(String amount, String originAmount) {
		if (StringUtils.isEmpty(amount) || StringUtils.isEmpty(originAmount)) {
			return StringUtils.isEmpty(amount) && StringUtils.isEmpty(originAmount);
		}
		return new BigDecimal(amount).compareTo(new BigDecimal(originAmount)) == 0;
	}

	/**
	 * 处理回复MQ消息
	 */
	@Override
	public boolean handleReply(PimInvoiceInRespEntity respEntity, String replyJson, boolean isMakeUp) {
		// Marks the response row as sent (1) before publishing. If the update touches no row, it
		// returns false without publishing.
		logger.info("\u5904\u7406\u5f71\u50cf\u8bc6\u522b\u6863\u53d1\u7968\u540c\u6b65\u903b\u8f91--\u56de\u590dMQ\u6d88\u606f\uff1a{}", replyJson);
		try {
			// 修改发票回复表状态
			respEntity.setRespStatus(1);
			if (pimSyncCommonService.updateRespEntity(respEntity) > 0) {
				// 手动补发时不发送MQ消息
				if (!isMakeUp) {
					// Uses the same topic key as sendReplyMsg; both must change together for
					// recognition replies to keep one route.
					rabbitmqService.sendByTopicExchange("pim.resp.recognize.queue", replyJson);
				}
			} else {
				// 没有更新到记录时返回失败
				return false;
			}
		} catch (Exception e) {
			// A failure in either the update or the publish marks the row as 2 and returns false.
			// This can overwrite a status 1 that was already saved.
			logger.error("\u5904\u7406\u5f71\u50cf\u8bc6\u522b\u6863\u53d1\u7968\u540c\u6b65\u903b\u8f91--\u56de\u590dMQ\u6d88\u606f\u5f02\u5e38\uff01\uff01\uff01", e);
			// 修改发票回复表状态
			respEntity.setRespStatus(2);
			pimSyncCommonService.updateRespEntity(respEntity);
			return false;
		}
		return true;
	}

	/**
	 * 发送回复MQ消息
	 */
	@Override
	public void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse) {
		// Serializes the response with fastjson and publishes it directly. Unlike handleReply, it
		// neither touches the response table nor checks the make-up flag.
		String replyJsonStr = JSON.toJSONString(syncResponse);
		logger.info("\u5904\u7406\u5f71\u50cf\u8bc6\u522b\u6863\u53d1\u7968\u540c\u6b65\u903b\u8f91--\u56de\u590dMQ\u6d88\u606f\uff1a{}", replyJsonStr);
		rabbitmqService.sendByTopicExchange("pim.resp.recognize.queue", replyJsonStr);
	}

	/**
	 * 影像识别新增主表、明细、影像附件信息
	 */
	private boolean insertInvoiceInfo(MsPimInvoiceSyncRecognizeRequest recognizeRequest, PimSyncOpType syncOpType,
			Map<String, Object> headers) {
		// 发票主键
		Long invoiceId = syncOpType.getOpInvoiceId();
		// The generated id is also written back into the request's main object, so later readers
		// of recognizeMain see the same id as the new row.
		MsPimInvoiceSyncRecognizeMain recognizeMain = recognizeRequest.getInvoiceMain();
		MsPimBillSyncRecognizeMain billsMain =  recognizeRequest.getBillsMain();
		recognizeMain.setId(invoiceId);
		PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
		invoiceEntity.setId(invoiceId); // 主键
		invoiceEntity.setInvoiceCode(recognizeMain.getInvoiceCode()); // 发票代码
		invoiceEntity.setInvoiceNo(recognizeMain.getInvoiceNo()); // 发票号码
		// 创建人ID
		invoiceEntity.setCreateUserId(recognizeMain.getRecogUserId());
		// 创建人名称
		invoiceEntity.setCreateUserName(recognizeMain.getRecogUserName());
		//业务类型
		if(billsMain != null) {
			// ext1 stores the bill's business type as text and is set only when bill data is
			// present.
			invoiceEntity.setExt1(String.valueOf(billsMain.getBussinessType()));

			// 对私单据直接置为报销结束
			if(groupTools.useReimbursement(recognizeMain.getPurchaserGroupId())
					&&  BillTypeEnum.DEALPRIVATE.value().equals(billsMain.getBussinessType())) {
				// The reimbursement status is preset to finished only for private-type bills in
				// groups that use reimbursement; other invoices leave it unset.
				invoiceEntity.setReimbursementStatus(PimReimbursementStatusEnum.REIMBURSEMENT_END.code());
			}
		}

		try {
			// A copy failure returns false before any insert, so nothing is written and handle
			// sends the failure reply.
			PimBeanUtil.copyProperties(recognizeMain, invoiceEntity, PimCommonUtil.SYNC_RECOGNIZE_FIELDS_MAIN);
			// 新增时填充字段
			PimBeanUtil.copyProperties(recognizeMain, invoiceEntity, PimCommonUtil.SYNC_COMM_FIELDS_MAIN);
		} catch (BeansException e) {
			logger.error("\u5f71\u50cf\u8bc6\u522b\u65b0\u589e\u53d1\u7968\u4e3b\u4fe1\u606f\u62f7\u8d1d\u5f02\u5e38:{},\u53d1\u7968\u4e3b\u952e:{}", e.getMessage(), invoiceId);
			return false;
		}
		// The fields set from here on are assigned after both property copies, so they override
		// anything the copies wrote.
		invoiceEntity.setInvoiceOrig(recognizeRequest.getReqFrom()); // 来源
		// 试点
		invoiceEntity.setTaxReformFlag(TaxReformFlagEnum.PILOT.code());
		// 默认有效
		invoiceEntity.setStatus(PimStatusEnum.NORMAL.code());
		// 修改人ID
		invoiceEntity.setUpdateUserId(recognizeMain.getRecogUserId());
		// 修改人名称
		invoiceEntity.setUpdateUserName(recognizeMain.getRecogUserName());
		// 影像识别状态
		invoiceEntity.setRecogStatus(PimRecogStatusEnum.RECOGNIZED.code());
		// 计算逻辑信息
		String amountWithTax = recognizeMain.getAmountWithTax();
		if (!CommonUtils.isEmpty(amountWithTax)) {
			// compareTo returns 1 only when the amount is below zero. For example, "-50.00" marks
			// the invoice color as 2, while "0" or "50.00" leave the color unset. A non-numeric
			// amount throws NumberFormatException, a runtime exception that rolls back the
			// transaction.
			if (BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) == 1) {
				invoiceEntity.setInvoiceColor(2); // 红票
			}
		}
		// Runs before the insert so a header-driven match status is stored with the row.
		checkMatchStatusByBillEntityCode(headers, invoiceEntity);
		// 新增发票主表信息
		pimInvoiceMainDao.insertSelective(invoiceEntity);
		// 新增发票履历信息
		pimSyncCommonService.addInvoiceHistory(invoiceEntity, PimOriginEnum.RECOGNIZE.code(), 0,
				invoiceEntity.getUpdateUserId(), invoiceEntity.getUpdateUserName(), "\u5f71\u50cf\u8bc6\u522b\u540c\u6b65\u65b0\u589e");
		logger.info("\u53d1\u7968\u4e3b\u952e:{},\u5f71\u50cf\u8bc6\u522b\u65b0\u589e\u53d1\u7968\u4e3b\u4fe1\u606f\u5b8c\u6bd5", invoiceId);

		List<MsPimInvoiceSyncDetail> detailList = recognizeRequest.getInvoiceDetails();
		if (!CollectionUtils.isEmpty(detailList)) {
			try {
				// A detail copy failure returns false rather than throwing. The main row and
				// history already inserted stay in the transaction, and handle sends the failure
				// reply.
				pimSyncCommonService.insertInvoiceItems(detailList, invoiceId, recognizeMain.getInvoiceCode(),
						recognizeMain.getInvoiceNo());
			} catch (BeansException e) {
				logger.error("\u53d1\u7968\u4e3b\u952e:{},\u5f71\u50cf\u8bc6\u522b\u65b0\u589e\u53d1\u7968\u660e\u7ec6\u4fe1\u606f\u5f02\u5e38:{}", invoiceId, e.getMessage());
				return false;
			}
		}

		List<MsPimInvoiceSyncAttachImage> attachImageList = recognizeRequest.getInvoiceAttachImages();
		if (!CollectionUtils.isEmpty(attachImageList)) {
			// A new invoice has no images yet, so each one is inserted without an existence check.
			insertAttachImages(attachImageList, invoiceId);
			logger.info("\u53d1\u7968\u4e3b\u952e:{},\u5f71\u50cf\u8bc6\u522b\u65b0\u589e\u53d1\u7968\u5f71\u50cf\u5b8c\u6bd5", invoiceId);
		}
		return true;
	}

	private boolean updateInvoiceInfo(MsPimInvoiceSyncRecognizeRequest recognizeRequest, PimSyncOpType syncOpType,
			Map<String, Object> headers) {
		// The update targets the id found by getSyncOpType. commonCopyProperties decides which
		// fields carry over for this request source, and returning false stops before any write.
		MsPimInvoiceSyncRecognizeMain recognizeMain = recognizeRequest.getInvoiceMain();
		MsPimBillSyncRecognizeMain billsMain =  recognizeRequest.getBillsMain();
		PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
		invoiceEntity.setId(syncOpType.getOpInvoiceId()); // 设置更新条件
		if (!pimSyncCommonService.commonCopyProperties(recognizeRequest.getReqFrom(), recognizeMain, invoiceEntity,
				syncOpType)) {
			return false;
		}

		//业务类型
		if(billsMain != null) {
			invoiceEntity.setExt1(String.valueOf(billsMain.getBussinessType()));

			// 对私单据直接置为报销结束
			if (groupTools.useReimbursement(recognizeMain.getPurchaserGroupId())
					&& BillTypeEnum.DEALPRIVATE.value().equals(billsMain.getBussinessType())) {
				invoiceEntity.setReimbursementStatus(PimReimbursementStatusEnum.REIMBURSEMENT_END.code());
			}
		}

		logger.info("\u5904\u7406\u5f71\u50cf\u8bc6\u522b\u6863\u53d1\u7968\u540c\u6b65\u903b\u8f91--\u62f7\u8d1d\u4fe1\u606f\u6267\u884c\u5b8c\u6bd5");
		// 修改人ID
		invoiceEntity.setUpdateUserId(recognizeMain.getRecogUserId());
		// 修改人名称
		invoiceEntity.setUpdateUserName(recognizeMain.getRecogUserName());
		// 影像识别状态
		invoiceEntity.setRecogStatus(PimRecogStatusEnum.RECOGNIZED.code());
		logger.info("\u5904\u7406\u5f71\u50cf\u8bc6\u522b\u6863\u53d1\u7968\u540c\u6b65\u903b\u8f91--\u8ba1\u7b97\u903b\u8f91\u4fe1\u606f\u6267\u884c\u5b8c\u6bd5");
		// 计算逻辑信息
		String amountWithTax = recognizeMain.getAmountWithTax();
		if (!CommonUtils.isEmpty(amountWithTax)) {
			// Same red-invoice rule as on insert: a negative with-tax amount sets color 2, and
			// other amounts leave the stored color as it was.
			if (BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) > 0) {
				invoiceEntity.setInvoiceColor(2); // 红票
			}
		}
		// When no matching header is present, matchStatus stays null, so the selective update
		// keeps the stored match status.
		checkMatchStatusByBillEntityCode(headers, invoiceEntity);

		// Merges the stored business number with the recognized one via checkStrJoin. This
		// requires syncOpType to carry the existing invoice entity on every update path.
		invoiceEntity.setBussinessNo(PimCommonTools.checkStrJoin(syncOpType.getInvoiceEntity().getBussinessNo(), recognizeMain.getBussinessNo()));
		// 更新发票主表信息
		pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
		// 新增发票履历信息
		pimSyncCommonService.addInvoiceHistory(invoiceEntity, PimOriginEnum.RECOGNIZE.code(), 1,
				invoiceEntity.getUpdateUserId(), invoiceEntity.getUpdateUserName(), "\u5f71\u50cf\u8bc6\u522b\u540c\u6b65\u66f4\u65b0");
		logger.info("\u5904\u7406\u5f71\u50cf\u8bc6\u522b\u6863\u53d1\u7968\u540c\u6b65\u903b\u8f91--\u66f4\u65b0\u53d1\u7968\u4fe1\u606f\u6267\u884c\u5b8c\u6bd5");

		List<MsPimInvoiceSyncDetail> detailList = recognizeRequest.getInvoiceDetails();
		if (!CollectionUtils.isEmpty(detailList)) {
			// Unlike the insert path, exceptions from the detail update are not caught here and
			// propagate out of handle.
			pimSyncCommonService.updateInvoiceItems(detailList, syncOpType.getOpInvoiceId(),
					recognizeMain.getInvoiceCode(), recognizeMain.getInvoiceNo());
			logger.info("\u5904\u7406\u5f71\u50cf\u8bc6\u522b\u6863\u53d1\u7968\u540c\u6b65\u903b\u8f91--\u66f4\u65b0\u53d1\u7968\u660e\u7ec6\u4fe1\u606f\u6267\u884c\u5b8c\u6bd5");
		}

		List<MsPimInvoiceSyncAttachImage> attachImageList = recognizeRequest.getInvoiceAttachImages();
		if (!CollectionUtils.isEmpty(attachImageList)) {
			updateAttachImages(attachImageList, syncOpType.getOpInvoiceId());
			logger.info("\u5904\u7406\u5f71\u50cf\u8bc6\u522b\u6863\u53d1\u7968\u540c\u6b65\u903b\u8f91--\u66f4\u65b0\u9644\u4ef6\u5f71\u50cf\u4fe1\u606f\u6267\u884c\u5b8c\u6bd5");
		}
		return true;
	}

	/**
	 * 检查发票附件影像信息后进行插入或更新
	 */
	private void updateAttachImages(List<MsPimInvoiceSyncAttachImage> invoiceAttachImages, Long invoiceId) {
		// For each image, looks for a row with the same invoice id, image id and image source 0. A
		// match gets its status, URL, update time and updater changed; otherwise a new row is
		// inserted. If the same image id appears twice in the list, the first insert is updated by
		// the second entry.
		PimInvoiceAttachImageEntity imageEntity = null;
		PimInvoiceAttachImageExample attachImageExample = null;
		for (MsPimInvoiceSyncAttachImage attachImage : invoiceAttachImages) {
			attachImageExample = new PimInvoiceAttachImageExample();
			attachImageExample.or().andInvoiceIdEqualTo(invoiceId).andImageIdEqualTo(attachImage.getImageId())
					.andImageFromEqualTo(0);
			// 存在则更新
			if (pimInvoiceAttachImageDao.countByExample(attachImageExample) > 0) {
				imageEntity = new PimInvoiceAttachImageEntity();
				imageEntity.setImageStatus(attachImage.getImageStatus());
				imageEntity.setUpdateTime(new Date());// 获得系统当前时间
				// The updater is taken from the image's create user id, the only user field the
				// sync image carries.
				imageEntity.setUpdateUserId(attachImage.getCreateUserId());
				imageEntity.setImageUrl(attachImage.getImageUrl());
				pimInvoiceAttachImageDao.updateByExampleSelective(imageEntity, attachImageExample);
			} else {// 不存在则新增
				insertAttachImage(attachImage, invoiceId);
			}
		}
	}

	private void insertAttachImages(List<MsPimInvoiceSyncAttachImage> invoiceAttachImages, Long invoiceId) {
		for (MsPimInvoiceSyncAttachImage attachImage : invoiceAttachImages) {
			insertAttachImage(attachImage, invoiceId);
		}
	}

	/**
	 * 新增发票附件影像信息
	 */
	private void insertAttachImage(MsPimInvoiceSyncAttachImage attachImage, Long invoiceId) {
		// Each image gets its own generated id. Image source is fixed at 0, which is the value
		// updateAttachImages filters on to find existing rows.
		PimInvoiceAttachImageEntity imageEntity = new PimInvoiceAttachImageEntity();
		imageEntity.setId(idGenerator.nextId());
		imageEntity.setInvoiceId(invoiceId);
		imageEntity.setImageId(attachImage.getImageId());
		imageEntity.setImageFrom(0);
		imageEntity.setImageUrl(attachImage.getImageUrl());
		imageEntity.setImageStatus(attachImage.getImageStatus());
		// 创建时间
		imageEntity.setCreateTime(new Date());
		// 修改时间
		imageEntity.setUpdateTime(imageEntity.getCreateTime());
		// 创建人ID
		imageEntity.setCreateUserId(attachImage.getCreateUserId());
		// 修改人ID
		imageEntity.setUpdateUserId(attachImage.getCreateUserId());
		// Create and update time share one instant, and the image's create user fills both user
		// fields.
		pimInvoiceAttachImageDao.insertSelective(imageEntity);
	}

	/**
	 * 票据类型为：代垫票据、应付账单时设置为完全匹配
	 */
	private void checkMatchStatusByBillEntityCode(Map<String, Object> headers, PimInvoiceMainEntity invoiceEntity) {
		// Only a non-empty header map with a billEntityCode entry is considered, and that entry
		// must be a String or the cast throws ClassCastException.
		if (MapUtils.isNotEmpty(headers) && null != headers.get("billEntityCode")) {
			String billEntityCode = (String) headers.get("billEntityCode");

			// Compares against the descriptions of two constants of the tools-package
			// BillTypeEnum, which is a different class from the imported BillTypeEnum used for
			// private bills. Any other code leaves matchStatus unset.
			if (com.calnelor.phoenix.tools.enums.BillTypeEnum.EXPENSES_BILL.getDescription().equals(billEntityCode)
					|| com.calnelor.phoenix.tools.enums.BillTypeEnum.ACCOUNT_BILL.getDescription().equals(billEntityCode)) {
				invoiceEntity.setMatchStatus(MatchStatusEnum.COMPLETE_MATCH.value());
			}
		}
	}
}

/*
 * Synchronizes invoice main records and then recomputes their derived columns. An incoming sync
 * first gets an operation type from getSyncOpType: insert, full overwrite, origin-specific patch
 * or no-op. commonCopyProperties then merges fields according to that type and the request origin,
 * and item rows are inserted or updated in place. Request and reply rows carry a currentNum
 * counter that acts as an optimistic lock. The trigger methods each re-read or receive the
 * invoice, consult rules or external services, and write a partial update keyed only by id. The
 * send methods push payloads to the seller, integration and cooperation channels, record each send
 * as an out-request row and store the payload as a text file in object storage.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calnelor.phoenix.cache.util.RedisUtil;
import com.calnelor.phoenix.casm.model.MsGetCasLabelByTaxNoRequest;
import com.calnelor.phoenix.casm.model.MsGetCasLabelByTaxNoResponse;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.match.client.model.MsResponse;
import com.calnelor.phoenix.match.client.model.match.MatchRelationVO;
import com.calnelor.phoenix.match.client.request.CancelMatchRequest;
import com.calnelor.phoenix.match.client.request.MatchRequest;
import com.calnelor.phoenix.match.client.request.SearchMatchRequest;
import com.calnelor.phoenix.match.client.response.SearchMatchResult;
import com.calnelor.phoenix.oss.DateTool;
import com.calnelor.phoenix.oss.Module;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.bean.MtcSalesbillBean;
import com.calnelor.phoenix.pim.bean.PimCompanyModel;
import com.calnelor.phoenix.pim.bean.PimCooperateBean;
import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.bean.PimOrgModel;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.CasmIndexClient;
import com.calnelor.phoenix.pim.client.MatchClient;
import com.calnelor.phoenix.pim.client.NewMatchClient;
import com.calnelor.phoenix.pim.client.PurconfigGoodsClient;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceAttachImagesRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCompareInfoRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDetailRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetAttachImagesResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetComplianceRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetComplianceResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetDetailRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetDetailResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRedRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.client.model.PimComplianceRow;
import com.calnelor.phoenix.pim.client.model.PimDistributeMatchResult;
import com.calnelor.phoenix.pim.client.model.PimDistributeResultNew;
import com.calnelor.phoenix.pim.client.model.PimFieldBean;
import com.calnelor.phoenix.pim.client.model.VehicleBean;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.CooperationTools;
import com.calnelor.phoenix.pim.common.PimConstants;
import com.calnelor.phoenix.pim.common.enums.BusinessEnum;
import com.calnelor.phoenix.pim.common.enums.BusinessTagFromEnum;
import com.calnelor.phoenix.pim.common.enums.DataTypeEnum;
import com.calnelor.phoenix.pim.common.enums.OriginFileEnum;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimInvoiceTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimRecogImageStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimRedStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimRetreatStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimSellerSyncStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimSpecialInvoiceFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimSyncFromEnum;
import com.calnelor.phoenix.pim.common.enums.PimTitleOkFlagEnum;
import com.calnelor.phoenix.pim.common.mapstuct.PimHistoryMapper;
import com.calnelor.phoenix.pim.common.mapstuct.PimSendMapper;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.common.util.PimCommonUtil;
import com.calnelor.phoenix.pim.common.util.PimFullHalfAngleUtil;
import com.calnelor.phoenix.pim.common.util.PimItemSortUtil;
import com.calnelor.phoenix.pim.common.util.PimLogDBUtil;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceHistoryDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceInReqDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceInRespDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceItemDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceOutReqDao;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceHistoryEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceHistoryExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceOutReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceUnionEntity;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;
import com.calnelor.phoenix.pim.threadpool.callable.PimSyncReplyCallable;
import com.calnelor.phoenix.tools.enums.AuthSatisfyStatusEnum;
import com.calnelor.phoenix.tools.enums.AuthStatusEnum;
import com.calnelor.phoenix.tools.enums.HangStatusEnum;
import com.calnelor.phoenix.tools.enums.InvoiceTypeEnum;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.purchaser.common.utils.DateUtils;
import com.calnelor.purchaser.common.utils.JsonUtils;
import com.calnelor.purconfig.client.model.MsGetGoodsInfoRequest;
import com.calnelor.purconfig.client.model.MsListGoodsInfoResponse;
import com.calnelor.purconfig.client.model.config.ConfigItemCodeEnum;
import com.calnelor.purconfig.client.model.config.ConfigItemResponse;
import com.calnelor.purconfig.client.model.config.item.AllAuthConditionBean;
import com.calnelor.purconfig.client.model.config.item.TagMultiTagFlagBean;
import com.calnelor.purconfig.client.model.config.item.TagOriginBean;
import com.calnelor.purconfig.client.model.config.item.TagTagList;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PimSyncCommonService extends BaseService {

	private static final Logger logger = LoggerFactory.getLogger(PimSyncCommonService.class);

	/**
	 * Supplies primary keys for reply rows, history rows, item rows and out-request records; every
	 * call yields a fresh id.
	 */
	@Autowired
	IDGenerator idGenerator;

	/**
	 * Used where only a few columns are needed: callers add column names to the example, and every
	 * other field of the returned entity stays unset.
	 */
	@Autowired
	PimInvoiceMainDaoExt pimInvoiceMainDaoExt;
	@Autowired
	PimInvoiceMainDao pimInvoiceMainDao;
	@Autowired
	PimInvoiceHistoryDao pimInvoiceHistoryDao;
	@Autowired
	PimInvoiceInReqDao pimInvoiceInReqDao;
	@Autowired
	PimInvoiceInRespDao pimInvoiceInRespDao;
	@Autowired
	PimInvoiceItemDao pimInvoiceItemDao;
	/**
	 * Carries create-match and cancel-match requests to the queue "match.bill.invoice.queue", with
	 * the operation named in the "opType" header.
	 */
	@Autowired
	RabbitmqService rabbitmqService;
	@Autowired
	PimLogDBUtil pimLogDBUtil;
	@Autowired
	PimExternalService pimExternalService;
	@Autowired
	PimCommonService pimCommonService;
	@Autowired
	PimQueryService pimQueryService;
	/**
	 * Most trigger methods write their partial updates through this service instead of calling the
	 * DAO directly.
	 */
	@Autowired
	PimTransactionService pimTransactionService;
	@Autowired
	MatchClient matchClient;
	@Autowired
	NewMatchClient newMatchClient;
	@Autowired
	CooperationTools cooperationTools;
	@Autowired
	RedisUtil redisUtil;
	/**
	 * Gates auto-matching (open, rule satisfied, needs confirmation) and returns the tag and
	 * auth-condition configuration items read by the tag and auth-satisfy triggers.
	 */
	@Autowired
    RuleService ruleService;
	@Autowired
	PimRedisUtil pimRedisUtil;
	/**
	 * Filled with a UserInfo that carries only the purchaser group id before the org and title
	 * lookups, so those external calls run under the purchaser's group.
	 */
	@Autowired
    private UserInfoHolder<UserInfo> userInfoHolder;
	@Autowired
	CasmIndexClient casmIndexClient;
	@Autowired
	PurconfigGoodsClient goodsClient;
	/**
	 * Business-type judgement in triggerBusinessType runs only when this equals "1"; the property
	 * defaults to 1 when it is absent.
	 */
	@Value("${pim.isPlatform:1}")
	String isPlatform;
	@Autowired
	PimBusinessTagService pimBusinessTagService;
	/**
	 * Builds every outbound payload: cooperate beans, distribute results, verify and auth result
	 * bodies, match results and compliance rows.
	 */
	@Autowired
	PimSendMapper pimSendMapper;
	@Autowired
	PimHistoryMapper pimHistoryMapper;
	@Autowired
	PimAuthService pimAuthService;

	@Autowired
	private OssUtil ossUtil;
	/**
	 * Updated by updateFileUrlOutReqEntity once a send log has been uploaded; the row itself is
	 * inserted by pimCommonService.addInvoiceOutReq.
	 */
	@Autowired
	private PimInvoiceOutReqDao pimInvoiceOutReqDao;

	/**
	 * 发票同步逻辑--校验红冲状态更新范围(返回更新后的状态)
	 * 
	 * @param syncRedStatus
	 * @param invoiceEntity
	 * @return
	 */
	public Integer getRedStatusForUpdate(Integer syncRedStatus, PimInvoiceMainEntity invoiceEntity) {

		// 未传红冲状态时取默认值
		if (syncRedStatus == null) {
			// A missing red status becomes DEFAULT, and DEFAULT always passes the guard below, so
			// a null input resets the stored red status.
			syncRedStatus = PimRedStatusEnum.DEFAULT.code();
		}

		// Keeps the stored red status when the incoming code is numerically no larger and not
		// DEFAULT, so red status only rises. Example: stored 2, incoming 1 returns 2; incoming 3
		// returns 3; incoming DEFAULT returns DEFAULT. The stored red status must be non-null,
		// because it is unboxed for the comparison.
		if (syncRedStatus <= invoiceEntity.getRedStatus()
				&& !syncRedStatus.equals(PimRedStatusEnum.DEFAULT.code())) {
			return invoiceEntity.getRedStatus();
		}

		return syncRedStatus;
	}

	/**
	 * 发票同步逻辑--校验状态更新范围(返回更新后的状态)
	 * 
	 * @param syncStatus
	 * @param syncRedStatus
	 * @param reqFrom
	 * @param invoiceEntity
	 * @return
	 */
	public Integer getStatusForUpdate(Integer syncStatus, Integer syncRedStatus, Integer reqFrom,
			PimInvoiceMainEntity invoiceEntity) {

		// 红冲或部分红冲且状态为正常或未知时，以红冲状态为准
		if (syncRedStatus != null
				&& (PimRedStatusEnum.RED.code().equals(syncRedStatus)
						|| PimRedStatusEnum.PART_RED.code().equals(syncRedStatus))
				&& (PimStatusEnum.DEFAULT.code().equals(syncStatus)
						|| PimStatusEnum.NORMAL.code().equals(syncStatus))) {
			// The red status code itself becomes the incoming status here, so the branches below
			// compare it against status codes such as BE_RED. This only happens when the incoming
			// status was DEFAULT or NORMAL.
			syncStatus = syncRedStatus;
		}

		// 验真请求且当前状态为异常/失控时，保持当前状态
		if (PimOriginEnum.VERIFY.code().equals(reqFrom)
				&& (PimStatusEnum.ABNORMAL.code().equals(invoiceEntity.getStatus())
						|| PimStatusEnum.LOSE_CONTROL.code().equals(invoiceEntity.getStatus()))) {
			// This check runs before any other rule: a verify request can never move an invoice
			// out of a stored ABNORMAL or LOSE_CONTROL status, whatever it sends.
			return invoiceEntity.getStatus();
		}

		// 验真/认证来源视为税局，其余视为销方
		Integer syncFrom = (PimOriginEnum.VERIFY.code().equals(reqFrom) || PimOriginEnum.AUTH.code().equals(reqFrom))
				? PimSyncFromEnum.TAX.code()
				: PimSyncFromEnum.SELLER.code();
		// Branches are tried in order and the first match wins. Tax-side ABNORMAL or LOSE_CONTROL
		// is tested before the stored-CANCELED guard, so it can overwrite even a cancelled
		// invoice. Every later branch is blocked once the stored status is CANCELED.
		if (PimSyncFromEnum.TAX.code().equals(syncFrom)
				&& (PimStatusEnum.ABNORMAL.code().equals(syncStatus) || PimStatusEnum.LOSE_CONTROL.code().equals(syncStatus))) {
			return syncStatus;
		} else if (PimStatusEnum.CANCELED.code().equals(invoiceEntity.getStatus())) {
			return invoiceEntity.getStatus();
		} else if (PimSyncFromEnum.TAX.code().equals(syncFrom)
				&& (PimStatusEnum.CANCELED.code().equals(syncStatus) || PimStatusEnum.BE_RED.code().equals(syncStatus)
						|| PimStatusEnum.BE_PART_RED.code().equals(syncStatus))) {
			// The tax side may set cancelled or red statuses whatever the stored status is, as
			// long as the invoice was not already cancelled.
			return syncStatus;
		} else if (PimSyncFromEnum.TAX.code().equals(syncFrom)
				&& PimStatusEnum.NORMAL.code().equals(syncStatus)
				&& (PimStatusEnum.ABNORMAL.code().equals(invoiceEntity.getStatus()) 
						|| PimStatusEnum.LOSE_CONTROL.code().equals(invoiceEntity.getStatus()) 
						|| PimRedStatusEnum.DEFAULT.code().equals(syncRedStatus))) {
			// Tax-side NORMAL is accepted only to clear an abnormal or lost-control status, or
			// when the red status is explicitly DEFAULT. A null red status does not equal DEFAULT.
			// Example: a verify request with NORMAL and no red status, on a stored BE_RED invoice,
			// matches nothing and keeps BE_RED.
			return syncStatus;
		} else if (PimSyncFromEnum.SELLER.code().equals(syncFrom)
				&& (PimStatusEnum.BE_RED.code().equals(syncStatus) || PimStatusEnum.BE_PART_RED.code().equals(syncStatus))
				&& PimStatusEnum.NORMAL.code().equals(invoiceEntity.getStatus())) {
			// A seller may mark red or part-red only an invoice that is currently NORMAL.
			return syncStatus;
		} else if (PimSyncFromEnum.SELLER.code().equals(syncFrom)
				&& (PimStatusEnum.BE_RED.code().equals(invoiceEntity.getStatus())
						|| PimStatusEnum.BE_PART_RED.code().equals(invoiceEntity.getStatus()))
				&& PimStatusEnum.DEFAULT.code().equals(syncRedStatus)) {
			// A seller sending a DEFAULT red status for an invoice stored as BE_RED or BE_PART_RED
			// reverts it to NORMAL, whatever status it sent.
			return PimStatusEnum.NORMAL.code();
		} else if (PimSyncFromEnum.SELLER.code().equals(syncFrom)
				&& PimStatusEnum.CANCELED.code().equals(syncStatus)
				&& (PimStatusEnum.NORMAL.code().equals(invoiceEntity.getStatus())
						|| PimStatusEnum.BE_RED.code().equals(invoiceEntity.getStatus())
						|| PimStatusEnum.BE_PART_RED.code().equals(invoiceEntity.getStatus()))) {
			// A seller may cancel only from NORMAL or a red status; other stored statuses fall
			// through to the default below.
			return syncStatus;
		}
		
		// No rule matched: the stored status is kept unchanged.
		return invoiceEntity.getStatus();
	}

	/**
	 * 获取发票同步操作类型(1新增,2全量更新,3特有属性更新,4不做操作)
	 * 
	 * @return
	 */
	public PimSyncOpType getSyncOpType(Integer reqFrom, String invoiceCode, String invoiceNo) {

		// Op types are 1 insert, 2 overwrite common and origin-specific fields, 3 overwrite
		// origin-specific fields only, and 4 no-op. opInvoiceId and invoiceEntity are set only
		// when exactly one row exists.
		PimSyncOpType syncOpType = new PimSyncOpType();
		logger.info("获取发票同步权限,发票代码:{},发票号码:{},发票来源:{},执行开始", invoiceCode, invoiceNo, reqFrom);

		PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
		// Rows with status 9 are left out of this lookup, so they neither block an insert nor
		// count as duplicates.
		invoiceExample.or().andInvoiceCodeEqualTo(invoiceCode).andInvoiceNoEqualTo(invoiceNo)
				.andStatusNotEqualTo(9);
		List<PimInvoiceMainEntity> entityList = pimInvoiceMainDao.selectByExample(invoiceExample);

		if (CollectionUtils.isEmpty(entityList)) {
			logger.info("获取发票同步权限,发票代码:{},发票号码:{},发票来源:{},具备新增权限", invoiceCode, invoiceNo, reqFrom);
			// No live row exists, so the caller inserts a new invoice; opInvoiceId stays null.
			syncOpType.setOpType(1);
		} else if (entityList.size() == 1) {

			PimInvoiceMainEntity invoiceEntity = entityList.get(0);
			syncOpType.setOpInvoiceId(invoiceEntity.getId());
			syncOpType.setInvoiceEntity(invoiceEntity);

			// Priorities come from PimCommonUtil.SYNC_PRIORITY, keyed by origin code. A request
			// origin that is not in the map gets no rights at all.
			Integer reqPriority = PimCommonUtil.SYNC_PRIORITY.get(reqFrom);
			if (reqPriority == null) {
				logger.info("获取发票同步权限,发票代码:{},发票号码:{},发票来源:{},未知请求来源无权限", invoiceCode, invoiceNo, reqFrom);
				syncOpType.setOpType(4);
			} else {

				// When the stored row's origin has no priority, any known request origin may
				// overwrite everything.
				Integer currentPriority = PimCommonUtil.SYNC_PRIORITY.get(invoiceEntity.getInvoiceOrig());
				if (currentPriority == null) {
					logger.info("获取发票同步权限,发票代码:{},发票号码:{},发票来源:{},未知当前发票来源,覆盖公共属性和特有属性", invoiceCode, invoiceNo, reqFrom);
					syncOpType.setOpType(2);
				} else {

					// An equal priority counts as winning, so repeated syncs from the same origin
					// always fully overwrite. Example: request 3 against stored 3 gives 2, and
					// request 2 against stored 3 gives 3.
					if (reqPriority >= currentPriority) {
						logger.info("获取发票同步权限,发票代码:{},发票号码:{},发票来源:{},请求优先级高,覆盖公共属性和特有属性", invoiceCode, invoiceNo,
								reqFrom);
						syncOpType.setOpType(2);
					} else {
						logger.info("获取发票同步权限,发票代码:{},发票号码:{},发票来源:{},请求优先级低,覆盖特有属性", invoiceCode, invoiceNo, reqFrom);
						syncOpType.setOpType(3);
					}
				}
			}
		} else {
			// Two or more live rows with the same code and number are ambiguous, so nothing is
			// written.
			logger.info("获取发票同步权限,发票代码:{},发票号码:{},发票来源:{},多张相同发票无权限", invoiceCode, invoiceNo, reqFrom);
			syncOpType.setOpType(4);
		}

		return syncOpType;
	}

	/**
	 * 发票同步回复请求消息处理
	 */
	@Transactional
	public void commonDealReqReply(Integer processStatus, String remark, PimInvoiceInReqEntity reqEntity,
			PimSyncBaseService handleReplyService, boolean isMakeUp) {
		// 最多重试3次
		if (isMakeUp) {
			// The suffix is added before the remark is stored, so both the request row and the
			// reply message show that this was a compensation run.
			remark += "--补偿";
		}
		// The status and remark are set on the caller's object even when the retry limit below
		// stops the method, so the caller sees the final values either way.
		reqEntity.setProcessStatus(processStatus);
		reqEntity.setProcessRemark(remark);
		// With three or more attempts already recorded, nothing is written and no reply is sent.
		if (reqEntity.getCurrentNum() >= 3) {
			return;
		}

		// updateReqEntity matches on both id and currentNum, so it returns 1 only when no other
		// worker has bumped the counter since this entity was read. A concurrent duplicate gets 0
		// and sends no reply.
		if (updateReqEntity(reqEntity) == 1) {

			logger.info("更新请求表状态成功！inReqId[{}]", reqEntity.getId());

			PimInvoiceInRespEntity respEntity = new PimInvoiceInRespEntity();
			respEntity.setId(idGenerator.nextId());
			respEntity.setReqId(reqEntity.getId());
			respEntity.setReqMsgId(reqEntity.getReqMsgId());
			// The reply message id reuses the new reply row's id, which ties the outgoing message
			// to its row.
			respEntity.setRespMsgId(respEntity.getId());
			respEntity.setInvoiceCode(reqEntity.getInvoiceCode());
			respEntity.setInvoiceNo(reqEntity.getInvoiceNo());
			respEntity.setRespStatus(0);
			respEntity.setRespTime(new Date());
			respEntity.setCreateTime(new Date());
			// 更新反馈信息
			respEntity.setRespRemark(remark);
			// tryNum 3 and currentNum 0 start the reply row's own retry counter, which
			// updateRespEntity advances under the same optimistic match.
			respEntity.setTryNum(3);
			respEntity.setCurrentNum(0);
			if (pimInvoiceInRespDao.insertSelective(respEntity) > 0) {

				logger.info("新增回复表信息成功！inRespId[{}]", respEntity.getId());

				// 异步发送同步结果回复消息
				MsPimInvoiceSyncResponse syncResponse = new MsPimInvoiceSyncResponse();
				syncResponse.setMsgId(respEntity.getRespMsgId());
				syncResponse.setOriginalMsgId(respEntity.getReqMsgId());
				syncResponse.setInvoiceCode(reqEntity.getInvoiceCode());
				syncResponse.setInvoiceNo(reqEntity.getInvoiceNo());
				// A processStatus of 1 maps to the success code; every other value is reported as
				// an invalid-parameter result.
				syncResponse.setCode(processStatus == 1 ? ResultCode.SUCCESS.getCode()
						: ResultCode.PARAM_IS_INVALID.getCode());
				syncResponse.setMessage(remark);

				String replyJson = JSON.toJSONString(syncResponse);

				logger.info("回复MQ同步消息内容replyJson：{}", replyJson);
				Callable<Boolean> replyCallable = new PimSyncReplyCallable(isMakeUp, respEntity, replyJson, handleReplyService);

				// The send runs on a pool thread and this method does not wait for it.
				// PimSyncReplyCallable gets the reply row, the JSON and handleReplyService, which
				// deal with the send outcome.
				ThreadPoolManager.submitCustomL2(replyCallable);


			}
		}
	}

	/**
	 * 变更字段初始化
	 */
	@SuppressWarnings("serial")
	private static Map<Integer, Set<PimFieldBean>> diffOriginCopyMap = initDiffOriginCopyMap();

	/**
	 * Built once when the class loads, as an anonymous HashMap subclass (hence the serial-warning
	 * suppression). Only six origin codes are present, and get returns null for any other code.
	 */
	private static Map<Integer, Set<PimFieldBean>> initDiffOriginCopyMap() {

		return new HashMap<Integer, Set<PimFieldBean>>() {
			{
				put(PimOriginEnum.RECOGNIZE.code(), PimCommonUtil.SYNC_RECOGNIZE_FIELDS_MAIN);
				put(PimOriginEnum.VERIFY.code(), PimCommonUtil.SYNC_VERIFY_FIELDS_MAIN);
				put(PimOriginEnum.AUTH.code(), PimCommonUtil.SYNC_AUTH_FIELDS_MAIN);
				put(PimOriginEnum.SELLER_DIRECT.code(), PimCommonUtil.SYNC_SELLER_DIRECT_FIELDS_MAIN);
				put(PimOriginEnum.SELLER_EXTRACT.code(), PimCommonUtil.SYNC_SELLER_EXTRACT_FIELDS_MAIN);
				put(PimOriginEnum.SELLER_MANUAL.code(), PimCommonUtil.SYNC_SELLER_MANUAL_FIELDS_MAIN);
			}
		};
	}

	/**
	 * 拷贝信息
	 * 
	 * @param reqFrom
	 * @param source
	 * @param invoiceEntity
	 * @param syncOpType
	 */
	public boolean commonCopyProperties(Integer reqFrom, Object source, PimInvoiceMainEntity invoiceEntity,
			PimSyncOpType syncOpType) {

		try {
			// Types 2 and 3 both copy the origin-specific field set. Type 2 also copies the common
			// fields and takes ownership: invoiceOrig becomes the request origin, and sellerOrigin
			// too when the request comes from one of the three seller origins.
			if (syncOpType.getOpType() == 3
					|| syncOpType.getOpType() == 2) {
				PimBeanUtil.copyProperties(source, invoiceEntity, diffOriginCopyMap.get(reqFrom));
			}
			if (syncOpType.getOpType() == 2) {
				PimBeanUtil.copyProperties(source, invoiceEntity, PimCommonUtil.SYNC_COMM_FIELDS_MAIN);
				invoiceEntity.setInvoiceOrig(reqFrom);
				if (PimOriginEnum.SELLER_DIRECT.code().equals(reqFrom)
						|| PimOriginEnum.SELLER_EXTRACT.code().equals(reqFrom)
						|| PimOriginEnum.SELLER_MANUAL.code().equals(reqFrom)) {
					invoiceEntity.setSellerOrigin(reqFrom);
				}
			}

			// The stored row is read again by opInvoiceId and passed as a third input when the
			// special fields are merged. That merge is skipped when no stored row is found.
			PimInvoiceMainEntity dbTargetInvoiceEntity = pimInvoiceMainDao
					.selectByPrimaryKey(syncOpType.getOpInvoiceId());

			if (dbTargetInvoiceEntity != null) {
				PimBeanUtil.copyPropertiesForNull(source, invoiceEntity, dbTargetInvoiceEntity,
						PimCommonUtil.SYNC_SPECIAL_FIELDS_MAIN);
			}

		} catch (BeansException e) {
			// Only BeansException is turned into false; any other exception propagates to the
			// caller.
			logger.error("处理发票同步逻辑--拷贝信息异常！reqFrom[{}]", reqFrom, e);
			return false;
		}

		return true;
	}

	/**
	 * 发票同步保存reqEntity
	 * 
	 * @param reqEntity
	 */
	@Transactional
	public int saveReqEntity(PimInvoiceInReqEntity reqEntity) {
		// Returns the inserted row count; columns left null on the entity are not written.
		return pimInvoiceInReqDao.insertSelective(reqEntity);
	}

	/**
	 * 更新接收请求记录的文件地址
	 *
	 * @param reqEntity
	 */
	@Transactional
	public int updateFileUrlInReqEntity(PimInvoiceInReqEntity reqEntity) {
		// Selective update by primary key: only the non-null fields the caller set, such as
		// fileUrl and reqFrom, are written.
		return pimInvoiceInReqDao.updateByPrimaryKeySelective(reqEntity);
	}

	/**
	 * 更新发送请求记录的文件地址
	 *
	 * @param reqEntity
	 */
	@Transactional
	public int updateFileUrlOutReqEntity(PimInvoiceOutReqEntity reqEntity) {
		return pimInvoiceOutReqDao.updateByPrimaryKeySelective(reqEntity);
	}

	/**
	 * 发票同步修改reqEntity
	 * 
	 * @param reqEntity
	 */
	@Transactional
	public int updateReqEntity(PimInvoiceInReqEntity reqEntity) {
		PimInvoiceInReqExample inReqExample = new PimInvoiceInReqExample();
		// This is an optimistic lock on currentNum. Example: the entity holds 1 and the stored row
		// holds 1, so the row becomes 2 and the method returns 1. If the stored row already holds
		// 2, nothing changes and the method returns 0.
		inReqExample.or().andIdEqualTo(reqEntity.getId()).andCurrentNumEqualTo(reqEntity.getCurrentNum());
		PimInvoiceInReqEntity reqEntityU = new PimInvoiceInReqEntity();
		reqEntityU.setProcessStatus(reqEntity.getProcessStatus());
		reqEntityU.setProcessRemark(reqEntity.getProcessRemark());
		// The caller's entity is not incremented; callers that retry must reload it or track the
		// count themselves.
		reqEntityU.setCurrentNum(reqEntity.getCurrentNum() + 1);

		reqEntityU.setProcessTime(new Date());
		return pimInvoiceInReqDao.updateByExampleSelective(reqEntityU, inReqExample);

	}

	/**
	 * 增加当前处理次数
	 * 
	 * @param reqEntity
	 */
	@Transactional
	public void increaseInReqCurrentNum(PimInvoiceInReqEntity reqEntity) {
		PimInvoiceInReqEntity inReqEntityU = new PimInvoiceInReqEntity();
		inReqEntityU.setId(reqEntity.getId());
		inReqEntityU.setProcessTime(new Date());
		inReqEntityU.setProcessRemark(reqEntity.getProcessRemark());
		inReqEntityU.setCurrentNum(reqEntity.getCurrentNum() + 1);
		PimInvoiceInReqExample inReqExample = new PimInvoiceInReqExample();
		// Unlike updateReqEntity, this matches on id alone, so the stored counter becomes the
		// caller's value plus one whatever the database held. Process status is left unchanged.
		inReqExample.or().andIdEqualTo(reqEntity.getId());
		pimInvoiceInReqDao.updateByExampleSelective(inReqEntityU, inReqExample);
	}

	/**
	 * 发票同步修改respEntity
	 * 
	 * @param respEntity
	 */
	@Transactional
	public int updateRespEntity(PimInvoiceInRespEntity respEntity) {
		PimInvoiceInRespExample inRespExample = new PimInvoiceInRespExample();
		// Same optimistic pattern as updateReqEntity: the row is updated only when its currentNum
		// still equals the caller's value, and the affected-row count is returned.
		inRespExample.or().andIdEqualTo(respEntity.getId()).andCurrentNumEqualTo(respEntity.getCurrentNum());
		PimInvoiceInRespEntity respEntityU = new PimInvoiceInRespEntity();
		respEntityU.setRespStatus(respEntity.getRespStatus());
		respEntityU.setRespTime(new Date());
		respEntityU.setCurrentNum(respEntity.getCurrentNum() + 1);
		return pimInvoiceInRespDao.updateByExampleSelective(respEntityU, inRespExample);
	}

	/**
	 * 新增操作日志
	 * 
	 * @param invoiceEntity
	 * @param actionFrom
	 * @param actionType
	 * @param opUserId
	 * @param opUserName
	 * @param opRemark
	 */
	public void addInvoiceHistory(PimInvoiceMainEntity invoiceEntity, Integer actionFrom, Integer actionType,
			Long opUserId, String opUserName, String opRemark) {

		// The mapper snapshots the invoice together with the action metadata; a fresh id is
		// assigned afterwards, replacing whatever id the mapper copied.
		PimInvoiceHistoryEntity historyEntity = pimHistoryMapper.invoiceMainEntityToHistoryEntity(invoiceEntity, actionFrom,
				actionType, opUserId, opUserName, opRemark);

		historyEntity.setId(idGenerator.nextId());
		pimInvoiceHistoryDao.insertSelective(historyEntity);
	}

	/**
	 * 发票明细同步修改
	 * 
	 * @param invoiceSyncDetails
	 * @param invoiceId
	 * @param invoiceCode
	 * @param invoiceNo
	 * @throws BeansException
	 */
	public void updateInvoiceItems(List<MsPimInvoiceSyncDetail> invoiceSyncDetails, Long invoiceId, String invoiceCode,
			String invoiceNo) {

		PimInvoiceItemExample itemExample = new PimInvoiceItemExample();
		itemExample.or().andInvoiceIdEqualTo(invoiceId);
		List<PimInvoiceItemEntity> originItemList = pimInvoiceItemDao.selectByExample(itemExample);

		// With no existing items, this becomes a plain insert of the incoming items.
		if (CollectionUtils.isEmpty(originItemList)) {
			logger.warn("发票明细同步更新--原发票明细记录为空,执行插入逻辑！invoiceId[{}]", invoiceId);
			insertInvoiceItems(invoiceSyncDetails, invoiceId, invoiceCode, invoiceNo);
			return;
		}

		// Conversion assigns new ids, but these are replaced by the stored ids below before
		// anything is written.
		List<PimInvoiceItemEntity> currentItemList = switchSyncToItemList(invoiceSyncDetails, invoiceId, invoiceCode,
				invoiceNo);

		if (CollectionUtils.isEmpty(currentItemList)) {
			logger.warn("发票明细同步更新--待更新明细记录为空！invoiceId[{}]", invoiceId);
			return;
		}
		// A different item count leaves every stored item untouched; only a warning is logged and
		// the caller is not told.
		if (currentItemList.size() != originItemList.size()) {
			logger.warn("发票明细同步更新--待更新明细记录条数与原明细条数不一致！invoiceId[{}]", invoiceId);
			return;
		}

		// Both lists are sorted with the same utility, so index i pairs items by PimItemSortUtil's
		// ordering. If the orderings disagree, fields are written onto the wrong stored item.
		PimItemSortUtil.sortItemList(currentItemList);
		PimItemSortUtil.sortItemList(originItemList);

		PimInvoiceItemEntity currentItem = null;
		PimInvoiceItemEntity originItem = null;

		for (int i = 0; i < currentItemList.size(); i++) {

			currentItem = currentItemList.get(i);
			originItem = originItemList.get(i);

			// The stored id and invoice id are put on the incoming item first, so the copy onto
			// the stored item keeps its primary key and owner.
			currentItem.setId(originItem.getId());
			currentItem.setInvoiceId(originItem.getInvoiceId());

			PimBeanUtil.copyProperties(currentItem, originItem);
			// 发票明细中税率的值需要去除末尾的0
			originItem.setTaxRate(StringUtils.isEmpty(originItem.getTaxRate()) ? "0"
					: PimCommonTools.deleteEndZero(originItem.getTaxRate()));
			// createTime is cleared so the selective update leaves the stored creation time in
			// place, instead of writing the conversion time.
			originItem.setCreateTime(null);
			pimInvoiceItemDao.updateByPrimaryKeySelective(originItem);

			logger.warn("发票明细同步更新--更新成功,ID[{}],invoiceId[{}]", originItem.getId(), invoiceId);
		}
	}

	/**
	 * 发票明细同步新增
	 * 
	 * @param invoiceSyncDetails
	 * @param invoiceId
	 * @param invoiceCode
	 * @param invoiceNo
	 * @throws BeansException
	 */
	public void insertInvoiceItems(List<MsPimInvoiceSyncDetail> invoiceSyncDetails, Long invoiceId, String invoiceCode,
			String invoiceNo) throws BeansException {

		logger.info("发票明细同步新增--开始，invoiceId:{},invoiceNo:{}", invoiceId, invoiceNo);
		// The whole list is converted before any insert, so a copy failure on any item leaves the
		// invoice with no new items. Each insert after that is separate.
		List<PimInvoiceItemEntity> itemEntityList = switchSyncToItemList(invoiceSyncDetails, invoiceId, invoiceCode,
				invoiceNo);
		for (PimInvoiceItemEntity itemEntity : itemEntityList) {
			// 发票明细中税率的值需要去除末尾的0
			itemEntity.setTaxRate(StringUtils.isEmpty(itemEntity.getTaxRate()) ? "0"
					: PimCommonTools.deleteEndZero(itemEntity.getTaxRate()));
			pimInvoiceItemDao.insertSelective(itemEntity);
		}
	}

	/**
	 * 转换同步至明细对象
	 * 
	 * @param invoiceSyncDetails
	 * @param invoiceId
	 * @param invoiceCode
	 * @param invoiceNo
	 * @return
	 */
	public List<PimInvoiceItemEntity> switchSyncToItemList(List<MsPimInvoiceSyncDetail> invoiceSyncDetails,
			Long invoiceId, String invoiceCode, String invoiceNo) {

		List<PimInvoiceItemEntity> itemEntityList = new ArrayList<>();
		PimInvoiceItemEntity itemEntity = null;
		// invoiceSyncDetails must not be null; an empty list yields an empty result.
		for (MsPimInvoiceSyncDetail syncDetail : invoiceSyncDetails) {

			itemEntity = new PimInvoiceItemEntity();
			itemEntity.setId(idGenerator.nextId());
			itemEntity.setInvoiceId(invoiceId);
			itemEntity.setInvoiceCode(invoiceCode);
			itemEntity.setInvoiceNo(invoiceNo);
			itemEntity.setCreateTime(new Date());
			// Create and update times share one Date instance, so the two values are identical.
			itemEntity.setUpdateTime(itemEntity.getCreateTime());

			try {
				// Only the fields in SYNC_INVOICE_ITEM_FIELDS are copied; the id, owner and
				// timestamps set above stay as set.
				PimBeanUtil.copyProperties(syncDetail, itemEntity, PimCommonUtil.SYNC_INVOICE_ITEM_FIELDS);
			} catch (BeansException e) {
				logger.error("新增发票明细拷贝信息异常！invoiceId[{}]", invoiceId, e);
				// The exception is logged and rethrown, so one bad detail aborts the whole
				// conversion.
				throw (e);
			}
			itemEntityList.add(itemEntity);
		}
		return itemEntityList;
	}

	/**
	 * 红冲发票逻辑--更新发票红冲信息
	 * 
	 * @param originInvoiceCode
	 * @param originInvoiceNo
	 * @param redAmtWithTax
	 */
	public void redOriginInvoice(String originInvoiceCode, String originInvoiceNo, BigDecimal redAmtWithTax,
			MsPimInvoiceRedRequest redRequest) {

		logger.info("红冲逻辑--更新原发票信息,originInvoiceCode[{}],originInvoiceNo[{}],redAmtWithTax[{}]", originInvoiceCode,
				originInvoiceNo, redAmtWithTax);
		PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
		// Deleted rows are excluded; if several live rows match, only the first returned row is
		// updated.
		invoiceExample.or().andInvoiceCodeEqualTo(originInvoiceCode).andInvoiceNoEqualTo(originInvoiceNo)
				.andStatusNotEqualTo(PimStatusEnum.DELETED.code());
		List<PimInvoiceMainEntity> entityList = pimInvoiceMainDao.selectByExample(invoiceExample);

		if (!CollectionUtils.isEmpty(entityList)) {
			logger.info("红冲逻辑--成功获取原发票信息,originInvoiceCode[{}],originInvoiceNo[{}]", originInvoiceCode,
					originInvoiceNo);
			PimInvoiceMainEntity originInvoiceEntity = entityList.get(0);

			PimInvoiceMainEntity invoiceMain = new PimInvoiceMainEntity();
			invoiceMain.setId(originInvoiceEntity.getId());
			invoiceMain.setRedTime(new Date());
			invoiceMain.setRedNotificationNo(redRequest.getRedNotificationNo());
			// abs() makes the sign of the red amount irrelevant, and compareTo ignores scale.
			// Example: an original of 1000.00 with a red amount of -400.00 gives 400 < 1000, so
			// PART_RED. A red amount of -1000.0 compares equal, so RED.
			if (redAmtWithTax.abs().compareTo(originInvoiceEntity.getAmountWithTax()) == -1) {
				invoiceMain.setRedStatus(PimRedStatusEnum.PART_RED.code());
			} else {
				invoiceMain.setRedStatus(PimRedStatusEnum.RED.code());
			}

			// Only the red time, notification number and red status are written; the invoice
			// status itself is not changed here. When no original is found, the method does
			// nothing and only the first log line is written.
			pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceMain);
			logger.info("红冲逻辑--更新主表信息完毕,originInvoiceCode[{}],originInvoiceNo[{}]", originInvoiceCode, originInvoiceNo);
		}
	}

	/**
	 * 查询发票信息
	 * 
	 * @return
	 */
	public PimInvoiceMainEntity getInvoiceEntityById(Long invoiceId) {
		// Returns null when no row has this id; most triggers below treat that as "skip".
		return pimInvoiceMainDao.selectByPrimaryKey(invoiceId);
	}

	/**
	 * 批量查询发票信息
	 * 
	 * @param invoiceIds
	 * @return
	 */
	public List<PimInvoiceMainEntity> getInvoiceEntityByIds(List<Long> invoiceIds) {
		PimInvoiceMainExample mainExample = new PimInvoiceMainExample();
		// Unlike getSyncOpType, rows are returned whatever their status.
		mainExample.or().andIdIn(invoiceIds);
		return pimInvoiceMainDao.selectByExample(mainExample);
	}

	/**
	 * 触发发票状态计算
	 */
	@Transactional
	public void triggerInvoiceStatusForMakeUp(Long invoiceId, PimInvoiceMainEntity invoiceEntity) {

		logger.info("触发发票状态补充计算--执行开始，invoiceId[{}]", invoiceId);

		if (invoiceEntity == null) {
			logger.info("触发发票状态补充计算--未查询到发票信息，invoiceId[{}]", invoiceId);
			return;
		}

		// 只处理协同、未到或协同、到达的发票状态
		if (!PimSellerSyncStatusEnum.COORDINATION_NOT_ARRIVED.code().equals(invoiceEntity.getSellerSyncStatus())
				&& !PimSellerSyncStatusEnum.COORDINATION_ARRIVED.code().equals(invoiceEntity.getSellerSyncStatus())) {
			logger.info("触发发票状态补充计算--购销方无协同关系，invoiceId[{}]", invoiceId);
			return;
		}

		// 发票状态不处于正常或红冲，不进行补充处理
		if (!PimStatusEnum.NORMAL.code().equals(invoiceEntity.getStatus())
				&& !PimStatusEnum.BE_RED.code().equals(invoiceEntity.getStatus())
				&& !PimStatusEnum.BE_PART_RED.code().equals(invoiceEntity.getStatus())) {
			logger.info("触发发票状态补充计算--发票状态不为正常或红冲，不进行补充处理，invoiceId[{}]", invoiceId);
			return;
		}

		// 获取销项发票信息
		MsPimInvoiceCompareInfoRow compareInfoRow = pimExternalService
				.getSellerCompareInfo(invoiceEntity.getInvoiceCode(), invoiceEntity.getInvoiceNo());
		if (compareInfoRow == null) {
			logger.info("触发发票状态补充计算--获取销项发票信息失败，invoiceId[{}]", invoiceId);
			return;
		}

		// 非作废状态不做处理
		if (!PimStatusEnum.CANCELED.code().equals(compareInfoRow.getStatus())) {
			logger.info("触发发票状态补充计算--获取销项发票状态不为作废，invoiceId[{}]，status[{}]", invoiceId, compareInfoRow.getStatus());
			return;
		}

		logger.info("触发发票状态补充计算--执行发票作废状态更新，invoiceId[{}]", invoiceId);

		// Only the status column is written; red status and every other field stay as stored.
		PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
		invoiceEntityU.setId(invoiceId);
		invoiceEntityU.setStatus(PimStatusEnum.CANCELED.code());
		pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU);

	}

	/**
	 * 触发发票识别影像状态计算
	 */
	@Transactional
	public void triggerInvoiceRecogImageStatus(Long invoiceId, PimInvoiceMainEntity invoiceEntity) {

		logger.info("触发识别影像状态计算--执行开始，invoiceId[{}]", invoiceId);

		if (invoiceEntity == null) {
			logger.info("触发识别影像状态计算--未查询到发票信息，invoiceId[{}]", invoiceId);
			return;
		}

		// 查询发票最新信息
		PimInvoiceMainEntity invoiceExtendEntity = pimInvoiceMainDao.selectByPrimaryKey(invoiceId);
		if (invoiceExtendEntity == null) {
			logger.info("触发识别影像状态计算--未查询到发票扩展信息，invoiceId[{}]", invoiceId);
			return;
		}

		String deductionImageUrl = invoiceExtendEntity.getRecogDeductionImageUrl();
		String invoiceImageUrl = invoiceExtendEntity.getRecogInvoiceImageUrl();

		PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
		invoiceEntityU.setId(invoiceId);
		// Blank means null, empty or whitespace. Both URLs give BOTH, only the deduction image
		// gives ONLY_DEDUCT, only the invoice image gives ONLY_INVOICE, and neither gives
		// NO_IMAGE.
		if (StringUtils.isNotBlank(deductionImageUrl) && StringUtils.isNotBlank(invoiceImageUrl)) {
			invoiceEntityU.setRecogImageStatus(PimRecogImageStatusEnum.BOTH.code());
		} else if (StringUtils.isNotBlank(deductionImageUrl)) {
			invoiceEntityU.setRecogImageStatus(PimRecogImageStatusEnum.ONLY_DEDUCT.code());
		} else if (StringUtils.isNotBlank(invoiceImageUrl)) {
			invoiceEntityU.setRecogImageStatus(PimRecogImageStatusEnum.ONLY_INVOICE.code());
		} else {
			invoiceEntityU.setRecogImageStatus(PimRecogImageStatusEnum.NO_IMAGE.code());
		}

		pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU);
	}

	/**
	 * 触发主信息税率计算
	 * 
	 * @param invoiceId
	 * @param invoiceEntity
	 */
	@Transactional
	public void triggerMainInvoiceTaxRate(Long invoiceId, PimInvoiceMainEntity invoiceEntity) {
		if (invoiceEntity == null) {
			logger.info("触发主信息税率计算--入参invoiceEntity 不能为null ----invoiceId[{}]", invoiceId);
			return;
		}
		PimInvoiceItemExample itemExample = new PimInvoiceItemExample();
		itemExample.or().andInvoiceIdEqualTo(invoiceId);
		List<PimInvoiceItemEntity> itemEntityList = pimInvoiceItemDao.selectByExample(itemExample);

		// 非卷票、无明细且为认证或识别来源时按主表金额计算税率
		if (!PimInvoiceTypeEnum.JU.code().equals(invoiceEntity.getInvoiceType()) && (CollectionUtils.isEmpty(itemEntityList) 
								&& (PimOriginEnum.AUTH.code().equals(invoiceEntity.getInvoiceOrig()) 
								|| PimOriginEnum.RECOGNIZE.code().equals(invoiceEntity.getInvoiceOrig())))) {
			// 无明细计算主表税率
			String taxRate = PimCommonTools.getTaxRate(invoiceEntity.getTaxAmount(),
					invoiceEntity.getAmountWithoutTax());
			PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
			invoiceEntityU.setId(invoiceId);
			// A remark containing "差额征税" masks the rate as "***". The remark must be non-null here
			// and in the item loop below.
			invoiceEntityU.setTaxRate(invoiceEntity.getRemark().indexOf("差额征税") == -1 ? taxRate : "***");
			pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU);
			return;
		}
		// A HashSet removes duplicate rates, but its iteration order is unspecified, so the joined
		// header rate can list the same rates in different orders.
		Set<String> taxRateSet = new HashSet<>();
		for (PimInvoiceItemEntity itemEntity : itemEntityList) {
			taxRateSet.add(StringUtils.isEmpty(itemEntity.getTaxRate()) ? "0"
					: itemEntity.getTaxRate());

			// 【如果有差额征税】，逐条更新发票明细，把税率改成“***”
			if (invoiceEntity.getRemark().indexOf("差额征税") != -1) {
				// Each item is updated on its own by primary key, and only its tax rate changes.
				PimInvoiceItemEntity itemEntityU = new PimInvoiceItemEntity();
				itemEntityU.setId(itemEntity.getId());
				itemEntityU.setTaxRate("***");
				pimInvoiceItemDao.updateByPrimaryKeySelective(itemEntityU);
			}
		}
		logger.info("触发主信息税率计算--获取主信息税率--{},{}", taxRateSet, invoiceId);

		// When there are no items (a JU invoice, or an origin other than auth or recognition), the
		// set is empty and the header rate is not touched.
		if (CollectionUtils.isNotEmpty(taxRateSet)) {
			StringBuilder taxRateSB = new StringBuilder();
			taxRateSet.forEach(taxRate -> {
				// Example: item rates "13", "6" and "13" give the set {13, 6}. The loop builds
				// "13%,6%," and the trailing comma is then removed, giving "13%,6%" (or "6%,13%").
				taxRateSB.append(taxRate).append("%,");
			});
			taxRateSB.deleteCharAt(taxRateSB.lastIndexOf(","));
			logger.info("触发主信息税率计算--发票主信息税率更新开始，invoiceId[{}],taxRate[{}]", invoiceId, taxRateSB.toString());
			PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
			invoiceEntityU.setId(invoiceId);
			// 存在差额征税时主表税率改成“***”
			invoiceEntityU.setTaxRate(invoiceEntity.getRemark().indexOf("差额征税") == -1 ? taxRateSB.toString() : "***");
			pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU);
		}
	}

	/**
	 * 触发认证状态计算
	 * 
	 * @param invoiceId
	 * @param invoiceEntity
	 */
	public void triggerInvoiceAuthStatus(Long invoiceId, PimInvoiceMainEntity invoiceEntity) {

		if (invoiceEntity == null) {
			logger.info("触发认证状态计算--入参invoiceEntity 不能为null ----invoiceId[{}]", invoiceId);
			return;
		}
		// The status is captured from the caller's entity before any reload, so
		// calculateAuthStatus gets the caller's status even when a freshly read entity replaces
		// it.
		Integer authStatus = invoiceEntity.getAuthStatus();

		// The row is reloaded only when the passed entity has no id or an id of 0; otherwise the
		// caller's copy is trusted as current.
		if (invoiceEntity.getId() == null || invoiceEntity.getId().compareTo(0l) == 0) {
			// 查询最新的状态
			invoiceEntity = pimInvoiceMainDao.selectByPrimaryKey(invoiceId);
		}
		logger.info("触发认证状态计算--执行开始，invoiceId[{}]", invoiceId);

		if (invoiceEntity == null) {
			logger.info("触发认证状态计算--未查询到发票信息，invoiceId[{}]", invoiceId);
			return;
		}

		PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
		invoiceEntityU.setId(invoiceId);

		logger.info("触发认证状态计算--计算前，invoiceId[{}],authStatus[{}]", invoiceId, invoiceEntity.getAuthStatus());

		// The entity that gets here is non-null; both the captured status and the entity go to
		// pimCommonService for the actual rule.
		Integer calAuthStatus = pimCommonService.calculateAuthStatus(authStatus, invoiceEntity);

		logger.info("触发认证状态计算--计算后，invoiceId[{}],calAuthStatus[{}]", invoiceId, calAuthStatus);

		// The calculated status must be non-null, because checkTimeReset calls equals on it.
		invoiceEntityU.setAuthStatus(calAuthStatus);

		// 增加挂起状态更新
		handleHangStatus(invoiceEntity, invoiceEntityU);

		// 预认证或认证失败时重置勾选时间
		checkTimeReset(invoiceEntityU);

		// 处理认证满足提醒
		pimAuthService.handleAuthSatisfyWarn(invoiceEntity, invoiceEntityU);

		// One partial update carries the auth status, any hang reset, any check-time reset and
		// whatever handleAuthSatisfyWarn set on the same update entity.
		pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);
	}

	/**
	 * Clears the hang flag and its remark when the stored invoice is hung and the new auth status
	 * is NOT_ALLOW, SUCCESS_AUTH, ABNORMAL_AUTH or DEDUCTION_SUCCESS. Otherwise the hang fields
	 * are left out of the update.
	 */
	private void handleHangStatus(PimInvoiceMainEntity oldInvoiceEntity, PimInvoiceMainEntity updateInvoiceEntity) {
		Integer authStatus = updateInvoiceEntity.getAuthStatus();
		Integer hangStatus = oldInvoiceEntity.getHangStatus();

		logger.info("挂起状态处理，当前发票认证状态为：{}，挂起状态为：{}", authStatus, hangStatus);
		if (HangStatusEnum.HANG.value().equals(hangStatus)
				&& (PimAuthStatusEnum.NOT_ALLOW.code().equals(authStatus)
				|| PimAuthStatusEnum.SUCCESS_AUTH.code().equals(authStatus)
				|| PimAuthStatusEnum.ABNORMAL_AUTH.code().equals(authStatus)
				|| PimAuthStatusEnum.DEDUCTION_SUCCESS.code().equals(authStatus))) {
			updateInvoiceEntity.setHangStatus(HangStatusEnum.DEFAULT.value());
			updateInvoiceEntity.setHangRemark("");
		}
	}

	/**
	 * For PRE_AUTH or FAIL_AUTH the check time is set to the constant PimConstants.DEFAULT_DATE,
	 * read as epoch milliseconds. Every other status leaves the check time out of the update.
	 */
	private void checkTimeReset(PimInvoiceMainEntity updateInvoiceEntity) {
		if (updateInvoiceEntity.getAuthStatus().equals(PimAuthStatusEnum.PRE_AUTH.code())
				|| updateInvoiceEntity.getAuthStatus().equals(PimAuthStatusEnum.FAIL_AUTH.code())) {
			updateInvoiceEntity.setCheckTime(new Date(PimConstants.DEFAULT_DATE));
		}
	}

	/**
	 * 触发获取购销方组织ID
	 * 
	 * @param invoiceId
	 * @param invoiceEntity
	 * @param customerNo
	 */
	public void triggerInvoiceOrgInfo(Long invoiceId, PimInvoiceMainEntity invoiceEntity, String customerNo) {

		logger.info("触发获取购销方组织ID--执行开始，invoiceId[{}]", invoiceId);

		if (invoiceEntity == null) {
			logger.info("触发获取购销方组织ID--未查询到发票信息，invoiceId[{}]", invoiceId);
			return;
		}

		// The holder gets only the purchaser group id; both lookups below run under that context.
		// Purchaser handling runs first, and each side writes its own partial update.
		UserInfo userInfo = new UserInfo();
		userInfo.setGroupId(invoiceEntity.getPurchaserGroupId());
		userInfoHolder.put(userInfo);

		logger.info("获取购销方组织组装上下文，userInfo:{}", userInfoHolder.get());
		// 购方
		executePurchaserOrg(invoiceId, invoiceEntity, customerNo);
		// 销方
		executeSellerOrg(invoiceId, invoiceEntity);
	}

	private void executePurchaserOrg(Long invoiceId, PimInvoiceMainEntity invoiceEntity, String customerNo) {
		String taxNo = invoiceEntity.getPurchaserTaxNo();
		logger.info(
				"触发获取购方组织ID满足条件，invoiceId[{}], purchaserGroupId[{}],purchaserOrgId[{}],purchaserCompanyId[{}],purchaserTaxNo[{}]",
				invoiceId, invoiceEntity.getPurchaserGroupId(), invoiceEntity.getPurchaserOrgId(),
				invoiceEntity.getPurchaserCompanyId(), taxNo);
			// The company lookup by purchaser tax number runs every time, even when all purchaser
			// ids are already set, because the group flag and purchaser number are refreshed in
			// either case.
			PimCompanyModel companyModel = pimExternalService.getCompanyInfoByTaxNo(taxNo);
			if (companyModel != null) {
				PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
				invoiceEntityU.setId(invoiceId);
				// The group flag is always written, as an empty string when the company has no
				// group code, which clears any earlier flag.
				invoiceEntityU
						.setGroupFlag(StringUtils.isEmpty(companyModel.getGroupCode()) ? "" : companyModel.getGroupCode());

				// Any missing purchaser id (0) starts a fill. The three ids must be non-null,
				// because they are unboxed with longValue.
				if ((invoiceEntity.getPurchaserGroupId().longValue() == 0) || 
						 (invoiceEntity.getPurchaserCompanyId().longValue() == 0) 
						|| (invoiceEntity.getPurchaserOrgId().longValue()== 0)) {
					logger.info("触发获取购方组织ID满足发起获取条件2，invoiceId[{}],purchaserGroupId[{}],purchaserCompanyId[{}]",
							invoiceId, companyModel.getGroupId(), companyModel.getCompanyId());
					if (companyModel.getGroupId() != null && companyModel.getGroupId() > 0) {
						invoiceEntityU.setPurchaserGroupId(companyModel.getGroupId());
						if (StringUtils.isNotBlank(companyModel.getCompanyCode())) {
							invoiceEntityU.setPurchaserExternalCode(companyModel.getCompanyCode());
						}

						if (companyModel.getCompanyId() != null && companyModel.getCompanyId() > 0) {
							invoiceEntityU.setPurchaserCompanyId(companyModel.getCompanyId());
							PimOrgModel orgModel = pimExternalService.getOrgInfo(companyModel.getGroupId(), companyModel.getCompanyId());
							logger.info("获取购方权限ID，invoiceId[{}],purchaserOrgId[{}]", invoiceId,
									orgModel == null ? null : orgModel.getOrgStructId());
							// The org id is filled only when the stored one is 0, whereas the
							// group and company ids above are overwritten whenever the lookup
							// returns positive values.
							if (orgModel != null && orgModel.getOrgStructId() != null && orgModel.getOrgStructId() > 0&& invoiceEntity.getPurchaserOrgId() == 0 ) {
								invoiceEntityU.setPurchaserOrgId(orgModel.getOrgStructId());
							}

							logger.info("获取购方编号--开始获取购方编号，orgModel[{}]", orgModel);
							if (orgModel != null && !CommonUtils.isEmpty(orgModel.getCompanyNo())) {
								String purchaserNo = orgModel.getCompanyNo();
								// A company number containing a comma holds several numbers, so
								// taxNo + "_N" is used instead. Example: tax number "T1" gives
								// "T1_N". Otherwise the ASCII and full-width punctuation and
								// spaces listed in the pattern go to PimCommonService.deleteChar.
								if (purchaserNo.contains(",")) {
									purchaserNo = taxNo + "_N";
								} else {
									purchaserNo = PimCommonService.deleteChar(purchaserNo,
											"[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，\"、？ ]");
								}
								logger.info("获取购方编号，purchaserNo[{}]", purchaserNo);
								invoiceEntityU.setPurchaserNo(purchaserNo);
							}
						}
					}
				} else {
					// All ids are already present, so only the purchaser number is refreshed,
					// using the org record of the company that the lookup returned.
					logger.info("触发获取购方组织ID--不满足发起获取条件，invoiceId[{}], purchaserGroupId[{}],purchaserOrgId[{}]", invoiceId,
							invoiceEntity.getPurchaserGroupId(), invoiceEntity.getPurchaserOrgId());
					// 组织信息已齐全时仅补充购方编号
					if (companyModel.getGroupId() != null && companyModel.getGroupId() > 0
							&& companyModel.getCompanyId() != null && companyModel.getCompanyId() > 0) {
						PimOrgModel orgModel = pimExternalService.getOrgInfo(companyModel.getGroupId(), companyModel.getCompanyId());
						logger.info("获取购方编号--开始获取购方编号，orgModel[{}]", orgModel);
						if (orgModel != null && !CommonUtils.isEmpty(orgModel.getCompanyNo())) {
							String purchaserNo = orgModel.getCompanyNo();
							if (purchaserNo.contains(",")) {
								purchaserNo = taxNo + "_N";
							} else {
								purchaserNo = PimCommonService.deleteChar(purchaserNo,
										"[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，\"、？ ]");
							}
							logger.info("获取购方编号，purchaserNo[{}]", purchaserNo);
							invoiceEntityU.setPurchaserNo(purchaserNo);
						}
					}
				}
				// The update is written even when only the id and group flag are set.
				pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);
			} else {
				// With no company for the tax number, the customer number (tenant code) is the
				// fallback, and only the purchaser group id is filled. The lookup result must be
				// non-null for the > comparison.
				if (StringUtils.isNotEmpty(customerNo)) {
					Long purchaserGroupId = pimExternalService.getTenantIdByTenantCode(customerNo);
					if (purchaserGroupId > PimConstants.LONG_ZERO) {
						PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
						invoiceEntityU.setId(invoiceId);
						invoiceEntityU.setPurchaserGroupId(purchaserGroupId);
						invoiceEntityU.setUpdateTime(new Date());
						pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);
					}
				} else {
					logger.info("触发获取购方组织ID--运营接口未返回购方公司信息，invoiceId[{}]", invoiceId);
				}
			}
	}

	private void executeSellerOrg(Long invoiceId, PimInvoiceMainEntity invoiceEntity) {
		// Any missing seller id (0) starts a lookup. All three ids must be non-null. Unlike the
		// purchaser side, an existing seller org id can be overwritten.
		if ((invoiceEntity.getSellerGroupId().longValue() == 0) || 
				(invoiceEntity.getSellerCompanyId().longValue() == 0) 
				 || (invoiceEntity.getSellerOrgId().longValue() == 0)) {
			logger.info("触发获取销方组织ID--满足发起获取条件，invoiceId[{}], sellerGroupId[{}],sellerOrgId[{}]", invoiceId,
					invoiceEntity.getSellerGroupId(), invoiceEntity.getSellerOrgId());
			String taxNo = invoiceEntity.getSellerTaxNo();
			PimCompanyModel companyModel = pimExternalService.getCompanyInfoByTaxNo(taxNo);
			if (companyModel != null) {
				PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
				invoiceEntityU.setId(invoiceId);

				// The update is written only when a positive group id came back, so a company with
				// no group changes nothing.
				boolean hasGet = false;
				if (companyModel.getGroupId() != null && companyModel.getGroupId() > 0) {
					hasGet = true;
					invoiceEntityU.setSellerGroupId(companyModel.getGroupId());
					if (StringUtils.isNotBlank(companyModel.getCompanyCode())) {
						invoiceEntityU.setSellerExternalCode(companyModel.getCompanyCode());
					}
					if (companyModel.getCompanyId() != null && companyModel.getCompanyId() > 0) {
						invoiceEntityU.setSellerCompanyId(companyModel.getCompanyId());
						PimOrgModel orgModel = pimExternalService.getOrgInfo(companyModel.getGroupId(),companyModel.getCompanyId());
						if (orgModel != null && orgModel.getOrgStructId() != null && orgModel.getOrgStructId() > 0) {
							invoiceEntityU.setSellerOrgId(orgModel.getOrgStructId());
						}
					}
				}

				if (hasGet) {
					pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);
				}
			} else {
				logger.info("触发获取销方组织ID--运营接口未返回销方公司信息，invoiceId[{}]", invoiceId);
			}
		} else {
			logger.info("触发获取销方组织ID--不满足发起获取条件，invoiceId[{}], sellerGroupId[{}],sellerOrgId[{}]", invoiceId,
					invoiceEntity.getSellerGroupId(), invoiceEntity.getSellerOrgId());
		}
	}

	/**
	 * 触发获取销方客商组织ID
	 * @param invoiceId
	 * @param invoiceEntity
	 */
	public void triggerInvoiceSupplierOrgId(Long invoiceId, PimInvoiceMainEntity invoiceEntity) {
		logger.info("触发获取销方客商组织ID--执行开始，invoiceId[{}]", invoiceId);

		if (invoiceEntity == null) {
			logger.info("触发获取销方客商组织ID--未查询到发票信息，invoiceId[{}]", invoiceId);
			return;
		}

		// The lookup needs the purchaser group, because supplier org ids are scoped to the buyer's
		// group; an already-set supplier org id is never recomputed.
		if (invoiceEntity.getSellerSupplierOrgId().longValue() == 0 && invoiceEntity.getPurchaserGroupId().longValue() != 0) {
			logger.info("触发获取销方客商组织ID--满足发起获取条件，invoiceId[{}]", invoiceId);
			Long purchaserGroupId = invoiceEntity.getPurchaserGroupId();
			String sellerTaxNo = invoiceEntity.getSellerTaxNo();
			Long supplierOrgId  = pimExternalService.getSellerSupplierOrgId(purchaserGroupId,sellerTaxNo);
			logger.info("触发获取销方客商组织ID--根据税号获取集团ID,sellerTaxNo[{}],supplierOrgId[{}],purchaserGroupId[{}]",sellerTaxNo,supplierOrgId, purchaserGroupId);
			// The seller number is always fetched, but it is persisted only together with a
			// positive supplier org id.
			String sellerNo = pimExternalService.getSellerNo(purchaserGroupId,sellerTaxNo);
			logger.info("触发获取销方编号，sellerNo[{}]", sellerNo);
			PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
			invoiceEntityU.setId(invoiceId);
			invoiceEntityU.setSellerNo(sellerNo);
			if (supplierOrgId != null && supplierOrgId > 0) {
				invoiceEntityU.setSellerSupplierOrgId(supplierOrgId);
				pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);
			}
		} else {
			logger.info("触发获取销方客商组织ID--不满足发起获取条件，invoiceId[{}], sellerSupplierOrgId[{}],purchaserGroupId[{}]", invoiceId,
					invoiceEntity.getSellerSupplierOrgId(), invoiceEntity.getPurchaserGroupId());
		}
	}

	/**
	 * 触发发票匹配
	 * 
	 * @param invoiceId
	 * @param matchMap
	 * @param reqFrom
	 */
	public void triggerInvoiceMatchNew(Long invoiceId,Map<String, Object> matchMap, int reqFrom) {
		logger.info("triggerInvoiceMatch执行开始，发票id:{},来源:{},matchMap:{}", invoiceId, reqFrom,matchMap);
		String newSalesbillNo = "";
		if (null != matchMap) {
			// When a map is passed, it must contain "salesbillNo". A missing key throws a
			// NullPointerException before the try block, so that exception reaches the caller.
			newSalesbillNo = matchMap.get("salesbillNo").toString();
		}

		// The lock key combines the sales bill number and the invoice id, so the same pair is
		// matched by only one caller at a time. The random value identifies this holder. When the
		// lock cannot be obtained, the call is dropped, not queued.
		String lockKey="pimMatchLock"+newSalesbillNo+invoiceId;
		String lockValue=UUID.randomUUID().toString();
		try {
			//加锁
			if(!pimRedisUtil.tryGetDistributedLock(lockKey,lockValue,60000,2, 5000L)){
				return;
			}
			
			// 计算发票匹配状态
			PimInvoiceMainEntity invoiceEntity = getInvoiceEntityById(invoiceId);
			if (invoiceEntity == null) {
				return;
			}

			// 作废或红冲时取消匹配
			Map<String, Object> headers = new HashMap<>();
			// CANCELED or BE_RED (but not BE_PART_RED) stops matching. A cancel request is queued
			// only when the invoice is currently matched (matchStatus non-zero).
			if (PimStatusEnum.CANCELED.code().equals(invoiceEntity.getStatus())
					|| PimStatusEnum.BE_RED.code().equals(invoiceEntity.getStatus())) {
				if (invoiceEntity.getMatchStatus() != 0) {
					CancelMatchRequest cancelMatchRequest = new CancelMatchRequest();
					cancelMatchRequest.setOperateType(3);
					cancelMatchRequest.setIds(Lists.newArrayList(invoiceId));
					cancelMatchRequest.setSysOrgId(invoiceEntity.getPurchaserOrgId());
					headers.put("opType", "cancelMatch");
					rabbitmqService.send("match.bill.invoice.queue", JsonUtils.writeObjectToJson(cancelMatchRequest), headers);
				}

				return;
			}

			// 是否开启自动配单
			boolean openAutoMatch = ruleService.isOpenAutoMatch(invoiceEntity);

			if (!openAutoMatch) {
				return;
			}

			// 是否满足自动配单条件
			boolean isOk = ruleService.satisfyMatchRule(invoiceEntity);
			if (isOk) {
				// 是否需要确认
				boolean needAffirm = ruleService.isNeedAffirm(invoiceEntity);
				//根据业务单号获取业务信息
				MsResponse matchResponse=matchClient.getSalesbillByNo(newSalesbillNo,
						invoiceEntity.getPurchaserCompanyId());
				if(Response.OK.equals(matchResponse.getCode()) && matchResponse.getResult() !=null){
					logger.info("triggerInvoiceMatch获取业务单id成功");
					// The untyped result is serialized and parsed again as a way to convert it
					// into MtcSalesbillBean.
					String json = JsonUtils.writeObjectToJson(matchResponse.getResult());
					MtcSalesbillBean mtcSalesbillBean =(MtcSalesbillBean)JsonUtils.writeJsonToObject(json, MtcSalesbillBean.class);

					MatchRequest newMatchRequest = new MatchRequest();
					newMatchRequest.setAbleConfirm(needAffirm);
					newMatchRequest.setInvoiceIds(Lists.newArrayList(invoiceEntity.getId()));
					newMatchRequest.setSalesBillIds(Lists.newArrayList(mtcSalesbillBean.getSalesbillId()));
					newMatchRequest.setMatchType(0);
					newMatchRequest.setSysOrgId(invoiceEntity.getPurchaserOrgId());

					headers.put("opType", "createMatch");
					// A create-match request pairs this single invoice with the single sales bill,
					// with confirmation set from needAffirm.
					rabbitmqService.send("match.bill.invoice.queue", JsonUtils.writeObjectToJson(newMatchRequest), headers);
				}
			} else {
				return;
			}
		}catch (Exception e){
			// Every failure, including queue send errors, is only logged; the caller never sees
			// it.
			logger.info("triggerInvoiceMatch执行异常，发票id:{},异常原因:{}", invoiceId, e);
		}
	}

	/**
	 * 触发计算销方信息状态
	 *
	 * @param invoiceId
	 * @param invoiceEntity
	 */
	public void triggerInvoiceSellerSyncStatus(Long invoiceId, PimInvoiceMainEntity invoiceEntity, int reqFrom) {

		logger.info("触发计算销方信息状态--执行开始，invoiceId[{}]", invoiceId);

		if (invoiceEntity == null) {
			logger.info("触发计算销方信息状态--未查询到发票信息，invoiceId[{}]", invoiceId);
			return;
		}
		// 购方相关信息判定
		if (invoiceEntity.getPurchaserGroupId() == null || invoiceEntity.getPurchaserGroupId() == 0) {
			logger.info("触发计算销方信息状态--购方集团ID为空，invoiceId[{}]", invoiceId);
			return;
		}
		if (invoiceEntity.getPurchaserCompanyId() == null || invoiceEntity.getPurchaserCompanyId() == 0) {
			logger.info("触发计算销方信息状态--购方公司ID为空，invoiceId[{}]", invoiceId);
			return;
		}
		// 销方相关信息判定
		if (invoiceEntity.getSellerGroupId() == null || invoiceEntity.getSellerGroupId() == 0) {
			logger.info("触发计算销方信息状态--销方集团ID为空，invoiceId[{}]", invoiceId);
			return;
		}
		if (invoiceEntity.getSellerCompanyId() == null || invoiceEntity.getSellerCompanyId() == 0) {
			logger.info("触发计算销方信息状态--销方公司ID为空，invoiceId[{}]", invoiceId);
			return;
		}

		PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
		invoiceEntityU.setId(invoiceId);

		// Coordination is looked up for the exact purchaser and seller group-company pair.
		if (pimExternalService.hasCoordination(invoiceEntity.getPurchaserGroupId(),
				invoiceEntity.getPurchaserCompanyId(), invoiceEntity.getSellerGroupId(), invoiceEntity.getSellerCompanyId())) {

			// 销方来源的信息直接更新为已到
			Integer invoiceOrig = reqFrom;
			// The request origin, not the stored invoice origin, decides arrival: a
			// seller-originated sync is proof that the seller data has arrived.
			if (PimOriginEnum.SELLER_DIRECT.code().equals(invoiceOrig)
					|| PimOriginEnum.SELLER_EXTRACT.code().equals(invoiceOrig)
					|| PimOriginEnum.SELLER_MANUAL.code().equals(invoiceOrig)) {

				logger.info("触发计算销方信息状态--销方信息已到（协同），invoiceId[{}]", invoiceId);
				invoiceEntityU.setSellerSyncStatus(PimSellerSyncStatusEnum.COORDINATION_ARRIVED.code());
			} else {

				// 如果已经是协同已到，则无需处理（不回退）
				if (PimSellerSyncStatusEnum.COORDINATION_ARRIVED.code().equals(invoiceEntity.getSellerSyncStatus())) {
					return;
				}

				logger.info("触发计算销方信息状态--销方信息未到（协同），invoiceId[{}]", invoiceId);
				invoiceEntityU.setSellerSyncStatus(PimSellerSyncStatusEnum.COORDINATION_NOT_ARRIVED.code());
			}

		} else {
			// Losing coordination does downgrade: even an invoice that had arrived becomes
			// NOT_COORDINATION.
			logger.info("触发计算销方信息状态--无销方信息（非协同），invoiceId[{}]", invoiceId);
			invoiceEntityU.setSellerSyncStatus(PimSellerSyncStatusEnum.NOT_COORDINATION.code());
		}

		pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);
	}

	/**
	 * 触发计算抬头是否有误
	 *
	 * @param invoiceId
	 */
	public void triggerInvoiceTitleOkFlag(Long invoiceId) {

		logger.info("触发计算抬头是否有误--执行开始，invoiceId[{}]", invoiceId);
		// 查询发票信息
		PimInvoiceMainExtExample mainExample = new PimInvoiceMainExtExample();
		mainExample.or().andIdEqualTo(invoiceId);
		// Only these three columns are selected, so every other field on the loaded entity is
		// null.
		Arrays.asList("purchaser_tax_no",
				"purchaser_name",
				"purchaser_group_id"
		).forEach(field -> mainExample.addField(field));
		PimInvoiceMainEntity pimInvoiceMainEntity = pimInvoiceMainDaoExt.selectOneByExample(mainExample);
		if (pimInvoiceMainEntity == null) {
			logger.info("触发计算抬头是否有误--未查询到发票信息，invoiceId[{}]", invoiceId);
			return;
		}

		UserInfo userInfo = new UserInfo();
		userInfo.setGroupId(pimInvoiceMainEntity.getPurchaserGroupId());
		userInfoHolder.put(userInfo);

		logger.info("计算抬头组装上下文，userInfo:{}", userInfoHolder.get());

		PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
		invoiceEntityU.setId(invoiceId);

			// 购方相关信息判定
			if (StringUtils.isEmpty(pimInvoiceMainEntity.getPurchaserTaxNo())
					|| "000000000000000".equals(pimInvoiceMainEntity.getPurchaserTaxNo())) {

				logger.info("触发计算抬头有误--购方税号为空或为长串0，invoiceId[{}]", invoiceId);
				invoiceEntityU.setTitleOkFlag(PimTitleOkFlagEnum.RIGHT.code());
				pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);

				return;
			}

			// 调用运营接口获取公司信息，比较名称是否一致
		PimCompanyModel companyModel = pimExternalService.getCompanyInfoByTaxNo(pimInvoiceMainEntity.getPurchaserTaxNo());

		logger.info("返回的公司信息:{}", JsonUtils.writeObjectToJson(companyModel));

		// With no company record, the flag keeps its previous value; no update is written.
		if (companyModel == null) {
					logger.info("触发计算抬头是否有误--运营接口未能返回公司信息，invoiceId[{}]", invoiceId);

			return;
		}

		String purchaserName = companyModel.getCompanyName();

			// 忽略全半角差异比较名称
			invoiceEntityU.setTitleOkFlag(PimFullHalfAngleUtil.compare(purchaserName, pimInvoiceMainEntity.getPurchaserName())
					? PimTitleOkFlagEnum.RIGHT.code() : PimTitleOkFlagEnum.ERROR.code());

			pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);
	}


	/**
	 * 触发黑名单标记
	 * @param invoiceId
	 */
	public void triggerInvoiceBlackListTag(Long invoiceId) {
		logger.info("触发黑名单标记执行开始，invoiceId[{}]", invoiceId);
		// 查询发票信息
		PimInvoiceMainExtExample pimInvoiceUnionExample = new PimInvoiceMainExtExample();
		// Only these columns are loaded; the group and org ids default to 0 below when absent.
		String[] fieldsStr = new String[]{"id", "invoice_no", "invoice_code",
				"purchaser_group_id", "purchaser_org_id", "seller_tax_no", "veri_user_name"};
		Arrays.asList(fieldsStr).forEach(field -> pimInvoiceUnionExample.addField(field));
		pimInvoiceUnionExample.or().andIdEqualTo(invoiceId);
		PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDaoExt.selectOneByExample(pimInvoiceUnionExample);

		if (invoiceEntity == null) {
			logger.info("触发黑名单标记未查询到发票信息，invoiceId[{}]", invoiceId);
			return;
		}
		Long purchaserGroupId = invoiceEntity.getPurchaserGroupId() == null ? 0L : invoiceEntity.getPurchaserGroupId();
		Long purchaserOrgId = invoiceEntity.getPurchaserOrgId() == null ? 0L : invoiceEntity.getPurchaserOrgId();
		String sellerTaxNo = invoiceEntity.getSellerTaxNo();
		logger.info("触发新黑名单标记请求的税号，sellerTaxNo[{}]", sellerTaxNo);
		try {
			PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
			invoiceEntityU.setId(invoiceId);
			List<String> blackResult = pimExternalService.checkBlackList(purchaserGroupId, purchaserOrgId, sellerTaxNo);
			logger.info("触发新黑名单调用-返回结果:{}", blackResult);
			// The first list element is the hit flag "true", and the second is the remark stored
			// with it. A "true" list with fewer than two elements throws and is caught below, so
			// nothing is written.
			if ("true".equals(blackResult.get(0))) {
				invoiceEntityU.setBlackStatus(1);
				invoiceEntityU.setBlackRemark(blackResult.get(1));
			} else {
				invoiceEntityU.setBlackStatus(0);
				invoiceEntityU.setBlackRemark("");
			}
			pimTransactionService.updateByPrimaryKeySelective(pimInvoiceMainDao, invoiceEntityU);
		}catch (Exception e){
			// Only the message is logged and the stack trace is dropped; the black status stays as
			// it was.
			logger.error("触发黑名单标记--触发异常，invoiceId[{}]，失败原因:{}", invoiceId, e.getMessage());
		}
	}

	/**
	 * 触发合规状态计算
	 * 
	 * @param invoiceId
	 * @param invoiceEntity
	 * @param reqFrom
	 * @param verifyOrig
	 * @param veriUserId
	 */
	public void triggerInvoiceComplianceStatus(Long invoiceId, PimInvoiceMainEntity invoiceEntity, int reqFrom,
			Integer verifyOrig, Long veriUserId) {

		logger.info("触发计算合规状态--执行开始，invoiceId[{}]", invoiceId);

		if (invoiceEntity == null) {
			logger.info("触发计算合规状态--未查询到发票信息，invoiceId[{}]", invoiceId);
			return;
		}

		MsPimInvoiceGetDetailRequest detailRequest = new MsPimInvoiceGetDetailRequest();
		detailRequest.setInvoiceId(invoiceId);
		// Items are loaded through the query service, and a failed load skips the check entirely.
		MsPimInvoiceGetDetailResponse detailResponse = pimQueryService.getDetail(detailRequest);

		if (detailResponse == null || !Response.OK.equals(detailResponse.getCode())) {
			logger.warn("触发计算合规状态--查询发票明细失败，invoiceId[{}]", invoiceId);
			return;
		}

		List<MsPimInvoiceDetailRow> detailRowList = detailResponse.getResult();

		// The actual compliance rules and writes live in PimTransactionService; verifyOrig and
		// veriUserId are passed through unchanged.
		pimTransactionService.executeInvoiceComplianceCheck(invoiceId, invoiceEntity, detailRowList, reqFrom, verifyOrig, veriUserId);
	}

	/**
	 * 触发数据协同给销项
	 * 
	 * @param invoiceMainEntity
	 */
	public void triggerInvoiceToSeller(PimInvoiceMainEntity invoiceMainEntity) {

		logger.info("触发协同给销项--执行开始，invoiceId:{}", invoiceMainEntity.getId());

		if (!PimSellerSyncStatusEnum.COORDINATION_NOT_ARRIVED.code().equals(invoiceMainEntity.getSellerSyncStatus())
				&& !PimSellerSyncStatusEnum.COORDINATION_ARRIVED.code().equals(invoiceMainEntity.getSellerSyncStatus())) {
			logger.warn("触发协同给销项--购销方无协同关系，invoiceId[{}]", invoiceMainEntity.getId());
			return;
		}

		// Only coordinated invoices are sent; the payload is mapped from the invoice as the caller
		// passed it.
		PimCooperateBean pimCooperateBean = pimSendMapper.triggerToSellerCopy(invoiceMainEntity);

		boolean sendFlag = pimExternalService.sendInvoiceToSeller(pimCooperateBean);
		String sendMsg = JSON.toJSONString(pimCooperateBean);
		String fileName = "协同销项消息_" + DateUtils.curDateMselStr17() + ".txt";

		Long id = idGenerator.nextId();

		// Out-request type 1 marks seller sends; the status is 1 for success and 2 for failure.
		// The payload file is stored only when the log row was inserted, because the upload writes
		// its URL back to that row.
		int i = pimCommonService.addInvoiceOutReq(id, invoiceMainEntity, 1,
				sendFlag ? 1 : 2,
				sendFlag ? "协同销项发送成功" : "协同销项发送失败");
		if(i > 0) {
			storageInvoiceInfotoFile(sendMsg, fileName, id, 1, "outReq");
		}
		logger.info("触发协同给销项--执行结束，invoiceId:{}", invoiceMainEntity.getId());
	}

	/**
	 * 触发数据下发集成
	 * 
	 * @param invoiceEntity
	 * @param reqFrom
	 * @param dataType
	 * @param taskId
	 * @param customerNo
	 */
	public void triggerInvoiceToDistribute(PimInvoiceMainEntity invoiceEntity, int reqFrom, String dataType,
			String taskId, String customerNo) {

		Long invoiceId = invoiceEntity.getId();
		logger.info("触发数据下发集成执行开始,invoiceId:{},reqFrom:{}", invoiceId, reqFrom);

		// 组装待下发信息
		MsPimInvoiceGetDetailRequest detailRequest = new MsPimInvoiceGetDetailRequest();
		detailRequest.setInvoiceId(invoiceId);
		MsPimInvoiceGetDetailResponse detailResponse = pimQueryService.getDetail(detailRequest);
		// A failed item, attachment or compliance query does not abort the push; an empty list is
		// sent in its place.
		List<MsPimInvoiceDetailRow> details = (null != detailResponse
				&& Response.OK.equals(detailResponse.getCode())) ? detailResponse.getResult() : new ArrayList<>();

		// 获取附件信息
		MsPimInvoiceGetAttachImagesRequest attachImagesRequest = new MsPimInvoiceGetAttachImagesRequest();
		attachImagesRequest.setInvoiceId(invoiceId);
		MsPimInvoiceGetAttachImagesResponse attachImagesResponse = pimQueryService.getAttachImages(attachImagesRequest);
		List<MsPimInvoiceAttachImagesRow> attachImages = (null != attachImagesResponse
				&& Response.OK.equals(attachImagesResponse.getCode()))
				? attachImagesResponse.getResult() : new ArrayList<>();

		// 获取合规信息
		MsPimInvoiceGetComplianceRequest complianceRequest = new MsPimInvoiceGetComplianceRequest();
		complianceRequest.setOuterFrom(0);
		complianceRequest.setOuterId(invoiceId);
		MsPimInvoiceGetComplianceResponse complianceResponse = pimQueryService.getCompliance(complianceRequest);
		List<PimComplianceRow> compliances = (null != complianceResponse
				&& Response.OK.equals(complianceResponse.getCode()))
				? pimSendMapper.convertComplianceToSend(complianceResponse.getResult()) : new ArrayList<>();

		// 查询原始订单号
		List<String> originalBussinessNos = (invoiceEntity.getSellerSyncStatus()
				.equals(PimSellerSyncStatusEnum.COORDINATION_NOT_ARRIVED.code())
				|| invoiceEntity.getSellerSyncStatus()
				.equals(PimSellerSyncStatusEnum.COORDINATION_ARRIVED.code()))
				? pimExternalService.getOriginBusinessNoFromSeller(invoiceEntity.getBussinessNo(), String.valueOf(invoiceEntity.getBussinessId()))
				: new ArrayList<>();

		PimDistributeResultNew distributeResult = pimSendMapper.entityToCommonDistribute(invoiceEntity, details, attachImages,
				compliances, originalBussinessNos);
		// 查询车票信息
		VehicleBean vehicleBean = null;
		// Vehicle invoices also carry spread information, fetched by invoice id and attached to
		// the payload.
		if (InvoiceTypeEnum.VEHICLE.value().equals(invoiceEntity.getInvoiceType())) {
			vehicleBean = pimSendMapper
					.invoiceSpreadEntityTovehicleBean(pimExternalService.queryInvoiceSpreadInfo(invoiceEntity.getId()));
			distributeResult.setVehicleInfo(vehicleBean);
		}
		try {
			boolean sendFlag = false;

			String sendMsg = JsonUtils.writeObjectToJson(distributeResult);
			Map<String, String> properties = new HashMap<>();
			// An explicit customer number overrides the one the mapper placed in the payload.
			properties.put("customerNo",
					CommonUtils.isEmpty(customerNo) ? distributeResult.getCustomerNo() : customerNo);
			properties.put("originatorNo", "");
			properties.put("platformNo", "4");
			properties.put("businessNo", distributeResult.getInvoiceNo());
			properties.put("purchaserGroupId", String.valueOf(distributeResult.getPurchaserGroupId()));
			properties.put("sellerGroupId", String.valueOf(distributeResult.getSellerGroupId()));
			properties.put("groupFlag", distributeResult.getGroupFlag());
			properties.put("reportStatus", String.valueOf(distributeResult.getReportStatus()));
			properties.put("matchStatus", String.valueOf(distributeResult.getMatchStatus()));
			properties.put("retreatStatus", String.valueOf(distributeResult.getRetreatStatus()));
			properties.put("eventType", "purchaserInvoiceMngtPush");

			sendFlag = cooperationTools.sendCooperation(sendMsg, properties);
			// 追加发送验真结果
			if (PimOriginEnum.VERIFY.code().equals(reqFrom)) {
				Response verifyResponse = new Response();
				verifyResponse.setCode(1);
				verifyResponse.setMessage("验真成功");
				verifyResponse.setResult(pimSendMapper.entityToVerifyDistribute(invoiceEntity,
						(null != detailResponse && Response.OK.equals(detailResponse.getCode()))
								? detailResponse.getResult() : new ArrayList<>()));
				sendMsg = JSON.toJSONString(verifyResponse);
				properties.put("eventType", "verifyResultBack");
				sendFlag = cooperationTools.sendCooperation(sendMsg, properties);
			} else if (PimOriginEnum.AUTH.code().equals(reqFrom) && DataTypeEnum.AUTH_ORIG.code().equals(dataType)) {

				Response authResponse = new Response();
				// Code 1 means the auth succeeded or is in progress (deduction success, success,
				// in auth or pre-auth); every other status reports -1 with the status description
				// as the message.
				authResponse.setCode(
						(PimAuthStatusEnum.DEDUCTION_SUCCESS.code().equals(invoiceEntity.getAuthStatus())
								|| PimAuthStatusEnum.SUCCESS_AUTH.code().equals(invoiceEntity.getAuthStatus())
								|| PimAuthStatusEnum.IN_AUTH.code().equals(invoiceEntity.getAuthStatus())
								|| PimAuthStatusEnum.PRE_AUTH.code().equals(invoiceEntity.getAuthStatus()))
										? 1 : -1);
				authResponse.setMessage(PimAuthStatusEnum.getDescByAuthStatus(invoiceEntity.getAuthStatus()));

				authResponse.setResult(pimSendMapper.entityToAuthDistribute(invoiceEntity));
				sendMsg = JSON.toJSONString(authResponse);

				properties.put("eventType", "authResultBack");

				sendFlag = cooperationTools.sendCooperation(sendMsg, properties);
			}

			// 增加消息发送的记录日志
			String fileName = "下发集成消息_" + DateUtils.curDateMselStr17() + ".txt";
			Long id = idGenerator.nextId();
			// Out-request type 2 marks integration pushes; status 1 or 2 follows the last send's
			// result.
			int i = pimCommonService.addInvoiceOutReq(id, invoiceEntity, 2,
					sendFlag ? 1 : 2,
					sendFlag ? "下发集成发送成功" : "下发集成发送失败");
			if(i > 0) {
				storageInvoiceInfotoFile(sendMsg, fileName, id, 2, "outReq");
			}
			logger.info("触发数据下发集成执行结束，invoiceId:{}", invoiceId);
		} catch (Exception e) {
			// Any failure after the payload is built is only logged, and no out-request row is
			// written.
			logger.info("触发数据下发集成处理异常，invoiceId:{},异常信息:{}", invoiceId, e);
		}
	}

	/**
	 * 触发数据协同给协同产品线
	 * @param invoiceMainEntity
	 */
	public void triggerInvoiceToCooperate(PimInvoiceMainEntity invoiceMainEntity) {

		logger.info("触发协同给协同产品线--执行开始，invoiceId[{}]", invoiceMainEntity.getId());

		if (!PimSellerSyncStatusEnum.COORDINATION_NOT_ARRIVED.code().equals(invoiceMainEntity.getSellerSyncStatus())
				&& !PimSellerSyncStatusEnum.COORDINATION_ARRIVED.code().equals(invoiceMainEntity.getSellerSyncStatus())) {
			logger.warn("触发协同给协同产品线--购销方无协同关系，invoiceId[{}]", invoiceMainEntity.getId());
			return;
		}

		PimCooperateBean pimCooperateBean = new PimCooperateBean();
		pimCooperateBean.setPurchaserTaxNo(invoiceMainEntity.getPurchaserTaxNo());
		pimCooperateBean.setSellerTaxNo(invoiceMainEntity.getSellerTaxNo());
		pimCooperateBean.setInvoiceNo(invoiceMainEntity.getInvoiceNo());
		pimCooperateBean.setInvoiceCode(invoiceMainEntity.getInvoiceCode());
		pimCooperateBean.setAuthBussiDate(invoiceMainEntity.getAuthBussiDate());
		pimCooperateBean.setAuthStatus(invoiceMainEntity.getAuthStatus());
		pimCooperateBean.setPaymentStatus(invoiceMainEntity.getPaymentStatus());
		pimCooperateBean.setPaymentDate(invoiceMainEntity.getPaymentDate());
		pimCooperateBean.setStatus(invoiceMainEntity.getStatus());
		// The invoice image is preferred; the deduction image is the fallback when no invoice
		// image URL is present.
		String scanImageUrl = StringUtils.isEmpty(invoiceMainEntity.getRecogInvoiceImageUrl())
				?invoiceMainEntity.getRecogDeductionImageUrl():invoiceMainEntity.getRecogInvoiceImageUrl();
		pimCooperateBean.setScanImageUrl(scanImageUrl);
		// recogResponseTime must be non-null, because it is converted to milliseconds here.
		pimCooperateBean.setScanTime(invoiceMainEntity.getRecogResponseTime().getTime());
		boolean sendFlag = pimExternalService.sendInvoiceToCooperate(pimCooperateBean);
		String sendMsg = JSON.toJSONString(pimCooperateBean);
		String fileName = "协同产品线消息_" + DateUtils.curDateMselStr17() + ".txt";
		Long id = idGenerator.nextId();
		// Out-request type 3 marks cooperation-channel sends; the payload file is stored only when
		// the log row was inserted.
		int i = pimCommonService.addInvoiceOutReq(id, invoiceMainEntity, 3,
				sendFlag ? 1 : 2,
				sendFlag ? "协同产品线发送成功" : "协同产品线发送失败");
		if(i > 0) {
			storageInvoiceInfotoFile(sendMsg, fileName, id, 3, "outReq");
		}
		logger.info("触发协同给协同产品线--执行结束，invoiceId[{}]", invoiceMainEntity.getId());
	}

	/**
	 * 从备注里获取业务单号
	 * @param remark
	 * @return
	 */
	public String getSalesbillNoByRemark(String remark){

		String tempRemark = remark;
	    // Example: "业务单号:[SB01]note" gives "SB01". The colon form is scanned fully before the
	    // plain form, and more than one number, or none, gives "". Each marker must be followed by
	    // "[" and "]", or substring throws.
	    if(StringUtils.isEmpty(remark)){
	    	return "";
		}
		List salesbillNoList = Lists.newArrayList();
	    List<String> checkList = Arrays.asList("业务单号:[","业务单号[");
		for (String str : checkList){
			// Each pass cuts remark after the closing bracket, so the loop ends once no marker is
			// left in the remainder.
			while (remark.indexOf(str) != -1){
				tempRemark = remark.substring(remark.indexOf(str));
				remark = tempRemark.substring(tempRemark.indexOf("]") + 1);
				tempRemark = tempRemark.substring(tempRemark.indexOf("[") + 1,tempRemark.indexOf("]"));
				salesbillNoList.add(tempRemark);
			}
		}
		if(CollectionUtils.isNotEmpty(salesbillNoList) && salesbillNoList.size() == 1 ){
			return (String)salesbillNoList.get(0);
		}
		return "";
	}

	/**
	 *  重新下发集成或协同产品线数据接口
	 * @param invoiceNo
	 * @param invoiceCode
	 * @param sendType
	 * @return
	 */
	public Response againSendInvoiceInfo(String invoiceNo, String invoiceCode, String sendType) {
		// All three inputs are required; any empty one returns a failure before any query runs.
		if (StringUtils.isEmpty(invoiceNo) || StringUtils.isEmpty(invoiceCode) || StringUtils.isEmpty(sendType)) {
			return Response.failed("发票号码，发票代码，或发送类型，都不能为空");
		}
		PimInvoiceMainExample pimInvoiceMainExample = new PimInvoiceMainExample();
		pimInvoiceMainExample.or().andInvoiceNoEqualTo(invoiceNo).andInvoiceCodeEqualTo(invoiceCode);
		// The lookup has no status filter, so a deleted invoice can be resent.
		PimInvoiceMainEntity pimInvoiceEntity = pimInvoiceMainDao.selectOneByExample(pimInvoiceMainExample);
		if (pimInvoiceEntity == null) {
			return Response.failed("根据发票号码和发票代码，尚未查询到该发票信息!");
		}
		Long invoiceId = pimInvoiceEntity.getId();
		// Origin 0 and empty data type, task and customer mean that only the main push is sent,
		// with no verify or auth result. A sendType other than "2" or "3" does nothing but still
		// returns ok.
		if ("2".equals(sendType)) {
			logger.info("重新下发集成--执行开始，invoiceId[{}]", invoiceId);
			triggerInvoiceToDistribute(pimInvoiceEntity, 0, "", "", "");
			logger.info("重新下发集成--执行结束，invoiceId[{}]", invoiceId);
		} else if("3".equals(sendType)){
			logger.info("重新下发协同产品线--执行开始，invoiceId[{}]", invoiceId);
			triggerInvoiceToCooperate(pimInvoiceEntity);
			logger.info("重新下发协同产品线--执行结束，invoiceId[{}]", invoiceId);
		}
		return Response.ok("已重新下发!");
	}

	/**
	 *  运营重新下发集成或协同产品线数据接口
	 * @param pimInvoiceUnionEntity
	 * @param sendType
	 * @return
	 */
	public Response opsAgainSendInvoiceInfo(PimInvoiceUnionEntity pimInvoiceUnionEntity, int sendType) {
		Long invoiceId = pimInvoiceUnionEntity.getId();
		PimInvoiceMainEntity pimInvoiceEntity = pimInvoiceMainDao.selectByPrimaryKey(invoiceId);
		if (pimInvoiceEntity == null) {
			return Response.failed("尚未查询到该发票信息!");
		}
		// Send type 1 resends to the seller, 2 pushes to integration and 3 to the cooperation
		// channel. Any other value is a silent no-op that still reports success.
		switch (sendType) {
			case 1:
				logger.info("重新下发销项--执行开始，invoiceId[{}]", invoiceId);
				triggerInvoiceToSeller(pimInvoiceEntity);
				logger.info("重新下发销项--执行结束，invoiceId[{}]", invoiceId);
				break;
			case 2:
				logger.info("重新下发集成--执行开始，invoiceId[{}]", invoiceId);
				triggerInvoiceToDistribute(pimInvoiceEntity, 0, "", "", "");
				logger.info("重新下发集成--执行结束，invoiceId[{}]", invoiceId);
				break;
			case 3:
				logger.info("重新下发协同产品线--执行开始，invoiceId[{}]", invoiceId);
				triggerInvoiceToCooperate(pimInvoiceEntity);
				logger.info("重新下发协同产品线--执行结束，invoiceId[{}]", invoiceId);
				break;
			default:break;
		}
		return Response.ok("已重新下发!");
	}

	/**
	 * 触发匹配数据下发集成
	 * 
	 * @param invoiceEntity
	 * @param matchType
	 * @param customerNo
	 * @param cooperateFlag
	 */
	public void triggerMatchToDistribute(PimInvoiceMainEntity invoiceEntity, Integer matchType, String customerNo,
			Boolean cooperateFlag) {

		logger.info("触发发票匹配数据下发集成执行开始,invoiceId:{}", invoiceEntity.getId());

		List<String> origBussinessNos = Lists.newArrayList();

		SearchMatchRequest searchMatchRequest = new SearchMatchRequest();
		searchMatchRequest.setIds(Lists.newArrayList(invoiceEntity.getId()));
		searchMatchRequest.setStatus(0);

		logger.info("触发发票匹配数据下发集成,配单服务获取原单入参:{}", JsonUtils.writeObjectToJson(searchMatchRequest));

		com.calnelor.phoenix.match.client.response.Response<SearchMatchResult> searchMatchResultResponse =
                newMatchClient.searchMatchByInvoice(searchMatchRequest);
		logger.info("触发发票匹配数据下发集成,配单服务获取原单返回结果:{}", JsonUtils.writeObjectToJson(searchMatchResultResponse));

		// Only a result code of 1 counts as success. For each match relation, seller-side original
		// numbers are preferred, and the sales bill number itself is the fallback.
		if (1 == searchMatchResultResponse.getCode()) {
			List<MatchRelationVO> matchRelationList = searchMatchResultResponse.getResult().getMatchRelationList();
			matchRelationList.forEach(r -> {
				List<String> businessNoFromSeller = pimExternalService.getOriginBusinessNoFromSeller(r.getSalesbillNo(),
						String.valueOf(r.getSalesbillId()));
				origBussinessNos.addAll(CollectionUtils.isEmpty(businessNoFromSeller)
						? Arrays.asList(r.getSalesbillNo()) : businessNoFromSeller);
			});
		}

		// When the search fails, an empty original-number list is used and the push still goes
		// out.
		PimDistributeMatchResult distributeResult = pimSendMapper.entityToMatchDistribute(invoiceEntity, matchType,
				origBussinessNos);

		try {
			boolean sendFlag = false;
			String sendMsg = "";

			sendMsg = JsonUtils.writeObjectToJson(distributeResult);
			Map<String, String> properties = new HashMap<>();
			properties.put("customerNo",
					CommonUtils.isEmpty(customerNo) ? distributeResult.getCustomerNo() : customerNo);
			properties.put("originatorNo", "");
			properties.put("platformNo", "4");
			properties.put("businessNo", distributeResult.getInvoiceNo());
			properties.put("purchaserGroupId", String.valueOf(distributeResult.getPurchaserGroupId()));
			properties.put("sellerGroupId", String.valueOf(distributeResult.getSellerGroupId()));
			properties.put("groupFlag", distributeResult.getGroupFlag());
			properties.put("eventType", "matchInvoiceMngtPush");
			sendFlag = cooperationTools.sendCooperation(sendMsg, properties);

			// 增加消息发送的记录日志
			String fileName = "配单下发消息_" + DateUtils.curDateMselStr17() + ".txt";
			Long id = idGenerator.nextId();
			// Out-request type 4 marks match pushes; the file is stored only when the log row was
			// inserted.
			int i = pimCommonService.addInvoiceOutReq(id, invoiceEntity, 4,
					sendFlag ? 1 : 2,
					sendFlag ? "配单下发成功" : "配单下发失败");
			if(i > 0) {
				storageInvoiceInfotoFile(sendMsg, fileName, id, 4, "outReq");
			}
			logger.info("触发匹配数据下发集成执行结束，invoiceId:{}", invoiceEntity.getId());
		} catch (Exception e) {
			// Send and logging failures are only logged; the caller is never told.
			logger.info("触发匹配数据下发集成处理异常，invoiceId:{},异常信息:{}", invoiceEntity.getId(), e);
		}

	}

	/**
	 * 触发业务类型判断
	 */
	@Transactional(rollbackFor=Exception.class)
    public void triggerBusinessType(Long invoiceId){
		if(isPlatform.equals("1")){
			//获取发票信息
			PimInvoiceMainEntity pimInvoiceEntity = pimInvoiceMainDao.selectByPrimaryKey(invoiceId);
			if(pimInvoiceEntity==null){
				return;
			}
			// 已有业务类型更新记录(action_from = 20)时不再判断
			PimInvoiceHistoryExample example = new PimInvoiceHistoryExample();
			example.or().andInvoiceIdEqualTo(invoiceId).andActionFromEqualTo(20);
			PimInvoiceHistoryEntity pimInvoiceHistoryEntity = pimInvoiceHistoryDao.selectOneByExample(example);
			if(pimInvoiceHistoryEntity==null) {
				//根据 invoiceId purchaser_group_id seller_tax_no remark进行判断 满足条件的话继续向下预测其对应的业务类型
				String continueFlag = judgeTaxNoisDK(invoiceId,pimInvoiceEntity.getPurchaserGroupId(),pimInvoiceEntity.getSellerTaxNo(), pimInvoiceEntity.getRemark());
				if(StringUtils.isNotEmpty(continueFlag)) {
					judgeInvoiceAllInfo(invoiceId,pimInvoiceEntity.getPurchaserGroupId());
				}
			}
		}
    }

	/**
	 * 触发业务标签判断
	 */
	@Transactional(rollbackFor=Exception.class)
	public void triggerBusinessTag(Long invoiceId){
		logger.info("触发业务标签判断，发票id:{}",invoiceId);
		PimInvoiceMainEntity invoiceMainEntity = getInvoiceEntityById(invoiceId);
		if(invoiceMainEntity==null){
			logger.warn("触发业务标签判断--查询发票失败,invoiceId[{}]",invoiceId);
			return;
		}

		MsPimInvoiceGetDetailRequest detailRequest = new MsPimInvoiceGetDetailRequest();
		detailRequest.setInvoiceId(invoiceId);
		MsPimInvoiceGetDetailResponse detailResponse = pimQueryService.getDetail(detailRequest);
		if(null == detailResponse || !Response.OK.equals(detailResponse.getCode())){
			logger.warn("触发业务标签判断--查询发票明细失败，invoiceId[{}]", invoiceId);
			return;
		}
		List<MsPimInvoiceDetailRow> detailRowList = detailResponse.getResult();
		Long purchaserGroupId = invoiceMainEntity.getPurchaserGroupId();
		Long purchaserCompanyId = invoiceMainEntity.getPurchaserCompanyId();

		// 是否启用自定义标签规则
		if (!ruleService.checkBusinessTagOrigin(purchaserGroupId, purchaserCompanyId,
				TagOriginBean.TagOriginEnum.C02)) {
			logger.info("触发业务标签判断--没有启用自定义业务标签，invoiceId[{}]", invoiceId);
			return;
		}
		// 获取标签响应信息
		ConfigItemResponse multiTagFlagConfig = ruleService.getConfigItem(purchaserGroupId, purchaserCompanyId,
				ConfigItemCodeEnum.TAG_MULTI_TAG_FLAG);
		ConfigItemResponse tagListConfig = ruleService.getConfigItem(purchaserGroupId, purchaserCompanyId,
				ConfigItemCodeEnum.TAG_TAG_LIST);
		// Without the tag-list configuration there is nothing to test, so the method stops;
		// existing tags are left untouched.
		if(!tagListConfig.getCode().equals(ResultCode.SUCCESS.code())){
			logger.warn("触发业务标签判断--获取标签配置失败，invoiceId[{}]", invoiceId);
			return;
		}
		// 标记为 true
		Boolean multiTag = Boolean.TRUE;
		// multiTag true means single-tag mode, where the loop stops at the first hit. A missing or
		// failed multi-tag config therefore falls back to single-tag mode.
		if (multiTagFlagConfig.getCode().equals(ResultCode.SUCCESS.code()) && null != multiTagFlagConfig.getResult()) {
			TagMultiTagFlagBean tagMultiTagFlagBean = (TagMultiTagFlagBean) JsonUtils.writeJsonToObject(multiTagFlagConfig.getResult().getConfigContent(),
					TagMultiTagFlagBean.class);
			if(tagMultiTagFlagBean.getMultiTagFlag().equals(TagMultiTagFlagBean.MultiTagFlag.YES)){
				// 如果支持多标签 标记为false
				multiTag = Boolean.FALSE;
			}
		}
		if(null == tagListConfig.getResult()){
			return ;
		}
		TagTagList tagTagList = (TagTagList) JsonUtils.writeJsonToObject(tagListConfig.getResult().getConfigContent(),
				TagTagList.class);
		if(CollectionUtils.isEmpty(tagTagList.getTagList())){
			return ;
		}
		// 对明细公用的属性预先处理

		// 商品名称列表
		List<String> cargoNameList = detailRowList.stream().map(r -> pimCommonService.getCargoNameFromInvoice(r.getCargoName())).collect(Collectors.toList());
		// 商品简称列表
		List<String> shortNameList = detailRowList.stream().map(r -> pimCommonService.getShortNameFromInvoice(r.getCargoName())).collect(Collectors.toList());
		List<TagTagList.TagInfo> tagList = tagTagList.getTagList();
		Set<String> businessTagSet = new HashSet<>();
		for (TagTagList.TagInfo tagInfo : tagList) {
			// A tag applies only when every one of its items passes. Item kinds other than cargo
			// name and short name add nothing, so a tag that contains one can never match.
			Integer trueCount = 0;
			for (TagTagList.TagItemInfo tagItemInfo : tagInfo.getTagItemList()) {
				switch (tagItemInfo.getTagItemName()) {
					case cargoName:
						trueCount += Boolean.TRUE.equals(pimCommonService.doMultiCustomCheck(cargoNameList, tagItemInfo.getTagItemOperator(), tagItemInfo.getTagItemValue())) ? 1 : 0;
						break;
					case shortName:
						trueCount += Boolean.TRUE.equals(pimCommonService.doMultiCustomCheck(shortNameList, tagItemInfo.getTagItemOperator(), tagItemInfo.getTagItemValue())) ? 1 : 0;
						break;
				}
			}
			// 如果所有规则都满足的话，追加标签
			if (trueCount > 0 && trueCount.equals(tagInfo.getTagItemList().size())) {
				businessTagSet.add(tagInfo.getTagName());
			}
			if(multiTag && !businessTagSet.isEmpty()){
				// 如果不支持多业务标签，命中标签后直接退出
				break;
			}
		}
		// Stored custom tags are replaced only when the new set differs; an empty new set deletes
		// them and inserts nothing.
		if (!pimBusinessTagService.queryBusinessTag(invoiceId, BusinessTagFromEnum.CUSTOM.getCode()).equals(businessTagSet)) {
			// 如果现有业务标签标签内容和新判断标签内容不一致，删除原有标签
			pimBusinessTagService.deleteBusinessTag(invoiceId, BusinessTagFromEnum.CUSTOM.getCode());
			if(CollectionUtils.isNotEmpty(businessTagSet)){
				// 新增新业务标签
				pimBusinessTagService.batchInsertBusinessTag(invoiceId, businessTagSet, BusinessTagFromEnum.CUSTOM.getCode());
			}
		}
		// The header column is rebuilt from the tags stored under the DEFAULT source, joined with
		// commas, and written even when unchanged.
		String businessTag = pimBusinessTagService.queryBusinessTag(invoiceId, BusinessTagFromEnum.DEFAULT.getCode()).stream().collect(Collectors.joining(","));
		// 更新发票业务标签
		PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
		invoiceEntityU.setId(invoiceId);
		invoiceEntityU.setBusinessTag(businessTag);
		invoiceEntityU.setUpdateTime(new Date());
		pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU);
	}

	/**
	 * 计算是否满足认证条件
	 */
	@Transactional(rollbackFor=Exception.class,propagation = Propagation.REQUIRES_NEW)
    public void triggerCalAuthSatisfyStatus(Long invoiceId){
		logger.info("触发是否满足认证条件判断，发票id:{}",invoiceId);
		PimInvoiceMainEntity invoiceMainEntity = getInvoiceEntityById(invoiceId);
		if(invoiceMainEntity==null){
			logger.warn("触发是否满足认证条件判断--查询发票失败,invoiceId[{}]", invoiceId);
			return;
		}
		PimInvoiceMainEntity updateEntity = new PimInvoiceMainEntity();
		updateEntity.setId(invoiceId);
		// 未关联进项文件时，满足状态改为不满足
		if(invoiceMainEntity.getTaxInvoiceId().longValue() == 0){
			if(AuthSatisfyStatusEnum.SATISFY.value().equals(invoiceMainEntity.getAuthSatisfyStatus())){
				updateEntity.setAuthSatisfyStatus(AuthSatisfyStatusEnum.UNSATISFY.value());
				updateEntity.setUpdateTime(new Date());
				pimInvoiceMainDao.updateByPrimaryKeySelective(updateEntity);
			}
			return;
		}
		// 仅对未勾选或勾选失败的发票进行判定
		if(!AuthStatusEnum.NO_AUTH.value().equals(invoiceMainEntity.getAuthStatus()) && !AuthStatusEnum.FAIL_AUTH.value().equals(invoiceMainEntity.getAuthStatus())){
			logger.info("触发是否满足认证条件判断，发票不是未勾选或勾选失败，invoiceId[{}]",invoiceId);
			return;
		}

		Long purchaserGroupId = invoiceMainEntity.getPurchaserGroupId();
		Long purchaserCompanyId = invoiceMainEntity.getPurchaserCompanyId();
		ConfigItemResponse authConditionConfig = ruleService.getConfigItem(purchaserGroupId, purchaserCompanyId, ConfigItemCodeEnum.AUTH_CONDITION);
		if(!ResultCode.SUCCESS.code().equals(authConditionConfig.getCode())){
			return ;
		}
		String businessTag = invoiceMainEntity.getBusinessTag();
		List<AllAuthConditionBean.AllAuthConditionInfo> allAuthConditionList = ((AllAuthConditionBean) JsonUtils.writeJsonToObject(authConditionConfig.getResult().getConfigContent(), AllAuthConditionBean.class)).getAllAuthConditionList();
		// The condition set whose business type equals the invoice's business tag is chosen first,
		// then the "DEFAULT" set, then an empty set. businessTag must be non-null, because equals
		// is called on it.
		AllAuthConditionBean.AllAuthConditionInfo aimConditionInfo = allAuthConditionList.stream().filter(r -> businessTag.equals(r.getBusinessType())).findFirst()
				.orElse(allAuthConditionList.stream().filter(r -> r.getBusinessType().equals("DEFAULT")).findFirst().orElse(new AllAuthConditionBean.AllAuthConditionInfo()));
		// 无进项文件关联时为不满足
		if (invoiceMainEntity.getTaxInvoiceId().longValue() == 0) {
			updateEntity.setAuthSatisfyStatus(AuthSatisfyStatusEnum.UNSATISFY.value());
		} else {
			// 任一已勾选的条件命中则不满足
			Boolean triggerRules = aimConditionInfo.getAuthConditionList().stream()
					.filter(r -> r.getCheckedFlag().equals(AllAuthConditionBean.CheckedFlagEnum.YES))
					.anyMatch(r -> (Boolean) PimConstants.AUTH_SATISFY_MAP.get(r.getCondition().toString())._1.apply(invoiceMainEntity));
			updateEntity.setAuthSatisfyStatus(triggerRules ? AuthSatisfyStatusEnum.UNSATISFY.value() : AuthSatisfyStatusEnum.SATISFY.value());
		}
		if (StringUtils.isNotEmpty(aimConditionInfo.getWarnDay()) && pimAuthService.getWarnPaperDrewDate(aimConditionInfo.getWarnDay())
				.compareTo(invoiceMainEntity.getPaperDrewDate()) > 0) {
			// 表示需要展示提醒
			updateEntity.setAuthSatisfyStatus(10 + updateEntity.getAuthSatisfyStatus());
		}
		updateEntity.setUpdateTime(new Date());
		pimInvoiceMainDao.updateByPrimaryKeySelective(updateEntity);
	}

	/**
	 * 功能描述：判断发票是否满足触发条件，存在继续向下满足
	 * @param invoiceId,purchaserGroupId,sellerTaxNo,invoiceRemark
	 * @return String 返回是否判定标记
	 */
	public String judgeTaxNoisDK(Long invoiceId,Long purchaserGroupId,String sellerTaxNo, String invoiceRemark) {
		logger.info("PimSyncCommonService.judgeTaxNoisDK.request:{},{},{},{}",invoiceId,purchaserGroupId,sellerTaxNo, invoiceRemark);
		String continueFlag = "";
		String taxNo = "";
		taxNo = sellerTaxNo;
		// For proxy-issued invoices, the real issuer's tax number is cut from the remark. The cut
		// skips the 7-character label "代开企业税号:" and stops at "代开企业名称". Example:
		// "代开企业税号:ABC123代开企业名称:X" gives "ABC123".
		if(sellerTaxNo.contains("DK") && invoiceRemark.contains("代开企业税号") && invoiceRemark.contains("代开企业名称")) {
			taxNo = invoiceRemark.substring(invoiceRemark.indexOf("代开企业税号:")+7,invoiceRemark.indexOf("代开企业名称"));
		}
		MsGetCasLabelByTaxNoRequest request = new MsGetCasLabelByTaxNoRequest();
		request.setGroupid(purchaserGroupId);
		request.setTaxNo(taxNo);
		MsGetCasLabelByTaxNoResponse response;
		try {
			response = casmIndexClient.getCasLabelByTaxNo(request);
			// A missing response, a failed code, no rows or an empty first label all mark the
			// invoice NO_BUSINESS and return "" so that item checks are skipped.
			if(response == null || !Response.OK.equals(response.getCode()) || CommonUtils.isEmpty(response.getResult()) || StringUtils.isEmpty(response.getResult().get(0).getCasLabel())) {
				// 未查询到标签时标记为无业务
				PimInvoiceMainEntity mainEntity = new PimInvoiceMainEntity();
				mainEntity.setId(invoiceId);
				mainEntity.setExt21(BusinessEnum.NO_BUSINESS.code());
				pimInvoiceMainDao.updateByPrimaryKeySelective(mainEntity);
				return continueFlag;
			}
		} catch (Exception e) {
			// A client exception returns "" without writing anything, so the business type stays
			// as it was.
			e.printStackTrace();
			return continueFlag;
		}
		// Returning "1" is the only signal that tells triggerBusinessType to go on to
		// judgeInvoiceAllInfo.
		continueFlag = "1";
		return "1";
	}

	/**
	 * 功能描述：根据发票明细名称及其税收分类判断业务类型
	 * @param invoiceId,purchaserGroupId
	 * @return
	 */
	public void judgeInvoiceAllInfo(Long invoiceId,Long purchaserGroupId) {
		logger.info("PimSyncCommonService.judgeInvoiceAllInfo.request:{}",invoiceId);
		PimInvoiceMainEntity mainEntity = new PimInvoiceMainEntity();
		mainEntity.setId(invoiceId);
		MsPimInvoiceGetDetailRequest detailRequest = new MsPimInvoiceGetDetailRequest();
		detailRequest.setInvoiceId(invoiceId);
		MsPimInvoiceGetDetailResponse detailResponse = pimQueryService.getDetail(detailRequest);
		if(detailResponse != null && Response.OK.equals(detailResponse.getCode()) && !CommonUtils.isEmpty(detailResponse.getResult())) {
			List<MsPimInvoiceDetailRow> result = detailResponse.getResult();
			//首先判断发票主体中是否包含*
			String cargoName = result.get(0).getCargoName();
			if(!cargoName.contains("*")) {
				mainEntity.setExt21(BusinessEnum.BUSINESS_NO_TAX.code());
				pimInvoiceMainDao.updateByPrimaryKeySelective(mainEntity);
				return;
			}
			try {
				MsGetGoodsInfoRequest getGoodsInfoRequest = null;
				List<String> list = Lists.newArrayList();
				for(int i=0;i<result.size();i++) {
					getGoodsInfoRequest = new MsGetGoodsInfoRequest();
					// The tax short name is the first starred segment. Example: "*IT*Keyboard"
					// gives "IT", and "IT*Keyboard" gives "IT". A name that is only "*" or starts
					// with "**" throws, and the catch below then skips the update.
					String taxShort = result.get(i).getCargoName().startsWith("*") ? result.get(i).getCargoName().split("\\*")[1] : result.get(i).getCargoName().split("\\*")[0];
					getGoodsInfoRequest.setPurchaserGroupId(purchaserGroupId);
					getGoodsInfoRequest.setGoodsTaxShort(taxShort);
					MsListGoodsInfoResponse response = goodsClient.getGoodsInfo(getGoodsInfoRequest);
					// 收集各明细对应的税收业务类型
					if(response != null && Response.OK.equals(response.getCode())  && !CommonUtils.isEmpty(response.getResult())) {
						// Only the first goods record's tax business type is collected, and items
						// with no goods record add nothing.
						String taxBusinessType = response.getResult().get(0).getTaxBusinessType();
						list.add(taxBusinessType);
					}
				}
				if(CollectionUtils.isNotEmpty(list)) {
					// Any type that contains "经营性" but not "非经营性" makes the invoice BUSINESS;
					// otherwise it is BUSINESS_NO_SEND. When no item resolved at all, it is
					// BUSINESS_TAX_NO_MAINTAIN.
					List<String> strList = list.stream().filter(x -> x.contains("经营性") && !x.contains("非经营性")).collect(Collectors.toList());
					if(CollectionUtils.isEmpty(strList)) {
						mainEntity.setExt21(BusinessEnum.BUSINESS_NO_SEND.code());
					}else {
						mainEntity.setExt21(BusinessEnum.BUSINESS.code());
					}
				}else {
					mainEntity.setExt21(BusinessEnum.BUSINESS_TAX_NO_MAINTAIN.code());
				}
				pimInvoiceMainDao.updateByPrimaryKeySelective(mainEntity);
			}catch (Exception e) {
				// Failures are printed and swallowed, and no business type is written for this
				// run.
				e.printStackTrace();
			}
			return;
		}
		// 暂无发票明细，标记为等待推送
		mainEntity.setExt21(BusinessEnum.BUSINESS_WAIT_SEND.code());
		pimInvoiceMainDao.updateByPrimaryKeySelective(mainEntity);
		return;
	}

	/**
	 * 触发发票源文件类型判断
	 */
	@Transactional(rollbackFor=Exception.class)
	public void triggerOriginFile(Long invoiceId){
		logger.info("触发发票源文件类型判断，发票id:{}",invoiceId);
		PimInvoiceMainEntity invoiceMainEntity = getInvoiceEntityById(invoiceId);
		if(invoiceMainEntity==null){
			logger.warn("触发发票源文件类型判断--查询发票失败,invoiceId[{}]",invoiceId);
			return;
		}
		PimInvoiceMainEntity updateEntity = new PimInvoiceMainEntity();
		updateEntity.setId(invoiceId);
		// PDF OFD OTHER
		if(StringUtils.isEmpty(invoiceMainEntity.getPdfUrl())){
			updateEntity.setOriginFile(OriginFileEnum.DEFAULT.getCode());
		}else if(invoiceMainEntity.getPdfUrl().contains(OriginFileEnum.PDF.getMsg())){
			updateEntity.setOriginFile(OriginFileEnum.PDF.getCode());
		}else{
			updateEntity.setOriginFile(OriginFileEnum.OFD.getCode());
		}
		pimInvoiceMainDao.updateByPrimaryKeySelective(updateEntity);
	}

	/**
	 * 外部退回处理，勾选中、勾选成功、确认抵扣的发票不做处理
	 */
	@Transactional(rollbackFor = Exception.class,propagation = Propagation.REQUIRES_NEW)
	public void triggerExternalRetreatStatusDeal(Long invoiceId,String billCode){
		logger.info("triggerExternalRetreatStatusDeal外部退回处理,invoiceId:{},billCode:{}",invoiceId,billCode);
		PimInvoiceMainEntity invoiceMainEntity = getInvoiceEntityById(invoiceId);
		if(invoiceMainEntity==null){
			return;
		}
		// Invoices that are in auth, auth-succeeded or deduction-succeeded are left entirely
		// untouched.
		if(!PimAuthStatusEnum.DEDUCTION_SUCCESS.code().equals(invoiceMainEntity.getAuthStatus())
		&& !PimAuthStatusEnum.IN_AUTH.code().equals(invoiceMainEntity.getAuthStatus())
		&& !PimAuthStatusEnum.SUCCESS_AUTH.code().equals(invoiceMainEntity.getAuthStatus())){
			String bussinessNo = invoiceMainEntity.getBussinessNo();
			// The bill code is removed from the comma-separated business numbers by exact match.
			// Example: "A,B,C" with billCode "B" becomes "A,C"; with no match, the list is
			// rewritten unchanged.
			if(PimCommonTools.strIsContains(invoiceMainEntity.getBussinessNo(),billCode)){
				String[] listValues = invoiceMainEntity.getBussinessNo().split(",");
				List<String> filterList = Arrays.stream(listValues).filter(x -> !x.equals(billCode)).collect(Collectors.toList());
				bussinessNo = String.join(",",filterList);
			}
			PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
			invoiceEntity.setId(invoiceMainEntity.getId());
			invoiceEntity.setUpdateTime(new Date());
			invoiceEntity.setRetreatStatus(PimRetreatStatusEnum.RETREAT.code());
			invoiceEntity.setBussinessNo(bussinessNo);
			// The auth status is rewritten only for NORMAL invoices; the retreat status and
			// business numbers are written for every other status that passed the guard.
			if(PimStatusEnum.NORMAL.code().equals(invoiceMainEntity.getStatus())){
				invoiceEntity.setAuthStatus(PimRetreatStatusEnum.NOT_RETREAT.code().equals(PimRetreatStatusEnum.RETREAT.code())
						// 增值税普通/专用发票及通行费发票为预认证，否则为不允许认证
						&& (PimInvoiceTypeEnum.S.code().equals(invoiceMainEntity.getInvoiceType())
							|| PimInvoiceTypeEnum.V.code().equals(invoiceMainEntity.getInvoiceType())
							|| (PimInvoiceTypeEnum.CT.code().equals(invoiceMainEntity.getInvoiceType()) && PimSpecialInvoiceFlagEnum.TOLL.code().equals(invoiceMainEntity.getSpecialInvoiceFlag())))
						? PimAuthStatusEnum.PRE_AUTH.code() : PimAuthStatusEnum.NOT_ALLOW.code());
			}
			pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
		}else{
			logger.info("triggerExternalRetreatStatusDeal,外部退回处理,处于勾选中,勾选成功,确认抵扣的发票不允许操作");
		}
	}

	/**
	 * 接收请求日志生成文件上传OSS
	 */
	@Async
	public void storageInvoiceInfotoFile(String content, String fileName, Long id, int dataSource, String sendOrReceive) {
		// Inbound requests also have their raw content saved to the database before the file step,
		// so a failed upload still leaves the message stored.
		if ("inReq".equals(sendOrReceive)) {
			pimLogDBUtil.saveInReqMsg(id, content);
		}
		FileWriter fwriter = null;
		try {
			// The file is opened in append mode by relative name in the working directory; a name
			// that already exists gets this content appended to it.
			fwriter = new FileWriter(fileName,true);
			fwriter.write(content);
		} catch (IOException ex) {
			ex.printStackTrace();
			// A write failure stops the method before the upload, so no URL is recorded.
			return;
		}finally {
			try {
				if (fwriter != null) {
					fwriter.flush();
					fwriter.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		String downloadUrl = "";
		File file = new File(fileName);
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
			// Object keys follow sendOrReceive/today/fileName, so logs are grouped by direction
			// and day.
			String key = sendOrReceive + "/" + DateTool.today() + "/" + fileName;
			String ossKey = ossUtil.uploadFileByInputStream(key, fileInputStream, Module.PURCHASER, false);
			downloadUrl = ossUtil.fileKeyToDownloadUrlViaPlatform(ossKey);
			logger.info("文件名:{},下载地址:{}",fileName,downloadUrl);
		}catch (Exception e) {
			e.printStackTrace();
			// An upload failure returns before the URL is recorded, but the finally block below
			// still closes the stream and deletes the local file.
			return;
		}finally {
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			}catch (IOException e) {
				e.printStackTrace();
			}
			if (file != null) {
				// The local file is deleted whether or not the upload succeeded.
				file.delete();
			}
		}
		// The download URL is written back to the matching request row, and dataSource is stored
		// as reqFrom or sendTo. Any other sendOrReceive value uploads the file but updates no row.
		if("inReq".equals(sendOrReceive)){
			PimInvoiceInReqEntity invoiceInReqEntity = new PimInvoiceInReqEntity();
			invoiceInReqEntity.setId(id);
			invoiceInReqEntity.setReqFrom(dataSource);
			invoiceInReqEntity.setFileUrl(downloadUrl);
			updateFileUrlInReqEntity(invoiceInReqEntity);
		}else if("outReq".equals(sendOrReceive)){
			PimInvoiceOutReqEntity invoiceOutReqEntity = new PimInvoiceOutReqEntity();
			invoiceOutReqEntity.setId(id);
			invoiceOutReqEntity.setSendTo(dataSource);
			invoiceOutReqEntity.setFileUrl(downloadUrl);
			updateFileUrlOutReqEntity(invoiceOutReqEntity);
		}
	}
}

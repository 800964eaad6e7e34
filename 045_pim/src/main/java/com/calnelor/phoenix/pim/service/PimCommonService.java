/*
 * Shared invoice-module service: it records outbound send requests, derives an invoice's
 * authentication status from its type, amount, date, status and return state, and turns codes and
 * field names into display names or column names through the DAOs, with PimCacheUtil in front of
 * most single lookups. It also saves the outcome of download jobs and messages the requesting user
 * through PimExternalService, and copies files from OSS (URLs containing "key=") or over HTTP into
 * a local folder. Further methods cross-check up to four copies of an invoice's key fields and
 * provide string helpers for custom rule matching, item names and issuer details read from
 * remarks.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.file.utils.DateUtils;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCompareInfoRow;
import com.calnelor.phoenix.pim.common.enums.DownloadTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimInvoiceTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimRetreatStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimSpecialInvoiceFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.util.PimCacheUtil;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.common.util.PimHttpUtil;
import com.calnelor.phoenix.pim.common.util.PimLogDBUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCustomDictDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceDownloadDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceOutReqDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceSyscodeDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomDictEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomDictExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceOutReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSyscodeEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSyscodeExample;
import com.calnelor.phoenix.tools.util.FileUtil;
import com.calnelor.phoenix.tools.util.InvoiceUtil;
import com.calnelor.purchaser.common.utils.FileTools;
import com.calnelor.xplatframework.service.BaseService;

import io.vavr.Tuple;
import io.vavr.Tuple4;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * A Spring singleton whose instance fields are all injected beans; the only other state is the
 * static suffix list and comparison table, so the methods can be called in any order.
 */
@Service
public class PimCommonService extends BaseService {
    
    private static final Logger logger = LoggerFactory.getLogger(PimCommonService.class);
    
    @Autowired
    IDGenerator idGenerator;
    
    @Autowired
    PimInvoiceCustomDictDao pimInvoiceCustomDictDao;
    
    @Autowired
    PimInvoiceDownloadDao pimInvoiceDownloadDao;
    
    @Autowired
    PimInvoiceSyscodeDao pimInvoiceSyscodeDao;
    
    @Autowired
    PimInvoiceOutReqDao pimInvoiceOutReqDao;
    
    /**
     * Used by downloadNotify to send the success or failure message to the user who requested a
     * download.
     */
    @Autowired
    PimExternalService pimExternalService;
    
    @Autowired
    PimLogDBUtil pimLogDBUtil;
    
    /**
     * ossUtil and fileTools are used only by getInputStream, when a download URL points at OSS
     * instead of plain HTTP.
     */
    @Autowired
    OssUtil ossUtil;
    
    @Autowired
    FileTools fileTools;
    
    /**
     * 写入发票请求数据
     *
     * @return
     */
    @Transactional
    public int addInvoiceOutReq(Long id, PimInvoiceMainEntity invoiceEntity, Integer sendTo, 
            Integer sendStatus, String sendRemark) {
        // Builds one outbound request row for the invoice and inserts only its non-null fields;
        // the returned int is the DAO's insert count. The caller's id is used both as the row id
        // and as sendMsgId, so the same id must not be passed twice.
        PimInvoiceOutReqEntity outReqEntity = new PimInvoiceOutReqEntity();
        outReqEntity.setId(id);
        outReqEntity.setSendTo(sendTo);
        outReqEntity.setSendMsgId(id);
        outReqEntity.setInvoiceId(invoiceEntity.getId());
        outReqEntity.setInvoiceCode(invoiceEntity.getInvoiceCode());
        outReqEntity.setInvoiceNo(invoiceEntity.getInvoiceNo());
        outReqEntity.setSendStatus(sendStatus);
        outReqEntity.setSendTime(new Date());
        outReqEntity.setSendRemark(sendRemark);
        outReqEntity.setCreateTime(new Date());
        // Each new request starts with three allowed attempts and none used yet.
        outReqEntity.setTryNum(3);
        outReqEntity.setCurrentNum(0);
        return pimInvoiceOutReqDao.insertSelective(outReqEntity);
    }
    
    /**
      * 发票认证状态计算逻辑
      *
      * @return
      */
    public Integer calculateAuthStatus(Integer authStatus, PimInvoiceMainEntity invoiceEntity) {
        //authStatus为空或默认状态时，置为未勾选状态
        if (authStatus == null || PimAuthStatusEnum.DEFAULT.code().equals(authStatus)) {
            authStatus = PimAuthStatusEnum.PRE_AUTH.code();
        }
        // The checks run in a fixed order and the first match decides the result: invoice type,
        // amount, old date, deleted status, returned invoice, then normal or other status.
        // Example: a normal invoice with authStatus null and stored authStatus NOT_ALLOW has
        // authStatus set to PRE_AUTH above, misses the first normal-branch set and the
        // IN_AUTH/SUCCESS/DEDUCTION and ABNORMAL checks, and returns PRE_AUTH from the NOT_ALLOW
        // branch. getAmountWithTax and getPaperDrewDate must not be null, or the comparisons below
        // throw.
        Integer oldAuthStatus = invoiceEntity.getAuthStatus();
        Integer status = invoiceEntity.getStatus();
        String type = invoiceEntity.getInvoiceType();
        logger.info("认证状态计算逻辑--执行开始，invoiceId[{}],status[{}],authStatus[{}],oldAuthStatus[{}]", 
                invoiceEntity.getId(), status, authStatus, oldAuthStatus);
        // Only types S, V, CT and SE can be authenticated; CT also needs the toll special-invoice
        // flag. Every other type returns NOT_ALLOW at once.
        if (PimInvoiceTypeEnum.S.code().equals(type) || PimInvoiceTypeEnum.V.code().equals(type)
                || PimInvoiceTypeEnum.CT.code().equals(type) || PimInvoiceTypeEnum.SE.code().equals(type)) {
            if (PimInvoiceTypeEnum.CT.code().equals(type) && !PimSpecialInvoiceFlagEnum.TOLL.code().equals(invoiceEntity.getSpecialInvoiceFlag())) {
                //通行费类型，要判断是否标注通行费标记
                logger.info("认证状态计算逻辑--不含通行费标记的通行费发票不可认证,invoiceId[{}]，invoiceType[{}]", 
                        invoiceEntity.getId(), type);
                return PimAuthStatusEnum.NOT_ALLOW.code();
            }
        } else {//非法票种
            logger.info("认证状态计算逻辑--发票类型不能认证,invoiceId[{}]，invoiceType[{}]", 
                    invoiceEntity.getId(), type);
            return PimAuthStatusEnum.NOT_ALLOW.code();
        }
        // Any amount with tax of zero or less returns NOT_ALLOW, so red (negative) invoices stop
        // here whatever their status.
        if (BigDecimal.ZERO.compareTo(invoiceEntity.getAmountWithTax()) >= 0) {//红票或蓝字发票金额为0
            logger.info("认证状态计算逻辑--红票不可认证,invoiceId[{}]", invoiceEntity.getId());
            return PimAuthStatusEnum.NOT_ALLOW.code();
        }
        // The date is compared as a string, which orders correctly only for the fixed eight-digit
        // year-month-day form that the literal uses. Older invoices are blocked only while their
        // stored status is still PRE_AUTH; any other stored status falls through to the checks
        // below.
        if (invoiceEntity.getPaperDrewDate().compareTo("20170101") < 0 && PimAuthStatusEnum.PRE_AUTH.code().equals(oldAuthStatus)) {
            //开票日期早于2017年1月1日的未勾选发票，不允许勾选
            logger.info("认证状态计算逻辑--早于2017年1月1日的未勾选发票置为不可勾选,invoiceId[{}]", invoiceEntity.getId());
            return PimAuthStatusEnum.NOT_ALLOW.code();
        }
        // A missing or deleted invoice status wins over the requested value and resets the result
        // to DEFAULT.
        if (PimStatusEnum.DEFAULT.code().equals(status) || PimStatusEnum.DELETED.code().equals(status)) {
            logger.info("认证状态计算逻辑--无发票状态或已删除,invoiceId[{}]", invoiceEntity.getId());
            return PimAuthStatusEnum.DEFAULT.code();
        } else if (PimRetreatStatusEnum.RETREAT.code().equals(invoiceEntity.getRetreatStatus())) {//已退票
            if (PimAuthStatusEnum.IN_AUTH.code().equals(oldAuthStatus) 
                    || PimAuthStatusEnum.SUCCESS_AUTH.code().equals(oldAuthStatus)
                    || PimAuthStatusEnum.ABNORMAL_AUTH.code().equals(oldAuthStatus)
                    || PimAuthStatusEnum.DEDUCTION_SUCCESS.code().equals(oldAuthStatus)) {
                logger.info("认证状态计算逻辑--已退票，原认证状态为勾选中||勾选成功||抵扣异常||已确认抵扣，则保持认证状态不变,invoiceId[{}]，authStatus[{}],oldAuthStatus[{}]", 
                        invoiceEntity.getId(), authStatus, oldAuthStatus);
                return oldAuthStatus;//不变
            } else {
                logger.info("认证状态计算逻辑--已退票，原认证状态为未勾选||勾选失败||不可勾选，则不可勾选,invoiceId[{}]",
                        invoiceEntity.getId());
                return PimAuthStatusEnum.NOT_ALLOW.code();
            }
        } else if (PimStatusEnum.NORMAL.code().equals(status)) {//正常发票
            // On a normal invoice these four requested values are applied as given, even over a
            // stored success state; only other requested values go on to the stored-state checks
            // below.
            if (PimAuthStatusEnum.IN_AUTH.code().equals(authStatus) 
                    || PimAuthStatusEnum.SUCCESS_AUTH.code().equals(authStatus)
                    || PimAuthStatusEnum.DEDUCTION_SUCCESS.code().equals(authStatus)
                    || PimAuthStatusEnum.FAIL_AUTH.code().equals(authStatus)) {
                logger.info("认证状态计算逻辑--发票状态正常，待更新认证状态为勾选中||勾选成功||已确认抵扣||勾选失败，则允许改变,invoiceId[{}]，authStatus[{}],oldAuthStatus[{}]", 
                        invoiceEntity.getId(), authStatus, oldAuthStatus);
                return authStatus;//改变
            } else if (PimAuthStatusEnum.IN_AUTH.code().equals(oldAuthStatus) 
                    || PimAuthStatusEnum.SUCCESS_AUTH.code().equals(oldAuthStatus)
                    || PimAuthStatusEnum.DEDUCTION_SUCCESS.code().equals(oldAuthStatus)) {
                logger.info("认证状态计算逻辑--发票状态正常，原认证状态为勾选中||勾选成功||已确认抵扣，则保持认证状态不变,invoiceId[{}]，authStatus[{}],oldAuthStatus[{}]", 
                        invoiceEntity.getId(), authStatus, oldAuthStatus);
                return oldAuthStatus;//不变
            } else if (PimAuthStatusEnum.ABNORMAL_AUTH.code().equals(oldAuthStatus)) {
                logger.info("认证状态计算逻辑--发票状态正常，原认证状态为抵扣异常，则返回已确认抵扣，" +
                                "invoiceId：[{}], authStatus:[{}], oldAuthStatus[{}}]", 
                        invoiceEntity.getId(), authStatus, oldAuthStatus);
                // A normal invoice whose stored state is ABNORMAL_AUTH moves back to
                // DEDUCTION_SUCCESS.
                return PimAuthStatusEnum.DEDUCTION_SUCCESS.code();
            } else if (PimAuthStatusEnum.NOT_ALLOW.code().equals(oldAuthStatus)) {
                logger.info("认证状态计算逻辑--发票状态正常，原认证状态为不可勾选，则返回正常, invoiceId:[{}]", invoiceEntity.getId());
                // A normal invoice that was NOT_ALLOW becomes PRE_AUTH again, whatever authStatus
                // was requested.
                return PimAuthStatusEnum.PRE_AUTH.code();
            } else {
                logger.info("认证状态计算逻辑--发票状态正常，原认证状态为未勾选||勾选失败，则允许改变，invoiceId[{}]", 
                        invoiceEntity.getId());
                return authStatus;//改变
            }
        } else {
            // For any other status (neither normal, default nor deleted): a requested deduction
            // success becomes ABNORMAL_AUTH, a requested PRE_AUTH becomes NOT_ALLOW, and other
            // values pass through unchanged.
            if (PimAuthStatusEnum.DEDUCTION_SUCCESS.code().equals(authStatus)) {
                logger.info("认证状态计算逻辑--发票状态非正常，认证成功转为认证异常,invoiceId[{}]", invoiceEntity.getId());
                return PimAuthStatusEnum.ABNORMAL_AUTH.code();
            }
            if (PimAuthStatusEnum.PRE_AUTH.code().equals(authStatus)) {
                logger.info("认证状态计算逻辑--发票状态非正常，未认证转为不可认证,invoiceId[{}]", invoiceEntity.getId());
                return PimAuthStatusEnum.NOT_ALLOW.code();//不可勾选
            }
            return authStatus;
        }
    }
    
    /**
     * 根据小代码获取系统名称，然后转为中文
     *
     * @return
     */
    public String getSysName(String sysId, String sysCode) {
        String sysName = null;
        logger.info("获取小代码对应中文，sysId[{}],sysCode[{}]", sysId, sysCode);
        // The key is the method name followed by sysId and sysCode with no separator. A lookup
        // that finds no row is not cached, so every later miss goes back to the database and
        // returns null.
        String cacheKey = new StringBuilder("getSysName").append(sysId).append(sysCode).toString();
        sysName = (String) PimCacheUtil.get(cacheKey);
        if (sysName == null) {
            PimInvoiceSyscodeExample syscodeExample = new PimInvoiceSyscodeExample();
            syscodeExample.or().andSysIdEqualTo(sysId).andSysCodeEqualTo(sysCode);
            PimInvoiceSyscodeEntity syscodeEntity = pimInvoiceSyscodeDao.selectOneByExample(syscodeExample);
            if (syscodeEntity != null) {
                sysName = syscodeEntity.getSysName();
                PimCacheUtil.put(cacheKey, sysName);
            }
        } else {
            logger.debug("getSysName从缓存获取数据成功，sysId[{}],sysCode[{}]", sysId, sysCode);
        }
        return sysName;
    }
    
    /**
     * 根据小代码获取发票类型,然后转为中文(发票类型可能包含区块链)
     *
     * @param sysId
     * @param sysCode
     * @param invoiceCode
     * @return
     */
    public String getInvoiceTypeSysName(String sysId, String sysCode, String invoiceCode) {
        String sysName = null;
        logger.info("获取发票类型小代码对应中文，sysId[{}],sysCode[{}]", sysId, sysCode);
        // Unlike getSysName this lookup is not cached, because the name it returns can depend on
        // invoiceCode as well.
        PimInvoiceSyscodeExample syscodeExample = new PimInvoiceSyscodeExample();
        syscodeExample.or().andSysIdEqualTo(sysId).andSysCodeEqualTo(sysCode);
        PimInvoiceSyscodeEntity syscodeEntity = pimInvoiceSyscodeDao.selectOneByExample(syscodeExample);
        // String.matches must match the whole code, so the pattern accepts exactly twelve digits:
        // a leading 1, nine digits, then 10, for example 123456789010. Only type CE under sysId
        // FIELD0001 gets this check.
        if (syscodeEntity != null && invoiceCode != null && "FIELD0001".equals(sysId) && PimInvoiceTypeEnum.CE.code().equals(sysCode)
                && invoiceCode.matches("^1\\d{9}10")) {  //发票类型为电子普票并且发票代码符合区块链规则
            // This changes only the entity object read here, not the stored row, and only the name
            // returned by this call.
            syscodeEntity.setSysName("电子普通发票（区块链）");
        }
        if (syscodeEntity != null) {
            sysName = syscodeEntity.getSysName();
        }
        return sysName;
    }
    
    /**
     * 根据系统编码获取系统下所有小代码对应的中文map
     *
     * @param sysId
     * @return
     */
    public Map<String, String> getSysCodeNameMap(String sysId) {
        logger.info("获取小代码对应代码和中文，sysId[{}]", sysId);
        // A cached map is returned as is, so callers should not modify it. An empty map is cached
        // too, unlike the null results of getSysName.
        String cacheKey = new StringBuilder("getSysCodeNameMap").append(sysId).toString();
        Map<String, String> syscodeMap = (Map) PimCacheUtil.get(cacheKey);
        if (syscodeMap != null) {
            logger.debug("getSysCodeNameMap从缓存获取数据成功，sysId[{}]", sysId);
            return syscodeMap;
        }
        PimInvoiceSyscodeExample syscodeExample = new PimInvoiceSyscodeExample();
        syscodeExample.or().andSysIdEqualTo(sysId);
        List<PimInvoiceSyscodeEntity> syscodeEntityList = pimInvoiceSyscodeDao.selectByExample(syscodeExample);
        // Collectors.toMap throws IllegalStateException if two rows share a sysCode and
        // NullPointerException if a sysName is null.
        syscodeMap = syscodeEntityList.stream().collect(Collectors.toMap(r -> r.getSysCode(), r -> r.getSysName()));
        PimCacheUtil.put(cacheKey, (Serializable) syscodeMap);
        return syscodeMap;
    }
    
    /**
     * 根据字段的驼峰名换取库表名
     *
     * @return
     */
    public String switchCamelToData(String fieldCamelCase) {
        logger.info("根据字段的驼峰名换取库表名，fieldCamelCase[{}]", fieldCamelCase);
        String fieldDataCase = null;
        // Same cache-aside pattern as getSysName: the DAO is queried only on a cache miss, and a
        // missing dictionary row returns null without being cached.
        String cacheKey = new StringBuilder("switchCamelToData").append(fieldCamelCase).toString();
        fieldDataCase = (String) PimCacheUtil.get(cacheKey);
        if (fieldDataCase == null) {
            PimInvoiceCustomDictExample dictExample = new PimInvoiceCustomDictExample();
            dictExample.or().andFieldCamelCaseEqualTo(fieldCamelCase);
            PimInvoiceCustomDictEntity customDictEntity = pimInvoiceCustomDictDao.selectOneByExample(dictExample);
            if (customDictEntity != null) {
                fieldDataCase = customDictEntity.getFieldDataCase();
                PimCacheUtil.put(cacheKey, fieldDataCase);
            }
        } else {
            logger.debug("switchCamelToData从缓存获取数据成功，fieldCamelCase[{}]", fieldCamelCase);
        }
        return fieldDataCase;
    }
    
    /**
     * 根据字段的驼峰名列表换取库表名列表
     *
     * @param fieldCamelCaseList
     * @return
     */
    public List<String> switchCamelToDataList(List<String> fieldCamelCaseList) {
        logger.info("根据字段的驼峰名列表换取库表名列表，fieldCamelCaseList[{}]", fieldCamelCaseList);
        // Uncached batch form of switchCamelToData. The output follows the order of the rows the
        // DAO returns, not the input order, and names with no dictionary row are simply left out,
        // so it can be shorter than the input.
        List<String> fieldDataCaseList = new ArrayList<String>();
        PimInvoiceCustomDictExample dictExample = new PimInvoiceCustomDictExample();
        dictExample.or().andFieldCamelCaseIn(fieldCamelCaseList);
        List<PimInvoiceCustomDictEntity> dictEntityList = pimInvoiceCustomDictDao.selectByExample(dictExample);
        if (CollectionUtils.isNotEmpty(dictEntityList)) {
            for (PimInvoiceCustomDictEntity dictEntity : dictEntityList) {
                fieldDataCaseList.add(dictEntity.getFieldDataCase());
            }
        }
        return fieldDataCaseList;
    }
    
    /**
     * 获取字段详情
     *
     * @param fieldCamelCase
     * @return
     */
    public PimInvoiceCustomDictEntity getCustomDict(String fieldCamelCase) {
        // Blank names return null before the cache or database are touched. Otherwise the whole
        // dictionary entity is cached under its own key, so the cached object is shared by every
        // caller.
        if (StringUtils.isBlank(fieldCamelCase)) {
            return null;
        }
        PimInvoiceCustomDictEntity customDictEntity = null;
        String cacheKey = new StringBuilder("getCustomDict").append(fieldCamelCase).toString();
        customDictEntity = (PimInvoiceCustomDictEntity) PimCacheUtil.get(cacheKey);
        if (customDictEntity == null) {
            PimInvoiceCustomDictExample dictExample = new PimInvoiceCustomDictExample();
            dictExample.or().andFieldCamelCaseEqualTo(fieldCamelCase);
            customDictEntity = pimInvoiceCustomDictDao.selectOneByExample(dictExample);
            if (customDictEntity != null) {
                PimCacheUtil.put(cacheKey, customDictEntity);
            }
        } else {
            logger.debug("getCustomDict从缓存获取数据成功，fieldCamelCase[{}]", fieldCamelCase);
        }
        return customDictEntity;
    }
    
    /**
     * 回调下载请求
     */
    @Transactional
    public void downloadNotify(PimInvoiceDownloadEntity downloadEntity, Integer status, String downloadUrl, String remark, String fileName) {
        // Records the result of a download job and then tells the user. The stored file name comes
        // from the download type's description (or a fixed unknown-type label), not from the
        // fileName argument, which appears only in the success message.
        StringBuilder fileNameSB = new StringBuilder();
        Integer downloadType = downloadEntity.getDownloadType();
        DownloadTypeEnum downloadEnum = DownloadTypeEnum.fromValue(downloadType);
        if (null != downloadEnum) {
            fileNameSB.append(downloadEnum.desc());
        } else {
            fileNameSB.append("未知下载类型");
        }
        String downloadFileName = fileNameSB.toString();
        downloadEntity.setDownloadFileName(downloadFileName);
        downloadEntity.setDownloadUrl(downloadUrl);
        downloadEntity.setProcessStatus(status);
        downloadEntity.setProcessTime(new Date());
        downloadEntity.setProcessRemark(remark);
        // Counts this callback as one more processing attempt; currentNum must already be set, or
        // unboxing it throws.
        downloadEntity.setCurrentNum(downloadEntity.getCurrentNum() + 1);
        logger.info("处理下载信息--执行开始，downloadEntity：{}", downloadEntity);
        pimInvoiceDownloadDao.updateByPrimaryKeySelective(downloadEntity);
        // status is unboxed, so a null status throws here after the row has been updated. 1 sends
        // the download link, 2 sends the submit time and remark as a failure note with no link,
        // and any other value sends nothing.
        if (status == 1) {
            //成功
            pimExternalService.sendUserMessage(downloadEntity.getDownloadGroupId(), downloadEntity.getDownloadUserId(),
                    downloadEntity.getDownloadUserName(), downloadFileName, fileName, downloadUrl);
        } else if (status == 2) {
            String msgContent = "任务提交时间：" + DateUtils.toDateStr(downloadEntity.getCreateTime(), "yyyy.MM.dd HH:mm:ss");
            msgContent += "  下载失败：" + remark;
            //失败
            pimExternalService.sendUserMessage(downloadEntity.getDownloadGroupId(), downloadEntity.getDownloadUserId(),
                    downloadEntity.getDownloadUserName(), downloadFileName, msgContent, null);
        }
    }

    /**
     * The known suffixes include the leading dot, so callers must pass ".pdf" and not "pdf" for a
     * suffix to be recognised.
     */
    private static List<String> commonSuffix = Arrays.asList(".jpg", ".png", ".jpeg", ".ofd", ".pdf", ".zip", ".xlsx", ".xls", ".doc");

    /**
     * 下载文件到指定目录
     *
     * @param downloadUrl url
     * @param destFileDir 本地目录
     * @param fileName    文件名称（不带文件后缀）
     * @param suffix      文件后缀
     * @throws IOException IOException
     */
    public void downloadFileToDir(String downloadUrl, String destFileDir, String fileName, String suffix) throws IOException {
        InputStream inputStream;
        // For OSS links the text after the first "key=" is taken as the object key, for example
        // "...?key=a/b.pdf" gives "a/b.pdf"; anything after a second "key=" is dropped.
        if (downloadUrl.contains("key=")) {//oss
            inputStream = getInputStream(downloadUrl.split("key=")[1]);
        } else {
            inputStream = PimHttpUtil.getInputStreamByUrl(downloadUrl);
        }
        // 非常见后缀时，根据文件内容识别后缀
        if (!commonSuffix.contains(suffix)) {
            // For an unknown suffix the type is guessed from the stream content. If that fails,
            // the error is logged and the caller's suffix is kept.
            try {
                suffix = "." + FileUtil.getFileSuffix(inputStream);
            } catch (Exception e) {
                // 保持原样
                logger.error("获取文件后缀异常:{}", e);
            }
        }
        // The three parts are joined with no separator, so destFileDir must end with one:
        // "/tmp/dl/" + "a" + ".pdf" gives /tmp/dl/a.pdf.
        File destFile = new File(destFileDir + fileName + suffix);
        File pfile = destFile.getParentFile();
        // 创建父文件夹
        if (!pfile.exists()) {
            pfile.mkdirs();
        }
        // An existing file is left untouched and the stream is not copied.
        if (!destFile.exists()) {
            FileUtils.copyInputStreamToFile(inputStream, destFile);
        }
    }

    /**
     * The OSS key is also used as a local path, relative to the working directory unless it is
     * absolute. The object is downloaded there only if no file exists at that path yet, then
     * opened as a stream.
     */
    private InputStream getInputStream(String ossKey) throws IOException {
        File file = new File(ossKey);
        try {
            if (!file.exists()) {
                fileTools.createFile(ossKey);
                ossUtil.downLoadToLocalPath(ossKey, file.getAbsolutePath());
            }
            InputStream inputStream = new FileInputStream(file);
            return inputStream;
        } catch (IOException e) {
            throw e;
        } finally {
            // The finally block removes the local copy after the stream has been opened, and also
            // when opening or downloading failed.
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 对比信息列表
     */
    private static final Map<String, Function<MsPimInvoiceCompareInfoRow, Object>> compareCheck = createCompareCheck();
    /**
     * Maps each mismatch message to a getter for the field it checks. The LinkedHashMap keeps
     * insertion order, so fields are tested and logged in this order and checking stops at the
     * first mismatch.
     */
    private static Map<String, Function<MsPimInvoiceCompareInfoRow, Object>> createCompareCheck() {
        Map<String, Function<MsPimInvoiceCompareInfoRow, Object>> map =  new LinkedHashMap<>();
        map.put("开票日期比对不一致", (MsPimInvoiceCompareInfoRow info) -> info.getPaperDrewDate());
        // The three amounts are parsed into BigDecimal; a value that cannot be parsed throws, and
        // compareInfo catches that.
        map.put("不含税金额比对不一致", (MsPimInvoiceCompareInfoRow info) -> new BigDecimal(info.getAmountWithoutTax()));
        map.put("含税金额比对不一致", (MsPimInvoiceCompareInfoRow info) -> new BigDecimal(info.getAmountWithTax()));
        map.put("税额比对不一致", (MsPimInvoiceCompareInfoRow info) -> new BigDecimal(info.getTaxAmount()));
        map.put("购方税号比对不一致", (MsPimInvoiceCompareInfoRow info) -> info.getPurchaserTaxNo());
        map.put("销方税号比对不一致", (MsPimInvoiceCompareInfoRow info) -> info.getSellerTaxNo());
        map.put("机器编码比对不一致", (MsPimInvoiceCompareInfoRow info) -> info.getMachineCode());
        map.put("校验码比对不一致", (MsPimInvoiceCompareInfoRow info) -> info.getCheckCode());
        map.put("密文比对不一致", (MsPimInvoiceCompareInfoRow info) -> info.getCipherText());

      return map;
    }

    /**
     * Returns true only if every field in compareCheck agrees across the main row and up to three
     * rows from the list. A null main row or an empty list returns false.
     */
    public boolean compareInfo(Long invoiceId, MsPimInvoiceCompareInfoRow mainCompareInfo,  List<MsPimInvoiceCompareInfoRow> compareInfoList) {
        if (mainCompareInfo == null) {
            logger.warn("发票信息比对--传入主信息不能为空！");
            return false;
        }
        if (CollectionUtils.isEmpty(compareInfoList)) {
            logger.warn("发票信息比对--传入待比较信息不能为空！");
            return false;
        }
        MsPimInvoiceCompareInfoRow compareInfo1 = compareInfoList.get(0);
        // Missing slots are filled with the main row. With a one-element list the tuple is (main,
        // list[0], main, main), so only list[0] is really checked against the main row; rows after
        // the third are ignored.
        MsPimInvoiceCompareInfoRow compareInfo2 = compareInfoList.size() < 2 ? mainCompareInfo : compareInfoList.get(1);
        MsPimInvoiceCompareInfoRow compareInfo3 = compareInfoList.size() < 3 ? mainCompareInfo : compareInfoList.get(2);
        Tuple4<MsPimInvoiceCompareInfoRow, MsPimInvoiceCompareInfoRow, MsPimInvoiceCompareInfoRow, MsPimInvoiceCompareInfoRow> tuple =
                Tuple.of(mainCompareInfo, compareInfo1, compareInfo2, compareInfo3);
        // anyMatch looks for a mismatch, so a true here makes the method return false. A field
        // whose getter or comparison throws is logged and treated as matching, so it does not fail
        // the check.
        Boolean checkResult = compareCheck.entrySet().stream().anyMatch(r -> {
            Function<MsPimInvoiceCompareInfoRow, Object> f = r.getValue();
            try {
                if (!PimCommonTools.compareThree(f.apply(tuple._1), f.apply(tuple._2), f.apply(tuple._3), f.apply(tuple._4))) {
                    logger.info("发票信息比对--{}，invoiceId[{}]", r.getKey(), invoiceId);
                    return true;
                }
            } catch (Exception e) {
                logger.error("发票信息比对--参数转换异常{}, {}", r.getKey(), e);
                return false;
            }
            return false;
        });
        if (checkResult) {
            return false;
        } else {
            logger.info("发票信息比对--比对一致，invoiceId[{}]", invoiceId);
            return true;
        }
    }

    /**
     * Supports three operators; any other operator returns FALSE. "isEmpty" checks for an empty
     * string, so a null invoiceContent is false there; "eq" needs an exact list entry; "fulllike"
     * is true if the content contains any rule as a substring.
     */
    public Boolean doSingleCustomCheck(String invoiceContent, String operator, List<String> ruleContent) {
        if ("isEmpty".equals(operator)) {
            return "".equals(invoiceContent);
        }
        if ("eq".equals(operator)) {
            return ruleContent.contains(invoiceContent);
        }
        if ("fulllike".equals(operator)) {
            // invoiceContent must not be null for fulllike, and an empty rule string matches any
            // content.
            for (String singleRule : ruleContent) {
                if (invoiceContent.contains(singleRule)) {
                    return Boolean.TRUE;
                }
            }
        }
        return Boolean.FALSE;
    }

    /**
     * The list form of doSingleCustomCheck: "isEmpty" is true if any entry is an empty string;
     * otherwise one pass over every entry and rule pair sets both flags.
     */
    public Boolean doMultiCustomCheck(List<String> invoiceContent, String operator, List<String> ruleContent) {
        if ("isEmpty".equals(operator)) {
            return invoiceContent.contains("");
        }
        // An exact match also counts as fulllike, so eq implies fulllike. Example: entries
        // ["办公用品"] with rules ["办公"] give eq FALSE and fulllike TRUE.
        Boolean eqCheck = Boolean.FALSE;
        Boolean fulllikeCheck = Boolean.FALSE;
        for (String singleInvoice : invoiceContent) {
            for (String singleRule : ruleContent) {
                if (singleRule.equals(singleInvoice)) {
                    eqCheck = Boolean.TRUE;
                    fulllikeCheck = Boolean.TRUE;
                } else {
                    if (singleInvoice.contains(singleRule)) {
                        fulllikeCheck = Boolean.TRUE;
                    }
                }
            }
        }
        // The flags are computed before the operator is checked, so an unknown operator still
        // walks every pair before returning FALSE.
        if ("eq".equals(operator)) {
            return eqCheck;
        }
        if ("fulllike".equals(operator)) {
            return fulllikeCheck;
        }
        return Boolean.FALSE;
    }

    /**
     * Strips up to and past each "*" in turn, counting them. With two or more the text after the
     * last one is returned, otherwise the input unchanged: "*电子设备*笔记本" gives "笔记本", while "a*b" is
     * returned as is.
     */
    public String getCargoNameFromInvoice(String cargoName){
        String origin = cargoName;
        String s = "*";
        int count = 0;
        while(cargoName.indexOf(s) >=0){
            cargoName = cargoName.substring(cargoName.indexOf(s)+s.length());
            count ++;
        }
        return count >= 2 ? cargoName : origin;
    }

    /**
     * Strings with no "*" return an empty string without calling InvoiceUtil; others are passed to
     * InvoiceUtil.getTaxShort unchanged.
     */
    public String getShortNameFromInvoice(String cargoName){
        if(cargoName.contains("*")){
            return InvoiceUtil.getTaxShort(cargoName);
        }
        return "";
    }

    /**
     * The pattern is compiled on every call. Every match is removed and then surrounding
     * whitespace is trimmed.
     */
    public static String deleteChar(String source, String regEx) {
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(source);
        return m.replaceAll("").trim();
    }

    public void analysisIssueMessage(PimInvoiceMainEntity entity){
        // Only a 15-character seller tax number containing "DK" is marked as issued on behalf of
        // another firm; otherwise the entity is left unchanged. A marked entity with an empty
        // remark keeps flag 1 but gets no issuer fields.
        if(entity.getSellerTaxNo().contains("DK") && entity.getSellerTaxNo().length() == 15){
            entity.setIssueFlag(1);
        } else {
            return;
        }
        final String regTaxNo = "代开企业税号:[a-zA-Z0-9]+";
        // The range 一 to 龥 covers the common CJK ideographs, so the name stops at the first
        // character outside it, such as a digit, bracket or space.
        final String regCompanyName = "代开企业名称:[一-龥]+";
        String remark = entity.getRemark();
        if(StringUtils.isEmpty(remark)){
            return;
        }
        String issueTaxNo = PimCommonTools.substringByRegex(regTaxNo, remark);
        String issueName = PimCommonTools.substringByRegex(regCompanyName, remark);
        // Both labels, including the colon, are seven characters long, so substring(7) drops the
        // label and keeps the value after it. When a pattern finds nothing, the field is set to an
        // empty string.
        entity.setIssueTaxNo(StringUtils.isEmpty(issueTaxNo) ? "" : issueTaxNo.substring(7));
        entity.setIssueName(StringUtils.isEmpty(issueName) ? "" : issueName.substring(7));
    }



}

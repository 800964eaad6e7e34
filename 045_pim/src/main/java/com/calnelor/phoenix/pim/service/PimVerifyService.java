/*
 * Handles the outcome of invoice verification requests and reports the ones that failed.
 * verifyResultHandle is called once per invoice with a shared failure map. A request without a
 * positive verify id records a history entry and adds its reason to the map. A successful one
 * marks the invoice as in verification, records history and queues an outbound request. After all
 * invoices are handled, verifyFailSendNotice turns the collected failures into a seven-column
 * spreadsheet and passes it to messageTools for upload and a message to the requesting user.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.bean.PimVerifyResult;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceVerifyRequest;
import com.calnelor.phoenix.pim.client.model.MsUserInfo;
import com.calnelor.phoenix.pim.common.MessageTools;
import com.calnelor.phoenix.pim.common.enums.PimVeriStatusEnum;
import com.calnelor.phoenix.pim.common.util.PimCommonUtil;
import com.calnelor.phoenix.pim.common.util.PimExcelUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PimVerifyService {
    private static final Logger log = LoggerFactory.getLogger(PimVerifyService.class);

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimCommonService pimCommonService;

    @Autowired
    PimOperateService pimOperateService;

    @Autowired
    MessageTools messageTools;


    /**
     * 普票验真申请，处理验真结果
     */
    @Transactional(rollbackFor = Exception.class)
    public void verifyResultHandle(PimVerifyResult verifyResult, PimInvoiceMainEntity invoiceMainEntity  ,Map<Long, String> verifyFailMap,
                                   MsPimInvoiceVerifyRequest request) {
        Long verifyId = verifyResult.getVerifyId();
        Long invoiceId = verifyResult.getInvoiceId();
        // A null, zero or negative verify id counts as a failed request; for example, a verifyId
        // of 0 takes this branch and only writes history plus a map entry.
        if (verifyId==null || verifyId.compareTo(0L)<=0) {
            //申请失败
            pimOperateService.addOperateInvoiceHistory(invoiceId, 8, 1, request.getVeriUserId(),
                    request.getVeriUserName(), "查验请求失败："+verifyResult.getMessage());
            // The map is plain memory, so this entry stays even if the surrounding transaction
            // later rolls back.
            verifyFailMap.put(invoiceId, "查验请求失败:" + verifyResult.getMessage());
        } else {
            //申请成功
            PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
            // Only the fields set here are written, because updateByPrimaryKeySelective skips null
            // properties and leaves the other columns of the invoice row untouched.
            invoiceEntityU.setId(invoiceId);
            invoiceEntityU.setVeriInvoiceId(verifyId);
            invoiceEntityU.setVeriStatus(PimVeriStatusEnum.IN_VERIFY.code());
            invoiceEntityU.setVeriUserName(request.getVeriUserName());
            invoiceEntityU.setVeriRequestTime(new Date());//申请时间
            // The return value is the affected row count; below 1 means no row had this id, and
            // the invoice goes into the failure map while the history and outbound request below
            // are still written.
            if (pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU) <1) {
                verifyFailMap.put(invoiceId, "更新失败");
            }
            // The history entry, the update and the outbound request share one transaction with
            // rollbackFor Exception, so an exception in any of them undoes the database writes of
            // the others.
            pimOperateService.addOperateInvoiceHistory(invoiceId, 8, 1, request.getVeriUserId(),
                    request.getVeriUserName(), request.getVeriRemark());
            //向验真系统发送请求信息
            pimCommonService.addInvoiceOutReq(verifyId, invoiceMainEntity, 0,
                    1, "查验申请发送成功");
        }
    }

    /**
     * 验真失败通知
     */
    public void verifyFailSendNotice(Map<Long, String> verifyFailMap, MsPimInvoiceVerifyRequest request) {
        //查验失败通知
        if(!verifyFailMap.isEmpty()){
            // Nothing is built or sent when every invoice succeeded.
            handleVerifyFailNotice(request.getUserGroupId(), request.getVeriUserId(), request.getVeriUserName(), verifyFailMap);
        }
    }

    /**
     * 验真失败通知
     */
    private boolean handleVerifyFailNotice(Long userGroupId, Long veriUserId, String veriUserName, Map<Long, String> verifyFailMap) {
        log.info("发票验真失败通知--开始，userGroupId{},veriUserId{}", userGroupId, veriUserId);
        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        // The invoices are reloaded by the failure map's keys, so the rows can come back in
        // database order, not map order.
        invoiceExample.or()
                .andIdIn(Arrays.asList(verifyFailMap.keySet().toArray(new Long[0])));
        List<PimInvoiceMainEntity> invoiceEntityList = pimInvoiceMainDao.selectByExample(invoiceExample);
        // If none of the ids match a row, the method logs and returns false without building or
        // sending a file.
        if (CollectionUtils.isEmpty(invoiceEntityList)) {
            log.error("发票验真失败通知--获取发票信息列表为空，verifyFailMap[{}]", verifyFailMap);
            return false;
        }
        List<String[]> contentList = new ArrayList<>();
        String[] contents = null;
        for (PimInvoiceMainEntity invoiceEntity:invoiceEntityList) {
            // The order of the seven cells must match the header and alignment lists given to
            // createSXSSFWorkbook: type label, code, number, drawn date, amount without tax, check
            // code, failure reason.
            contents = new String[7];
            String invoiceCode = invoiceEntity.getInvoiceCode();
            //根据发票类型查询标签名
            contents[0] = pimCommonService.getInvoiceTypeSysName("FIELD0001",
                    invoiceEntity.getInvoiceType(), invoiceCode);
            contents[1] = invoiceEntity.getInvoiceCode();
            contents[2] = invoiceEntity.getInvoiceNo();
            contents[3] = invoiceEntity.getPaperDrewDate();
            // toPlainString keeps amounts out of exponent form; for example, a value scaled as
            // 1E+3 is written as 1000, and a missing amount is shown as a dash.
            if (invoiceEntity.getAmountWithoutTax()!=null) {
                contents[4] = invoiceEntity.getAmountWithoutTax().toPlainString();
            } else {
                contents[4] = "-";
            }
            contents[5] = StringUtils.isNotBlank(invoiceEntity.getCheckCode()) ? invoiceEntity.getCheckCode():"-";
            // The failure reason is looked up by invoice id in the map that verifyResultHandle
            // filled.
            contents[6] = verifyFailMap.get(invoiceEntity.getId());
            contentList.add(contents);
        }
        SXSSFWorkbook workbook = PimExcelUtil.createSXSSFWorkbook("发票查验失败列表", PimCommonUtil.VERIFY_FAIL_NOTICE_NAME_LIST,
                PimCommonUtil.VERIFY_FAIL_NOTICE_ALIGN_LIST, contentList, null);
        // The boolean from the upload-and-send call becomes the method's result; false is returned
        // separately when no invoices were found.
        return messageTools.uploadOssAndSendMessage(workbook, new MsUserInfo().sysUserId(veriUserId).sysUserName(veriUserName)
                .groupId(userGroupId), "查验失败列表信息", "xlsx");
    }
}

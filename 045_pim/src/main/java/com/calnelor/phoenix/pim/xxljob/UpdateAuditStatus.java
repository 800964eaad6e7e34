/*
 * Refreshes the customs audit result of payment-book (covering warrant) rows that are still in the
 * default, unaudited status. It selects those rows, asks the customs audit endpoint about each one
 * using its stored platform number and tax bill number, and writes back only when the returned
 * status differs from the stored one. getPaymentBookAuditInfo builds a sparse entity holding just
 * the id and the audit fields, so the selective update touches only those columns. All work runs
 * inside one try block: any exception is logged, the remaining rows are skipped for this run, and
 * the job still reports SUCCESS.
 */
package com.calnelor.phoenix.pim.xxljob;

import com.calnelor.phoenix.pim.bean.GetCustomsPaymentBookAuditResponse;
import com.calnelor.phoenix.pim.client.CustomsBillFacade;
import com.calnelor.phoenix.pim.common.OpenapiTools;
import com.calnelor.phoenix.pim.common.enums.CoveringWarrantAuditStatusEnum;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCoveringWarrantDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantExample;
import com.calnelor.xplatframework.v2.common.utils.XmlUtil;
import com.calnelor.xplatsecurity.util.JsonUtils;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.annotation.XxlJob;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 海关出口稽核状态更新：入库任务
 */
@Component
public class UpdateAuditStatus {
    private static final Logger log = LoggerFactory.getLogger(UpdateAuditStatus.class);


    @Autowired
    private OpenapiTools openapiTools;

    @Autowired
    private PimInvoiceCoveringWarrantDao pimInvoiceCoveringWarrantDao;

    @Autowired
    private CustomsBillFacade customsBillFacade;

    @XxlJob(value = "UpdateAuditStatusJobHandler")
    public ReturnT<String> execute(String param) throws Exception {
        log.info("海关出口稽核状态更新定时任务开始");
        try {
            // One token is fetched per run and shared by every audit query in the loop below.
            String access_token = openapiTools.getAccessToken();

            String chargeNum;
            // These holders are declared outside the loop and overwritten for each row; no value
            // carries over from one row to the next.
            PimInvoiceCoveringWarrantEntity pimInvoiceCoveringWarrantEntity1 = null;
            Integer preAuditStatus = null;

            PimInvoiceCoveringWarrantExample pimInvoiceCoveringWarrantExample = new PimInvoiceCoveringWarrantExample();
            // The only filter is the default audit status, so every still-unaudited row in the
            // table is loaded into memory in a single list.
            PimInvoiceCoveringWarrantExample.Criteria criteria = pimInvoiceCoveringWarrantExample.createCriteria();
            //未稽核
            criteria.andAuditStatusEqualTo(CoveringWarrantAuditStatusEnum.DEFAULT.code());

            //查出所有未稽核的记录
            List<PimInvoiceCoveringWarrantEntity> pimInvoiceCoveringWarrantEntities = pimInvoiceCoveringWarrantDao.selectByExample(pimInvoiceCoveringWarrantExample);
            for (PimInvoiceCoveringWarrantEntity pimInvoiceCoveringWarrantEntity : pimInvoiceCoveringWarrantEntities) {
                //如果缴款书单号为空则跳过
                String taxBillNo = pimInvoiceCoveringWarrantEntity.getTaxBillNo();
                // The tax bill number is the charge number sent to the audit query, so a row
                // without one cannot be looked up and is left untouched.
                if (StringUtils.isEmpty(taxBillNo)){
                    continue;
                }
                //拿到查询稽核结果需要参数  platFormNo:部门编号   chargeNum:缴款书编号
               //缴款书入库时已记录platFormNo
                String platFormNo = pimInvoiceCoveringWarrantEntity.getPlatFormNo();

                chargeNum = pimInvoiceCoveringWarrantEntity.getTaxBillNo();
                // Because of the query filter this is always the default status code, which is the
                // value the fresh result is compared against.
                preAuditStatus = pimInvoiceCoveringWarrantEntity.getAuditStatus();

                //出口缴款书实体
                pimInvoiceCoveringWarrantEntity1 = getPaymentBookAuditInfo(pimInvoiceCoveringWarrantEntity, platFormNo, chargeNum, access_token);

                //稽核状态有变化时更新
                if (null != pimInvoiceCoveringWarrantEntity1 && !preAuditStatus.equals(pimInvoiceCoveringWarrantEntity1.getAuditStatus())) {
                    // Rows whose lookup returned null are skipped, and so are rows whose status is
                    // unchanged, so an audit that has not been received yet costs no write.
                    pimInvoiceCoveringWarrantDao.updateByPrimaryKeySelective(pimInvoiceCoveringWarrantEntity1);
                }
            }

            log.info("海关出口稽核状态更新定时任务结束");
        } catch (Exception e) {
            // The exception is swallowed and logged at info level, so a failed run still returns
            // SUCCESS to the scheduler.
            log.info("获取海关稽核状态异常", e);
        }
        return ReturnT.SUCCESS;
    }

    /**
     * 查询出口缴款书的稽核状态
     */
    private PimInvoiceCoveringWarrantEntity getPaymentBookAuditInfo(PimInvoiceCoveringWarrantEntity pimInvoiceCoveringWarrantEntity, String platformNo, String chargeNum, String token) {
        //查询需要接口参数platformNo,chargeNum
        PimInvoiceCoveringWarrantEntity coveringWarrantEntity = new PimInvoiceCoveringWarrantEntity();
        // Only the id is copied from the stored row; every other field stays null, so
        // updateByPrimaryKeySelective changes nothing but the audit fields set below.
        coveringWarrantEntity.setId(pimInvoiceCoveringWarrantEntity.getId());
        // The facade returns a map with "code" and "result"; "result" holds the XML text of the
        // audit response.
        Map<String, Object> auditXml = customsBillFacade.getCustomsPaymentBookAuditStatus(platformNo, chargeNum, token);
        Object code = auditXml.get("code");
        String auditJson = (String) auditXml.get("result");
        // The code is compared through String.valueOf, so it matches whether it arrives as a
        // number or as a string. Any other code, or a blank result, skips parsing and returns the
        // entity with only the id set.
        if (null != code && Integer.parseInt(String.valueOf(code)) == 200 && org.apache.commons.lang.StringUtils.isNotBlank(auditJson)) {
            //解析xml为java实体类
            GetCustomsPaymentBookAuditResponse response = (GetCustomsPaymentBookAuditResponse) XmlUtil.xmlToBean(auditJson, GetCustomsPaymentBookAuditResponse.class);
            //如果返回为空，稽核未收到
            if(response == null || response.getResult().size()==0){
                // A missing or empty result list means customs has not received an audit yet;
                // returning null tells the caller not to update.
                return null;
            }
            log.info("platForm:{},chargeNum:{},拿到的稽核结果xml为:{}", platformNo, chargeNum, JsonUtils.writeObjectToJson(response));
            //取第一条Result里面的内容
            GetCustomsPaymentBookAuditResponse.Result result1 = response.getResult().get(0);
            List<GetCustomsPaymentBookAuditResponse.Result.Audit> auditTitle = result1.getAudit();

            if (null != auditTitle && auditTitle.size() > 0) {

                GetCustomsPaymentBookAuditResponse.Result.Audit auditObj = auditTitle.get(0);
                // The audit status arrives as text and is parsed to an int; a non-numeric value
                // throws here and is caught by the outer handler, which ends the run.
                coveringWarrantEntity.setAuditStatus(Integer.parseInt(auditObj.getAuditStatus()));
                coveringWarrantEntity.setAuditRemark(auditObj.getAuditMsg());

                log.info("chargeNum:{},获取到缴款书稽核结果,缴款书对象内容:{}", chargeNum, coveringWarrantEntity);
            }
        }
        // This returns the sparse entity: its audit fields are filled in only when an Audit entry
        // was present.
        return coveringWarrantEntity;
    }
}

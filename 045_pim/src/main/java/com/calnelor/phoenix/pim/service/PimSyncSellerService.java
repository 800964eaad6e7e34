package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.bean.PimSyncRedBean;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRedRequest;
import com.calnelor.phoenix.pim.common.enums.PimVeriStatusEnum;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 销方协同三档（直连/提取/手工）同步的公共处理：红票冲原票、档案数据覆盖
 */
@Service
public class PimSyncSellerService {
    private static final Logger logger = LoggerFactory.getLogger(PimSyncSellerService.class);

    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    /**
     * 红票（含税金额为负且带原票代码号码）时更新原发票的红冲状态
     */
    public void dealRedInfo(PimSyncRedBean redBean) {
        if (redBean == null || StringUtils.isEmpty(redBean.getAmountWithTax())
                || StringUtils.isEmpty(redBean.getOriginInvoiceNo())) {
            return;
        }
        BigDecimal amountWithTax = new BigDecimal(redBean.getAmountWithTax());
        if (BigDecimal.ZERO.compareTo(amountWithTax) <= 0) {
            return;
        }
        MsPimInvoiceRedRequest redRequest = new MsPimInvoiceRedRequest();
        redRequest.setRedNotificationNo(redBean.getRedNotificationNo());
        logger.info("销方同步红票，冲原票 originInvoiceCode[{}],originInvoiceNo[{}]", redBean.getOriginInvoiceCode(), redBean.getOriginInvoiceNo());
        pimSyncCommonService.redOriginInvoice(redBean.getOriginInvoiceCode(), redBean.getOriginInvoiceNo(), amountWithTax, redRequest);
    }

    /**
     * 档案同步数据覆盖：已经国税验真或已关联底账的发票，票面要素不被销方档案覆盖
     */
    public void checkCover(PimInvoiceMainEntity invoiceEntity) {
        PimInvoiceMainEntity dbEntity = pimInvoiceMainDao.selectByPrimaryKey(invoiceEntity.getId());
        if (dbEntity == null) {
            return;
        }
        boolean verified = PimVeriStatusEnum.SUCCESS_VERIFY.code().equals(dbEntity.getVeriStatus());
        boolean authLinked = dbEntity.getTaxInvoiceId() != null && dbEntity.getTaxInvoiceId() > 0;
        if (!verified && !authLinked) {
            return;
        }
        logger.info("销方档案同步不覆盖已验真/底账的票面信息，invoiceId[{}]", invoiceEntity.getId());
        invoiceEntity.setAmountWithTax(null);
        invoiceEntity.setAmountWithoutTax(null);
        invoiceEntity.setTaxAmount(null);
        invoiceEntity.setPaperDrewDate(null);
        invoiceEntity.setCheckCode(null);
        invoiceEntity.setPurchaserTaxNo(null);
        invoiceEntity.setPurchaserName(null);
        invoiceEntity.setSellerTaxNo(null);
        invoiceEntity.setSellerName(null);
    }
}

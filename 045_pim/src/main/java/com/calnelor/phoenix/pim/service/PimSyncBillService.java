package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.client.model.MsPimBillSyncRecognizeMain;
import com.calnelor.phoenix.pim.repository.dao.PimBillsInfoDao;
import com.calnelor.phoenix.pim.repository.dao.PimBillsInvoicesDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimBillsInfoEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillsInfoExample;
import com.calnelor.phoenix.pim.repository.model.PimBillsInvoicesEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillsInvoicesExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 影像识别同步带来的单据：建立单据并关联发票
 */
@Service
public class PimSyncBillService {
    private static final Logger logger = LoggerFactory.getLogger(PimSyncBillService.class);

    @Autowired
    IDGenerator idGenerator;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimBillsInfoDao pimBillsInfoDao;

    @Autowired
    PimBillsInvoicesDao pimBillsInvoicesDao;

    @Transactional(rollbackFor = Exception.class)
    public void recogSyncBill(MsPimBillSyncRecognizeMain billsMain, Long invoiceId) {
        if (billsMain == null || StringUtils.isEmpty(billsMain.getBillNo())) {
            return;
        }
        PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectByPrimaryKey(invoiceId);
        if (invoiceEntity == null) {
            logger.warn("识别同步单据--发票不存在，invoiceId[{}]", invoiceId);
            return;
        }
        PimBillsInfoExample billExample = new PimBillsInfoExample();
        PimBillsInfoExample.Criteria criteria = billExample.or().andBillNoEqualTo(billsMain.getBillNo())
                .andGroupIdEqualTo(invoiceEntity.getPurchaserGroupId());
        if (billsMain.getBussinessType() != null) {
            criteria.andBussinessTypeEqualTo(billsMain.getBussinessType());
        }
        PimBillsInfoEntity bill = pimBillsInfoDao.selectOneByExample(billExample);
        Date now = new Date();
        if (bill == null) {
            bill = new PimBillsInfoEntity();
            bill.setId(idGenerator.nextId());
            bill.setBillNo(billsMain.getBillNo());
            bill.setAccountantNo(billsMain.getAccountantNo());
            bill.setBussinessType(billsMain.getBussinessType() == null ? 0 : billsMain.getBussinessType());
            bill.setBillStatus(1);
            bill.setGroupId(invoiceEntity.getPurchaserGroupId());
            bill.setOrgId(invoiceEntity.getPurchaserOrgId());
            bill.setSupplierName(invoiceEntity.getSellerName());
            bill.setBillAmount(invoiceEntity.getAmountWithTax());
            bill.setCreateTime(now);
            bill.setUpdateTime(now);
            pimBillsInfoDao.insertSelective(bill);
        }
        PimBillsInvoicesExample linkExample = new PimBillsInvoicesExample();
        linkExample.or().andBillIdEqualTo(bill.getId()).andInvoiceIdEqualTo(invoiceId);
        if (pimBillsInvoicesDao.selectByExample(linkExample).isEmpty()) {
            PimBillsInvoicesEntity link = new PimBillsInvoicesEntity();
            link.setBillId(bill.getId());
            link.setInvoiceId(invoiceId);
            link.setCreateTime(now);
            link.setUpdateTime(now);
            pimBillsInvoicesDao.insertSelective(link);
        }
        logger.info("识别同步单据完成，billNo[{}],invoiceId[{}]", billsMain.getBillNo(), invoiceId);
    }
}

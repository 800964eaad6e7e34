/*
 * Reads and stores request message text by id through PimInvoiceLogDao, keeping it as the entity's
 * logJson with a creation time. Both methods catch every exception and only log it.
 */
package com.calnelor.phoenix.pim.common.util;

import com.calnelor.phoenix.pim.repository.dao.PimInvoiceLogDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceLogEntity;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PimLogDBUtil {

    private static final Logger logger = LoggerFactory.getLogger(PimLogDBUtil.class);

    @Autowired
    PimInvoiceLogDao pimInvoiceLogDao;

    /**
     * Returns null both when no row has inReqId and when the lookup throws, so callers cannot tell
     * the two apart.
     */
    public String getInReqMsgById(Long inReqId) {

        String msg = null;
        try {
            PimInvoiceLogEntity invoiceLogEntity = pimInvoiceLogDao.selectByPrimaryKey(inReqId);
            if (invoiceLogEntity != null) {
                msg = invoiceLogEntity.getLogJson();
            }
            logger.info("从MongoDB获取接口请求报文,inReqId[{}],msg[{}]", inReqId, msg);
        } catch (Exception e) {
            logger.error("从MongoDB获取接口请求报文，异常", e);
        }

        return msg;
    }

    /**
     * 按接收请求id保存接口请求报文
     */
    public void saveInReqMsg(Long inReqId, String msg) {
        try {
            PimInvoiceLogEntity invoiceLogEntity = new PimInvoiceLogEntity();
            invoiceLogEntity.setId(inReqId);
            invoiceLogEntity.setLogJson(msg);
            invoiceLogEntity.setCreateTime(new Date());
            // An insert failure is logged and not rethrown, so the caller is not told that the
            // message was not saved.
            pimInvoiceLogDao.insert(invoiceLogEntity);
        } catch (Exception e) {
            logger.error("保存接口请求报文，异常,inReqId[{}]", inReqId, e);
        }
    }
}

package com.calnelor.phoenix.pim.common.enums;

import com.calnelor.phoenix.pim.service.InvoiceOpenService;

import org.springframework.stereotype.Component;

/**
 * 把 InvoiceOpenService 的各业务状态变更方法登记到 BusinessTypeEnum
 */
@Component
public class BusinessTypeRegistrar {

    public BusinessTypeRegistrar(InvoiceOpenService service) {
        BusinessTypeEnum.register(BusinessTypeEnum.CHARGE, service::chargeUpStatusChangeByInvoiceNo);
        BusinessTypeEnum.register(BusinessTypeEnum.AUDIT, service::auditStatusChangeByInvoiceNo);
        BusinessTypeEnum.register(BusinessTypeEnum.PAYMENT, service::paymentStatusChangeByInvoiceNo);
        BusinessTypeEnum.register(BusinessTypeEnum.SALECONFIRM, service::saleConfirmStatusChangeByInvoiceNo);
        BusinessTypeEnum.register(BusinessTypeEnum.REPORT, service::reportStatusChangeByInvoiceNo);
        BusinessTypeEnum.register(BusinessTypeEnum.SIGNFOR, service::signForStatusChangeByInvoiceNo);
        BusinessTypeEnum.register(BusinessTypeEnum.MATCH, service::matchStatusChangeByInvoiceNo);
        BusinessTypeEnum.register(BusinessTypeEnum.RETREAT, service::retreatStatusChangeByInvoiceNo);
        BusinessTypeEnum.register(BusinessTypeEnum.REIMBURSEMENT, service::reimbursementStatusChangeByInvoiceNo);
        BusinessTypeEnum.register(BusinessTypeEnum.INVOICESEND, service::invoiceSendStatusChangeByInvoiceNo);
        BusinessTypeEnum.register(BusinessTypeEnum.CHARGEBYNO, service::chargeUpStatusChangeBySalesbillNo);
        BusinessTypeEnum.register(BusinessTypeEnum.PAYMENTBYNO, service::paymentStatusChangeBySalesbillNo);
        BusinessTypeEnum.register(BusinessTypeEnum.MATCHBILLJOINT, service::matchBillJointByInvoiceNo);
    }
}

package com.calnelor.phoenix.pim.common.enums;

import com.calnelor.phoenix.pim.client.model.MsBusinessStatusChangeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.service.InvoiceOpenService;

import java.util.function.BiFunction;
import java.util.stream.Stream;

import org.springframework.stereotype.Component;

/**
 * 业务状态变更类型，每种类型对应 InvoiceOpenService 的一个处理方法
 */
public enum BusinessTypeEnum {
    CHARGE(1, "记账", InvoiceOpenService::chargeUpStatusChangeByInvoiceNo),
    AUDIT(2, "审核", InvoiceOpenService::auditStatusChangeByInvoiceNo),
    PAYMENT(3, "付款", InvoiceOpenService::paymentStatusChangeByInvoiceNo),
    SALECONFIRM(4, "核销", InvoiceOpenService::saleConfirmStatusChangeByInvoiceNo),
    REPORT(5, "报账", InvoiceOpenService::reportStatusChangeByInvoiceNo),
    SIGNFOR(6, "签收", InvoiceOpenService::signForStatusChangeByInvoiceNo),
    MATCH(7, "配单", InvoiceOpenService::matchStatusChangeByInvoiceNo),
    RETREAT(8, "退票", InvoiceOpenService::retreatStatusChangeByInvoiceNo),
    REIMBURSEMENT(9, "报销", InvoiceOpenService::reimbursementStatusChangeByInvoiceNo),
    INVOICESEND(10, "数据协同", InvoiceOpenService::invoiceSendStatusChangeByInvoiceNo),
    CHARGEBYNO(11, "按业务单号记账", InvoiceOpenService::chargeUpStatusChangeBySalesbillNo),
    PAYMENTBYNO(12, "按业务单号付款", InvoiceOpenService::paymentStatusChangeBySalesbillNo),
    MATCHBILLJOINT(13, "挂接业务单号", InvoiceOpenService::matchBillJointByInvoiceNo);

    private final Integer code;
    private final String msg;
    private final BiFunction<InvoiceOpenService, MsBusinessStatusChangeRequest, MsPimInvoiceResponse> handler;

    private static volatile InvoiceOpenService invoiceOpenService;

    BusinessTypeEnum(Integer code, String msg,
                     BiFunction<InvoiceOpenService, MsBusinessStatusChangeRequest, MsPimInvoiceResponse> handler) {
        this.code = code;
        this.msg = msg;
        this.handler = handler;
    }

    public Integer code() {
        return this.code;
    }

    public String msg() {
        return this.msg;
    }

    public static BusinessTypeEnum fromValue(Integer code) {
        return Stream.of(values()).filter(e -> e.code.equals(code)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("未知的业务类型: " + code));
    }

    public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest request) {
        return handler.apply(invoiceOpenService, request);
    }

    /**
     * 把 Spring 管理的 InvoiceOpenService 交给枚举使用
     */
    @Component
    public static class Registrar {
        public Registrar(InvoiceOpenService service) {
            invoiceOpenService = service;
        }
    }
}

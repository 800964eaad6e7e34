package com.calnelor.phoenix.pim.common.enums;

import com.calnelor.phoenix.pim.client.model.MsBusinessStatusChangeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * 业务状态变更类型；每种类型的处理方法由 BusinessTypeRegistrar 登记（InvoiceOpenService 的对应方法）
 */
public enum BusinessTypeEnum {
    CHARGE(1, "记账"),
    AUDIT(2, "审核"),
    PAYMENT(3, "付款"),
    SALECONFIRM(4, "核销"),
    REPORT(5, "报账"),
    SIGNFOR(6, "签收"),
    MATCH(7, "配单"),
    RETREAT(8, "退票"),
    REIMBURSEMENT(9, "报销"),
    INVOICESEND(10, "数据协同"),
    CHARGEBYNO(11, "按业务单号记账"),
    PAYMENTBYNO(12, "按业务单号付款"),
    MATCHBILLJOINT(13, "挂接业务单号");

    private static final Map<BusinessTypeEnum, Function<MsBusinessStatusChangeRequest, MsPimInvoiceResponse>> HANDLERS =
            new EnumMap<>(BusinessTypeEnum.class);

    private final Integer code;
    private final String msg;

    BusinessTypeEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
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

    static void register(BusinessTypeEnum type, Function<MsBusinessStatusChangeRequest, MsPimInvoiceResponse> handler) {
        HANDLERS.put(type, handler);
    }

    public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest request) {
        Function<MsBusinessStatusChangeRequest, MsPimInvoiceResponse> handler = HANDLERS.get(this);
        if (handler == null) {
            throw new IllegalStateException("业务类型未登记处理方法: " + this);
        }
        return handler.apply(request);
    }
}

package com.calnelor.phoenix.pim.data.bo;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceOperateResponse;
import com.calnelor.xplatframework.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量修改发票的结果汇总
 */
public class InvoiceOperateProcessor {
    private final int total;
    private int successNum;
    private final List<Long> failInvoiceIds = new ArrayList<>();

    private InvoiceOperateProcessor(int total) {
        this.total = total;
    }

    public static InvoiceOperateProcessor buildModifyExtResult(int total) {
        return new InvoiceOperateProcessor(total);
    }

    public void addOneModifyExtResult(Long invoiceId, boolean success) {
        if (success) {
            successNum++;
        } else {
            failInvoiceIds.add(invoiceId);
        }
    }

    public MsPimInvoiceOperateResponse toResponse() {
        MsPimInvoiceOperateResponse response = new MsPimInvoiceOperateResponse();
        if (failInvoiceIds.isEmpty()) {
            return response.code(Response.OK).message("修改成功" + successNum + "张");
        }
        return response.code(Response.Fail).message("共" + total + "张，修改成功" + successNum + "张，失败"
                + failInvoiceIds.size() + "张，失败发票ID：" + failInvoiceIds);
    }
}

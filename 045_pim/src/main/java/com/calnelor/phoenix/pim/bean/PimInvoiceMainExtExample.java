package com.calnelor.phoenix.pim.bean;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票主表查询条件，可指定只查询的字段（列名）
 */
public class PimInvoiceMainExtExample extends PimInvoiceMainExample {
    private final List<String> fields = new ArrayList<>();

    public PimInvoiceMainExtExample addField(String field) {
        if (!field.matches("[a-z0-9_]+")) {
            throw new IllegalArgumentException("非法字段: " + field);
        }
        fields.add(field);
        return this;
    }

    public List<String> getFields() {
        return fields;
    }
}

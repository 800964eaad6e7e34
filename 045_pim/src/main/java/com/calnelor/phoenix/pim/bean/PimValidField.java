package com.calnelor.phoenix.pim.bean;

import lombok.Getter;

/**
 * 待校验的字段。type：1 必填，2 取值范围，3 最大长度，4 正则，5 必填（查验要素）
 */
@Getter
public class PimValidField {
    private final String name;
    private final Object value;
    private final int type;
    private Object[] range;
    private int maxLength;
    private String regex;

    public PimValidField(String name, Object value, int type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public PimValidField(String name, Object value, int type, Object[] range) {
        this(name, value, type);
        this.range = range;
    }

    public PimValidField(String name, Object value, int type, int maxLength) {
        this(name, value, type);
        this.maxLength = maxLength;
    }

    public PimValidField(String name, Object value, int type, String regex) {
        this(name, value, type);
        this.regex = regex;
    }
}

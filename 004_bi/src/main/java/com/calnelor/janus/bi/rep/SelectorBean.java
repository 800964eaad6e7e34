package com.calnelor.janus.bi.rep;

import lombok.Data;

/**
 * 下拉备选项
 */
@Data
public class SelectorBean {
    private String code;
    private String name;
}

package com.calnelor.janus.generator.domain;

import com.calnelor.janus.commons.dto.BaseEntity;

/**
 * soap方法的参数定义
 */
public class GenSoapMethodParameter extends BaseEntity {
}

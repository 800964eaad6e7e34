package com.calnelor.janus.message.common.dto.sms;

import java.io.Serializable;

import lombok.Data;

/**
 * 短信模板修改申请 (TemplateService 的参数; 无调用方读取字段)
 */
@Data
public class ModifyTemplateApplyDTO implements Serializable {
    private static final long serialVersionUID = 1L;
}

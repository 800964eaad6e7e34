package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 模板消息发送记录查询
 */
@Data
public class TemplateMsgLogQuery {

    private String appid;
}

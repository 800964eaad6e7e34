package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 微信用户查询 (无调用方读取字段)
 */
@Data
public class WxUserQueryDto {
}

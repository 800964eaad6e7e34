package com.calnelor.janus.message.common.dto.api;

import lombok.Data;

/**
 * 接口请求体的公共父类
 */
@Data
public class BaseRequestDTO {
}

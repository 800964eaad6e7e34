package com.calnelor.janus.message.common.dto;

import lombok.Data;

/**
 * 当前用户
 */
@Data
public class SysUserTest {

    private String id;
}

package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 发布修改
 */
@Data
public class PubModifyDTO {

    private String warnThreshold;
}

package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 处理集合查询
 */
@Data
public class ProcessSetDTO {

    private String id;
    private String name;
    private String type;
    private String subscriptionTagId;
    private Integer isValid;
    private Integer isLock;
}

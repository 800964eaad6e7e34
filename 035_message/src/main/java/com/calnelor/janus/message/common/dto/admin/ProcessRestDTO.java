package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * REST处理查询
 */
@Data
public class ProcessRestDTO {

    private String id;
    private String name;
    private String processSetId;
}

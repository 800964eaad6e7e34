package com.calnelor.janus.message.common.dto.admin;

import java.util.List;
import lombok.Data;

/**
 * 应用查询
 */
@Data
public class QueryAppDto {

    private String appKey;
    private String creator;
    private String remark;
    private List<String> envList;
}

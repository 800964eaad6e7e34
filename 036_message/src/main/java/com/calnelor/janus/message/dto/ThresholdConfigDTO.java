package com.calnelor.janus.message.dto;

import lombok.Data;

/**
 * 阈值配置
 */
@Data
public class ThresholdConfigDTO {

    private String code;
    private String value;
    private String memo;
}

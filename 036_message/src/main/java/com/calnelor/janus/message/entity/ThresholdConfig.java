package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

/**
 * 阈值配置
 */
@Data
@TableName("t_threshold_config")
public class ThresholdConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String code;
    private Long value;
    private String memo;
    private Integer isValid;
    private Date createdTime;
    private Date modifiedTime;
}

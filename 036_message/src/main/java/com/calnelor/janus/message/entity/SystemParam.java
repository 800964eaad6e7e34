package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 系统参数
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("t_system_param")
public class SystemParam extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String paramName;
    private String paramValue;
}

package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 应用环境配置
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("t_app_env_config")
public class AppEnvConfig extends BaseEntity {

    private static final long serialVersionUID = 1L;

}

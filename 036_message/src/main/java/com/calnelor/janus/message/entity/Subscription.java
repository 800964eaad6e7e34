package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 订阅
 */
@TableName("t_subscription")
@ApiModel(value="Subscription对象", description="订阅")
@Data
@EqualsAndHashCode(callSuper = true)
public class Subscription extends BaseEntity {

    private static final long serialVersionUID = 1L;
}

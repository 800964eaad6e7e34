package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 渠道
 */
@TableName("t_channel")
@ApiModel(value="Channel对象", description="渠道")
@Data
@EqualsAndHashCode(callSuper = true)
public class Channel extends BaseEntity {

    private static final long serialVersionUID = 1L;
}

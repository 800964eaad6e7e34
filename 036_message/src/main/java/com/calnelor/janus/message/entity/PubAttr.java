package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 发布属性
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("t_pub_attr")
public class PubAttr extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String appKey;
    private String pubCode;
    private String attrName;
}

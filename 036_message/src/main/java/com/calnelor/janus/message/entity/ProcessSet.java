package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 消息处理集合
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("t_process_set")
public class ProcessSet extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    private String subscriptionTagId;
}

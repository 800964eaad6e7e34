package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 消息任务
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("t_message_task")
public class MessageTask extends BaseEntity {

    private static final long serialVersionUID = 1L;

}

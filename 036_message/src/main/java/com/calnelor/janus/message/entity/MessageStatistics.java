package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

/**
 * 消息生产者统计
 */
@Data
@TableName("t_message_statistics")
public class MessageStatistics implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String pubAppKey;
    private String pubCode;
    private Integer count;
    private Date createdTime;
}

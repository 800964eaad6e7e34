package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 短信接收人
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("t_process_sms_mobile")
public class ProcessSmsMobile extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String processSetId;
    private String processSmsId;
    private String mobile;
}

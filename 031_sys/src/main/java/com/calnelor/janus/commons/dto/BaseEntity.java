package com.calnelor.janus.commons.dto;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

import java.io.Serializable;

/**
 * 实体公共字段：主键、有效标记、更新时间 (flow sys / generator 的实体共用)
 */
@Data
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.INPUT)
    private String id;

    private Integer isValid;

    private String modifiedTime;
}

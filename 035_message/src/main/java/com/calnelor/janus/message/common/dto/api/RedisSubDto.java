/*
 * Carries business and businessCode strings as a Serializable pair; Lombok adds both constructors
 * and accessors.
 */
package com.calnelor.janus.message.common.dto.api;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Redis 订阅消息
 */
@NoArgsConstructor
@AllArgsConstructor
@Data
public class RedisSubDto implements Serializable {

    private String business ;

    private String businessCode ;

}

/*
 * Serializable holder of three strings; Lombok generates accessors, equality, toString and both
 * constructors.
 */
package com.calnelor.janus.message.common.dto.api;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class RedisSubRemoveCacheDto implements Serializable {

    private String business;

    private String businessTypeCode;

    private String removeCacheKey;
}

/*
 * Serializable Lombok bean pairing a datasource instance id with its name. Its builder, accessors,
 * equality and toString are generated from both fields.
 */
package com.calnelor.janus.bi.entity.datasource;

import java.io.Serializable;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@Builder(toBuilder = true)

@EqualsAndHashCode
public class SimpleDatasourceInstance implements Serializable {
    private static final long serialVersionUID = 5120927956916304071L;

    private String datasourceInstanceId;
    private String datasourceInstanceName;
}

/*
 * Carries the name, type, availability flag, optional jdbcType and key/value configuration map
 * that the service uses to create or update a data source. Most fields carry bean-validation
 * constraints, and Lombok generates the accessors and builder.
 */
package com.calnelor.janus.bi.commons.datasourceinstance.service.params;

import java.util.Map;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * @Description 入参model
 */
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@EqualsAndHashCode
@ToString
@Builder(toBuilder = true)
public class DataSourceSaveParam {

    @NotEmpty(message = "数据源名称不能为空！")
    private String name;

    @NotNull(message = "数据源类型不能为空！")
    private String type;

    @NotNull(message = "可用状态不能为null！")
    private boolean available;

    private String jdbcType;

    /**
     * Each entry becomes one stored attribute row on save. An empty map passes this check and
     * results in no attribute rows.
     */
    @NotNull(message = "数据源配置不能为null！")
    private Map<String, String> attributes;

}

/*
 * Holds the settings for saving a data source, checked by Bean Validation annotations, while
 * Lombok supplies a builder, a toBuilder copy, accessors and both constructors.
 */
package com.calnelor.janus.bi.req.other;

import java.util.Map;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder(toBuilder = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DataSourceSaveParam {

    @NotEmpty(message = "数据源名称不能为空！")
    private String name;

    @NotNull(message = "数据源类型不能为空！")
    private String type;

    /**
     * As a primitive boolean, available defaults to false when unset rather than null.
     */
    @NotNull(message = "可用状态不能为null！")
    private boolean available;

    private String jdbcType;

    @NotNull(message = "数据源配置不能为null！")
    private Map<String, String> attributes;
}

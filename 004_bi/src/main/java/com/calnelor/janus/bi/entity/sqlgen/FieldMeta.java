/*
 * Holds the metadata of one column: its naming, typing, formatting, position, key and default
 * settings. Lombok supplies accessors, both constructors and a copying toBuilder.
 */
package com.calnelor.janus.bi.entity.sqlgen;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
public class FieldMeta {

    private String fieldName;

    private String fieldComment;

    private FieldType fieldType;

    private String dataFormat;

    private int columnNo;

    private boolean autoIncrement;

    private Object defaultValue;

    private boolean primaryFlag;

}

/*
 * Serializable Lombok bean carrying the settings of one file-load task. Its builder, getters,
 * setters, equals, hashCode and toString are all generated from the fields below. The boolean
 * fields get is-prefixed getters.
 */
package com.calnelor.janus.bi.entity.datasource;

import java.io.Serializable;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder(toBuilder = true)
@EqualsAndHashCode
public class LoadExcelDataTaskBean implements Serializable {
    /**
     * Kept fixed so that instances serialized earlier can still be read. Changing it makes those
     * stored copies fail to deserialize.
     */
    private static final long serialVersionUID = -4965337419006819018L;

    private int recordId;
    private String filepath;
    private String suffix;
    private String datasourceInstanceId;
    private String tableName;
    private boolean firstLineAsHead;
    private String fieldsMetaData;
    private String token;
    private String tableId;
    private String uniqueKeys;
    private boolean update;
}

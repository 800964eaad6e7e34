/*
 * Plain key/value pair for one data source attribute, with a Lombok builder, constructors and
 * accessors.
 */
package com.calnelor.janus.bi.entity.datasource;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
@Data
public class DatasourceAttributeBean {
    private String attributeKey;
    private String attributeVal;
}

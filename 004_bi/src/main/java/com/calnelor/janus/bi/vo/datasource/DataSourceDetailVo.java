/*
 * DatasourceInstanceBean extended with a string-to-string attributes map. The Lombok-generated
 * all-args constructor and builder set only attributes, not the inherited fields.
 */
package com.calnelor.janus.bi.vo.datasource;

import com.calnelor.janus.bi.entity.datasource.DatasourceInstanceBean;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Builder(toBuilder = true)
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Data
public class DataSourceDetailVo extends DatasourceInstanceBean {

    private Map<String, String> attributes;

}

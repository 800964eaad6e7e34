/*
 * Extends FieldMeta with a user data type; equality and hashing ignore the inherited fields.
 */
package com.calnelor.janus.bi.entity.sqlgen;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class FieldDefine extends FieldMeta {

    //用户数据类型
    private String userDataType;

}

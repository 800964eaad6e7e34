/*
 * MyBatis mapper over bi_common_code that lists the code and name options of a type in sort order,
 * or looks up one name.
 */
package com.calnelor.janus.bi.dao.codetype;

import com.calnelor.janus.bi.rep.SelectorBean;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface CommonCodeDao {

    /**
     * 根据类别查询，得到备选项目
     * @param type 类别
     * @return 备选项目
     */
    @Select("select code, name from bi_common_code where type = #{type} order by sort")
    List<SelectorBean> findCommonCodesByType(@Param("type") String type);

    /**
     * Returns null when no row has this type and code, and MyBatis throws if more than one row
     * matches.
     */
    @Select("select name from bi_common_code where type = #{type} and code = #{code}")
    String findNameByTypeAndCode(@Param("type") String type, @Param("code") String code);

}

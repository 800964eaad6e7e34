/*
 * MyBatis mapper for user data forms owned by a tenant: list by name, insert, update, delete,
 * fetch by id as a simple or detailed view, and check names.
 */
package com.calnelor.janus.bi.dao.datasources;

import com.calnelor.janus.bi.dto.datasources.UserDataFormDto;
import com.calnelor.janus.bi.vo.userdataforms.UserDataFormDetailVo;
import com.calnelor.janus.bi.vo.userdataforms.UserDataFormListVo;
import com.calnelor.janus.bi.vo.userdataforms.UserDataFormSimpleVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface UserDataFormsDao {

    List<UserDataFormListVo> findList(@Param("belongTenant") String belongTenant, @Param("formNameLike") String formName);

    void insert(UserDataFormDto dataForm);

    void update(UserDataFormDto dataForm);

    void deleteById(@Param("id") String id);

    UserDataFormSimpleVo findSimpleVoById(@Param("id") String id);

    UserDataFormDetailVo findDetailVoById(@Param("id") String id);

    /**
     * Binds the name, tenant and formId together and returns an Integer, which may be null.
     */
    Integer ifFormNameExists(@Param("formName") String formName, @Param("belongTenant") String belongTenant, @Param("formId") String formId);
}

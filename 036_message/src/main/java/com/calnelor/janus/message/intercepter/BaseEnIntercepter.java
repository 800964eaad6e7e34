/*
 * Fills audit and key fields as a MyBatis-Plus MetaObjectHandler, which the framework calls before
 * inserts and updates. On insert, only for BaseEntity instances, it sets creator, modifier,
 * createdTime, modifiedTime and id, each only when null or a blank string. On update it fills a
 * blank modifier and always overwrites modifiedTime with the current instant.
 */
package com.calnelor.janus.message.intercepter;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.calnelor.apollo.core.utils.UniqIdUtils;
import com.calnelor.janus.message.common.dto.SysUserTest;
import com.calnelor.janus.message.entity.BaseEntity;

import java.time.Instant;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.reflection.MetaObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so MyBatis-Plus can pick up this handler.
 */
@Component
public class BaseEnIntercepter implements MetaObjectHandler {

    private static final Logger log = LoggerFactory.getLogger(BaseEnIntercepter.class);

    @Override
    public void insertFill(MetaObject metaObject) {
        // Other entity types are left untouched; this check also guards the BaseEntity cast when
        // the id is assigned.
        if (!(metaObject.getOriginalObject() instanceof BaseEntity)) {
            return;
        }

        // Every creator or modifier this handler fills takes the id set on this object.
        SysUserTest user = new SysUserTest();
        user.setId("1");
        if (user != null) {
            Object wid = getFieldValByName("creator", metaObject);
            // A blank string counts as unset, so "  " is replaced, while any other non-null value
            // is kept.
            if (wid == null || ((wid instanceof String && StringUtils.isBlank((String) wid)))) {
                setFieldValByName("creator", user.getId(), metaObject);
            }
            wid = getFieldValByName("modifier", metaObject);
            if (wid == null || ((wid instanceof String && StringUtils.isBlank((String) wid)))) {
                setFieldValByName("modifier", user.getId(), metaObject);
            }
        }
        Object ct = getFieldValByName("createdTime", metaObject);
        if (ct == null || ((ct instanceof String && StringUtils.isBlank((String) ct)))) {
            // Instant.now() is read separately for each timestamp, so createdTime and modifiedTime
            // may differ slightly.
            setFieldValByName("createdTime", Instant.now(), metaObject);
        }
        Object mt = getFieldValByName("modifiedTime", metaObject);
        if (mt == null || ((mt instanceof String && StringUtils.isBlank((String) mt)))) {
            setFieldValByName("modifiedTime", Instant.now(), metaObject);
        }
        Object snowFlakeId = getFieldValByName("id", metaObject);
        if (snowFlakeId == null || ((snowFlakeId instanceof String && StringUtils.isBlank((String) snowFlakeId)))) {
            // The generated id goes onto the entity directly and through the meta object, so both
            // hold the same string.
            String idStr = UniqIdUtils.getInstance().getUniqID();
            ((BaseEntity) metaObject.getOriginalObject()).setId(idStr);
            setFieldValByName("id", idStr, metaObject);
        }
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        SysUserTest user = new SysUserTest();
        user.setId("1");

        if (user != null) {
            Object wid = getFieldValByName("modifier", metaObject);
            if (wid == null || ((wid instanceof String && StringUtils.isBlank((String) wid)))) {
                setFieldValByName("modifier", user.getId(), metaObject);
            }
        }
        // Unlike modifier, modifiedTime is overwritten on every update, whatever it already holds.
        Object mt = getFieldValByName("modifiedTime", metaObject);
        if (mt != null && mt instanceof String) {
            try {
                setFieldValByName("modifiedTime", Instant.now(), metaObject);
            } catch (Exception e) {
            }
        } else {
            setFieldValByName("modifiedTime", Instant.now(), metaObject);
        }
    }
}

package com.calnelor.janus.db.manager.condition;

import java.io.Serializable;

/**
 * @Description 条件接口
 */
@FunctionalInterface
public interface ISqlSegment  extends Serializable {

    /**
     * SQL片段
     */
    String getSqlSegment();
}

/*
 * Caches one jOOQ DSLContext per dialect name. Each context is built without a connection, so it
 * renders SQL text but cannot execute it.
 */
package com.calnelor.janus.bi.utils;

import com.google.common.collect.Maps;

import java.util.Map;

import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.jooq.conf.ParamType;
import org.jooq.conf.Settings;
import org.jooq.conf.StatementType;
import org.jooq.impl.DSL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JooqUtils {
    private static final Logger log = LoggerFactory.getLogger(JooqUtils.class);
    private static Map<String, DSLContext> dslContextMap = Maps.newHashMap();

    public static DSLContext getDSLContext(String dialect) {
        if (!dslContextMap.containsKey(dialect)) {
            SQLDialect sqlDialect = null;
            try {
                // valueOf needs the exact enum constant name, such as MYSQL. Any other string,
                // including a lowercase one, falls back to SQLDialect.DEFAULT, and that context is
                // then cached under the given string.
                sqlDialect = SQLDialect.valueOf(dialect);
            } catch (Exception e) {
                log.warn("不支持的方言:{}, 使用默认方言", dialect);
            }
            if (sqlDialect == null) {
                sqlDialect = SQLDialect.DEFAULT;
            }
            Settings settings = new Settings();
            // With inlined parameters and static statements, bind values are rendered as literals
            // in the SQL text instead of ? markers.
            settings.setParamType(ParamType.INLINED);
            settings.setStatementType(StatementType.STATIC_STATEMENT);
            DSLContext dslContext = DSL.using(sqlDialect, settings);
            dslContextMap.put(dialect, dslContext);
        }
        return dslContextMap.get(dialect);
    }
}

/*
 * Handles the config entry under the key "tables". The JSON body is read as a list of TableInfo,
 * and each entry is cached by its table name. For each table, a JanusInternalServiceImpl bean is
 * registered at runtime under the camel-cased table name plus "ExtServiceImpl". Registration gives
 * the new bean the table name and the context's JdbcTemplate and NamedParameterJdbcTemplate, then
 * has it rebuild its SQL builder.
 */
package com.calnelor.janus.db.manager.config;

import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.config.core.config.ConfigHandler;
import com.calnelor.janus.config.core.config.TableInfo;
import com.calnelor.janus.config.core.util.SpringContextUtils;
import com.calnelor.janus.db.manager.cache.JdbConfigCache;
import com.calnelor.janus.db.manager.common.StringUtils;
import com.calnelor.janus.db.manager.service.JanusInternalServiceImpl;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class MsgEventConfigDBHandler implements ConfigHandler {
    private static final Logger log = LoggerFactory.getLogger(MsgEventConfigDBHandler.class);
    private static final String MSG_CONFIG_KEY = "tables";

    @Override
    public String getConfigKey() {
        return MSG_CONFIG_KEY;
    }

    @Override
    public void doHandler(String body) {
        List<TableInfo> tableList = JacksonUtil.getInstance().fromJsonToList(body, TableInfo.class);
        // A null or empty parsed list leaves both the cache and the context untouched.
        if(CollectionUtils.isNotEmpty(tableList)){
            tableList.forEach(table->{
                // The cache entry is replaced on every call, even when the bean for that table
                // already exists.
                JdbConfigCache.TABLES_CACHE.put(table.getTableName(), table);
                String serviceName  = StringUtils.toCamelCase(table.getTableName())+"ExtServiceImpl";
                registerBean(serviceName, table.getTableName());
            });
        }
    }

    /**
     * Returns true on both paths; a name that already resolves to a bean is kept as it is, so a
     * repeated table definition does not change that bean's tbName.
     */
    public static boolean registerBean(String beanName, String tableName) {
        try{
            // Any exception from the lookup is taken to mean no such bean exists, and registration
            // goes ahead.
            Object beanObject = SpringContextUtils.getBean(beanName);
            if(beanObject != null)return true;
        }catch (Exception ex){}
        ConfigurableApplicationContext context = (ConfigurableApplicationContext) SpringContextUtils.applicationContext;
        DefaultListableBeanFactory beanFactory = (DefaultListableBeanFactory) context.getBeanFactory();
        BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder
                .rootBeanDefinition(JanusInternalServiceImpl.class);
        beanDefinitionBuilder.addPropertyValue("tbName", tableName);
        beanDefinitionBuilder.addPropertyValue("jdbcTemplate", SpringContextUtils.getBean(JdbcTemplate.class));
        beanDefinitionBuilder.addPropertyValue("namedPrmtrTemplate", SpringContextUtils.getBean(NamedParameterJdbcTemplate.class));
        beanFactory.registerBeanDefinition(beanName, beanDefinitionBuilder.getBeanDefinition());
        // Fetching the bean creates it from the new definition, so its properties are set before
        // rebuildSqlBuilder runs.
        JanusInternalServiceImpl internalService = SpringContextUtils.getBean(beanName, JanusInternalServiceImpl.class);
        internalService.rebuildSqlBuilder();
        return true;
    }
}

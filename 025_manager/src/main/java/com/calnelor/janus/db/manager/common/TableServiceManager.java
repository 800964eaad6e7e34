/*
 * Registers, at runtime, a Spring bean definition of JanusInternalServiceImpl under the given
 * name, setting its tableName and the context's JdbcTemplate as properties, unless a bean with
 * that name is already found.
 */
package com.calnelor.janus.db.manager.common;

import com.calnelor.janus.config.core.util.SpringContextUtils;
import com.calnelor.janus.db.manager.service.JanusInternalServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

public class TableServiceManager {

    private static final Logger log = LoggerFactory.getLogger(TableServiceManager.class);

    public boolean registerBean(String beanName,String tableName){
        //检查bean是否存在
        Object beanObject = SpringContextUtils.getBean(beanName);
        // Returns false without changing anything when the name is taken, so each name can be
        // registered only once.
        if(beanObject!=null){
            log.warn("{} bean alread exists", beanName);
            return false;
        }
        //注册Spring bean
        ConfigurableApplicationContext context=(ConfigurableApplicationContext)SpringContextUtils.applicationContext;
        // These casts require the context to be a ConfigurableApplicationContext backed by a
        // DefaultListableBeanFactory; otherwise a ClassCastException is thrown.
        DefaultListableBeanFactory beanFactory = (DefaultListableBeanFactory)context.getBeanFactory();
        BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder
                .rootBeanDefinition(JanusInternalServiceImpl.class);
        beanDefinitionBuilder.addPropertyValue("tableName",tableName);
        beanDefinitionBuilder.addPropertyValue("jdbcTemplate",
                SpringContextUtils.getBean(JdbcTemplate.class));
        // Only a definition is registered here; Spring creates the service instance when the bean
        // is first requested, using the JdbcTemplate that was looked up at registration time.
        beanFactory.registerBeanDefinition(beanName, beanDefinitionBuilder.getBeanDefinition());
        return true;
    }
}

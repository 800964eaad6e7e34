package com.calnelor.janus.bridgehead.integration.config;

import com.calnelor.apollo.client.netty.MCFactory;
import com.calnelor.apollo.config.ClientConfig;
import com.calnelor.apollo.event.def.JanusDisruptorServer;
import com.calnelor.janus.bridgehead.integration.dto.ApolloNetty;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * 属地程序的装配：库表管理(db.manager)与表同步(dbsyn)的扫描、数据源、TCP 客户端与事件分发
 */
@Configuration
@ComponentScan({"com.calnelor.janus.db.manager", "com.calnelor.janus.dbsyn"})
@EnableConfigurationProperties(DataSourceProperties.class)
public class BridgeheadConfiguration {

    static {
        // 属地的 client 配置文件，与其他程序的 client.properties 区分
        if (System.getProperty(ClientConfig.CONFIG_FILE_PROPERTY) == null) {
            System.setProperty(ClientConfig.CONFIG_FILE_PROPERTY, "bridgehead-client.properties");
        }
    }

    /**
     * 应用排除了 DataSourceAutoConfiguration，数据源按 spring.datasource.* 在此创建
     */
    @Bean
    public DataSource dataSource(DataSourceProperties properties) {
        return properties.initializeDataSourceBuilder().build();
    }

    @Bean
    public JanusDisruptorServer janusDisruptorServer() {
        return new JanusDisruptorServer();
    }

    /**
     * 连接网关，收到的消息交给事件分发
     */
    @Bean
    public MCFactory mcFactory(ApolloNetty apolloNetty, JanusDisruptorServer janusDisruptorServer) {
        MCFactory mcFactory = MCFactory.getInstance(apolloNetty.getClientUserId(), apolloNetty.getHost(), apolloNetty.getPort());
        mcFactory.registerListener(janusDisruptorServer);
        return mcFactory;
    }
}

/*
 * Boots the integration service under Spring Boot, registering MyBatis mappers from three packages
 * and reading host, port and client user id settings for a Netty connection.
 */
package com.calnelor.janus.bridgehead.integration;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;

/**
 * Excluding DataSource auto-configuration means Spring Boot builds no DataSource from properties
 * by itself.
 */
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class, scanBasePackages = "com.calnelor.janus.bridgehead.*")
@MapperScan({"com.calnelor.janus.bridgehead.integration.mapper", "com.calnelor.janus.bridgehead.integration.dao", "com.calnelor.janus.bridgehead.integration.model"})
public class IntegrationApplication {
	// Each placeholder has no default, so a missing property stops startup.
	@Value("${calnelor.apollo.netty.port}")
	public int port;

	@Value("${calnelor.apollo.netty.host}")
	public String host;

	@Value("${calnelor.apollo.netty.clientUserId}")
	public String clientUserId;

	public static void main(String[] args) {
		SpringApplication.run(IntegrationApplication.class, args);
		System.out.println(" 启动成功 ");
	}
}

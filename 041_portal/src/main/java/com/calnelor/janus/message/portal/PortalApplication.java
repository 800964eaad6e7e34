/*
 * Boots the Spring portal application. It turns on scheduling, class-based AspectJ proxies and
 * retry support, scans MyBatis mappers from the mapper and dao packages, and scans Forest HTTP
 * client interfaces from the core restservice package.
 */
package com.calnelor.janus.message.portal;

import com.dtflys.forest.springboot.annotation.ForestScan;
import com.calnelor.janus.message.portal.config.StopListener;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.retry.annotation.EnableRetry;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
@EnableAspectJAutoProxy(proxyTargetClass = true)
@EnableRetry
@MapperScan(basePackages = {"com.calnelor.janus.message.mapper", "com.calnelor.janus.message.dao"})
@SpringBootApplication(scanBasePackages = "com.calnelor.janus.message")
@ForestScan(basePackages = "com.calnelor.janus.message.core.restservice")
public class PortalApplication {

    public static void main(String[] args) {
        SpringApplication application = new SpringApplication(PortalApplication.class);
        // The StopListener is added before run, so it is registered for the whole application
        // lifecycle, startup included.
        application.addListeners(new StopListener());
        application.run(args);
    }
}

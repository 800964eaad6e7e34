/*
 * Boots the Spring application with async and scheduled execution enabled and publishes two beans:
 * a listener that binds the current HTTP request to the handling thread, and a messaging factory
 * built from the configured customer number, host and port with the sales result listener
 * registered on it.
 */
package com.calnelor.janus.jjinn;

import com.calnelor.apollo.client.netty.MCFactory;
import com.calnelor.janus.jjinn.listener.handle.SalesResultListener;
import com.calnelor.janus.jjinn.pojo.JanusUrl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.context.request.RequestContextListener;

@SpringBootApplication
@EnableAsync
@EnableScheduling
public class IntegrationApplication {

    /**
     * Holds the connection settings that mcFactory reads; Spring injects this field before it
     * calls the bean method.
     */
    @Autowired
    private JanusUrl janusUrl;

    public static void main(String[] args) {
        SpringApplication.run(IntegrationApplication.class, args);
        System.out.println("启动成功");
    }

    @Bean
    public RequestContextListener requestContextListener() {
        return new RequestContextListener();
    }

    @Bean
    public MCFactory mcFactory() {
        MCFactory mcFactory=null;
        try {
            // Any failure while connecting or registering is rethrown as IllegalStateException, so
            // context startup aborts instead of publishing a null bean.
            mcFactory = MCFactory.getInstance(janusUrl.getCustomerNo(),
                    janusUrl.getTcp(),
                    janusUrl.getPort());
            mcFactory.registerListener(SalesResultListener.getInstance());
        } catch (Exception e) {
            String className = this.getClass().getName();
            // Index 1 of the stack trace is the running method itself, so the message names
            // mcFactory.
            String method = Thread.currentThread().getStackTrace()[1].getMethodName();
            System.out.println(className + method + ",bean初始化失败:" + e);
            throw new IllegalStateException(className + method + ",bean初始化失败", e);
        }
        return mcFactory;
    }
}

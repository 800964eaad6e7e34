package com.calnelor.janus.bi;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * BI worker: 只扫描 com.calnelor.janus.bi (含 bi.commons), 配置见 application-bi.yml
 */
@SpringBootApplication(scanBasePackages = "com.calnelor.janus.bi")
@EnableScheduling
@MapperScan({"com.calnelor.janus.bi.dao", "com.calnelor.janus.bi.mapper", "com.calnelor.janus.bi.commons.log.dao",
        "com.calnelor.janus.bi.commons.datasourceinstance.service.dao"})
public class BiApplication {

    public static void main(String[] args) {
        SpringApplication.run(BiApplication.class, args);
    }
}

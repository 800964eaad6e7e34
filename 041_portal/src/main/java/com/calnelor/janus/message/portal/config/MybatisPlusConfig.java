/*
 * Supplies the MyBatis-Plus interceptor chain with a single pagination interceptor. It adds the
 * limit clause to paged queries and builds their count query.
 */
package com.calnelor.janus.message.portal.config;

import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * mybatisplus config
 *
 */
@Configuration
public class MybatisPlusConfig {

    /**
     * 分页插件，自动识别数据库类型
     */
    @Bean
    public MybatisPlusInterceptor paginationInterceptor(){
        // 优化 count 要 MP 所编译的 jsqlparser 4.0; 这里是 4.5 (会生成 COUNT()), 故用 SELECT COUNT(*) FROM (原sql)
        PaginationInnerInterceptor paginationInterceptor = new PaginationInnerInterceptor() {
            @Override
            protected String autoCountSql(boolean optimizeCountSql, String sql) {
                return lowLevelCountSql(sql);
            }
        };
        // Page sizes above 400 are cut to 400, so a request for 1000 rows per page returns at most
        // 400.
        paginationInterceptor.setMaxLimit(400L);// 最大值
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        interceptor.addInnerInterceptor(paginationInterceptor);
        return interceptor;
    }
}

/*
 * Registers a NamedParameterJdbcTemplate bean over the context's DataSource. The batch insert
 * methods elsewhere look this bean up from the Spring context rather than having it injected.
 */
package com.calnelor.janus.db.manager.config;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

@Configuration
public class BeanInitConfig {
  @Bean
  public NamedParameterJdbcTemplate namedParameterJdbcTemplate(DataSource dataSource) {
    NamedParameterJdbcTemplate template = new NamedParameterJdbcTemplate(dataSource);
    return template;
  }
}

/*
 * Registers a web server factory customizer whose customize method changes nothing, so the server
 * keeps its defaults.
 */
package com.calnelor.janus.message.portal.config;

import org.springframework.boot.web.server.WebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MVCConfig implements WebServerFactoryCustomizer {

  @Override
  public void customize(WebServerFactory factory) {
  }
}

/*
 * Declares a single operation that produces configuration content as a string.
 */
package com.calnelor.janus.bridgehead.core.config;

/**
 * 配置构造接口
 *
 *
 */
public interface ConfigBuilder {
  String buildConfig();
}

package com.calnelor.janus.bridgehead.framework.config;

/**
 * 配置处理接口（框架层），与 core 的 ConfigHandler 同一角色，由同一个配置加载器调用
 */
public interface ConfigHandler extends com.calnelor.janus.bridgehead.core.config.ConfigHandler {
}

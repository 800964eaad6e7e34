package com.calnelor.janus.bridgehead.core.config;

/**
 * 配置处理接口
 * 为配置更新定义标准
 */
public interface ConfigHandler {

  /**
   * 获取配置代码
   * @return
   */
  String getConfigKey();

  /**
   * 执行配置处理逻辑
   * @param sConfig
   */
  void doHandler(String sConfig);

  /**
   * 配置的值为空处理
   */
  default void nullValueHandler(){}
}

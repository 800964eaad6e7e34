package com.calnelor.janus.generator.config;

import lombok.Data;
import org.springframework.stereotype.Component;

/**
 * 代码生成器 配置类
 */
@Component
@Data
public class GenConfig {

    /**
     * 作者名称
     */
    public static String author = "xx";
    /**
     * 生成包路径
     */
    public static String packageName = "com.calnelor.janus.bridgehead";
    /**
     * 是否自动移除表前缀 默认false
     */
    public static boolean autoRemovePre = false;
    /**
     * 表前缀(类名不会包含表前缀)
     */
    public static String tablePrefix = "t_";

}

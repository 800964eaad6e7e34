// Stand-in for the apollo client library's com.calnelor.apollo.config.Config: a properties file read from the
// classpath, or from the file system when no classpath resource has that name; a -D system property of the same
// name overrides the file's value.
package com.calnelor.apollo.config;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Config {
    private static final Logger log = LoggerFactory.getLogger(Config.class);

    private final String fileName;

    private volatile Properties properties = new Properties();

    public Config(String fileName) {
        this.fileName = fileName;
        load();
    }

    /**
     * (重新)读取配置文件; 文件不存在时为空配置
     */
    public void load() {
        Properties loaded = new Properties();
        try (InputStream in = open()) {
            if (in == null) {
                log.warn("配置文件{}不存在", fileName);
            } else {
                loaded.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            log.error("读取配置文件{}失败", fileName, e);
        }
        properties = loaded;
    }

    private InputStream open() throws Exception {
        InputStream in = Thread.currentThread().getContextClassLoader() == null ? null
                : Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);
        if (in == null) {
            in = Config.class.getClassLoader().getResourceAsStream(fileName);
        }
        if (in == null && Files.isRegularFile(Paths.get(fileName))) {
            in = new FileInputStream(fileName);
        }
        return in;
    }

    public String getProperty(String key) {
        return System.getProperty(key, properties.getProperty(key));
    }

    public int getIntProperty(String key, int defaultValue) {
        String value = getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        return Integer.parseInt(value.trim());
    }
}

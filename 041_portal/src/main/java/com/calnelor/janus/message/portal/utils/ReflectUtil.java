/*
 * Copies a properties file from the classpath folder config/ into the JVM temp directory, then
 * writes the copy's path into a static field of the given class through reflection, so that class
 * reads its configuration from the temp file.
 */
package com.calnelor.janus.message.portal.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;

public class ReflectUtil {
    private final static Logger log = LoggerFactory.getLogger(ReflectUtil.class);
    private static String TMP_FOLDER_PATH = System.getProperty("java.io.tmpdir");

    public static void setFieldValue(String configFile, String fieldName, Class clazz) {
        try {
            File file = new File(TMP_FOLDER_PATH);
            if (!file.exists()) {
                file.mkdir();
            }

            ClassPathResource resource = new ClassPathResource("config/" + configFile);
            String dest = new File(TMP_FOLDER_PATH, configFile).getPath();
            InputStream input = null;
            OutputStream output = null;
            try {
                input = resource.getInputStream();
                output = new FileOutputStream(dest);
                byte[] buf = new byte[1024];
                int bytesRead;
                // read returns -1 at end of stream, which ends the loop; each chunk is at most
                // 1024 bytes.
                while ((bytesRead = input.read(buf)) > 0) {
                    output.write(buf, 0, bytesRead);
                }
            } catch (Exception e) {
                log.error("反射处理异常信息[{}]", e);
            } finally {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            }
            // This runs even when the copy above failed, since that failure is only logged;
            // fieldName must name a static field, because set is called with a null target.
            Field f = clazz.getDeclaredField(fieldName);
            f.setAccessible(true);
            f.set(null, dest);
            System.out.println(f);
            System.out.println(dest);
        } catch (IOException | NoSuchFieldException | IllegalAccessException e) {
            log.error("反射异常", e);
        }
    }
}

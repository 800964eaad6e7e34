/*
 * Saves a JanusLocalConfigDto as JSON in one local text file and loads it back. writeJanusConfig
 * serialises the DTO with JacksonUtil and overwrites the file. readJanusConfig joins the file's
 * lines and parses them back into the DTO. Both methods log errors instead of throwing. Write
 * failures are therefore silent to the caller, and every read failure comes back as null.
 */
package com.calnelor.janus.bridgehead.integration.support;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.bridgehead.integration.dto.JanusLocalConfigDto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JanusConfigFileSupport {
    private final static Logger log = LoggerFactory.getLogger(JanusConfigFileSupport.class);
    /**
     * This is a relative path, so java.io.File resolves it against the process working directory.
     */
    private final static String FILENAME = "janusConfig.txt";

    /**
     * 配置信息写入本地文件
     */
    public static void writeJanusConfig(JanusLocalConfigDto janusConfig) {
        OutputStream fos = null;
        try {
            File file = new File(FILENAME);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream opens without append, which truncates the file. The file therefore
            // holds only the most recent configuration.
            fos = new FileOutputStream(FILENAME);

            // IOUtils.write(String, OutputStream) encodes with the platform default charset. This
            // matches the default charset used when reading on the same machine.
            IOUtils.write(JacksonUtil.getInstance().toJson(janusConfig), fos);
        } catch (Exception ex) {
            log.error(ErrorUtil.getStackMsg(ex));
            return;
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * 本地文件读取配置信息
     */
    public static JanusLocalConfigDto readJanusConfig() {
        FileInputStream fis = null;
        try {
            File file = new File(FILENAME);
            if (!file.exists()) {
                // Returns null when the file is absent, empty, or cannot be read or parsed.
                // Callers must treat null as "no saved configuration".
                return null;
            }
            fis = new FileInputStream(FILENAME);
            List<String> lines = IOUtils.readLines(fis, Charset.defaultCharset());
            if (CollectionUtils.isEmpty(lines)) {

                return null;
            }
            StringBuilder sb = new StringBuilder();
            // Lines are concatenated without separators. This works because the JSON written above
            // is a single line.
            lines.forEach(lin -> sb.append(lin));
            return JacksonUtil.getInstance().fromJson(sb.toString(), JanusLocalConfigDto.class);
        } catch (Exception ex) {
            log.error(ErrorUtil.getStackMsg(ex));
            return null;
        } finally {
            IOUtils.closeQuietly(fis);
        }
    }
}

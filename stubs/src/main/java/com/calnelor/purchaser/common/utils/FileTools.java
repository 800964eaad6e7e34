// Stand-in for com.calnelor.purchaser.common.utils.FileTools from the purchaser common jar: creates a file and its parent folders.
package com.calnelor.purchaser.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import org.springframework.stereotype.Component;

@Component
public class FileTools {
    public File createFile(String path) {
        File file = new File(path);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            return file;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

package com.calnelor.janus.bi.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class IOUtil {

    /**
     * 打开文件输出流, 父目录不存在时先创建
     */
    public static FileOutputStream getOut(String path) throws FileNotFoundException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        return new FileOutputStream(file);
    }
}

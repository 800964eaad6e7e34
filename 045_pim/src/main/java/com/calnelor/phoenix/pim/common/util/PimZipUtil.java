package com.calnelor.phoenix.pim.common.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 打包目录为 zip
 */
public class PimZipUtil {

    private static final PimZipUtil INSTANCE = new PimZipUtil();

    public static PimZipUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 将目录下所有文件(含子目录)打包到 zip 文件
     */
    public void zip(String srcDir, String zipFile) throws IOException {
        Path src = Paths.get(srcDir);
        Path target = Paths.get(zipFile);
        if (target.getParent() != null) {
            Files.createDirectories(target.getParent());
        }
        List<Path> files;
        try (Stream<Path> walk = Files.walk(src)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        try (OutputStream out = Files.newOutputStream(target); ZipOutputStream zos = new ZipOutputStream(out)) {
            for (Path file : files) {
                zos.putNextEntry(new ZipEntry(src.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, zos);
                zos.closeEntry();
            }
        }
    }

    /**
     * 删除目录及其内容
     */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}

// Stand-in for com.calnelor.phoenix.oss.OssUtil from the phoenix OSS jar: keeps the "OSS" objects as files under a local folder
// (phoenix.oss.local-dir); download URLs point at phoenix.oss.download-url with ?key=<file key>.
package com.calnelor.phoenix.oss;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class OssUtil {
    @Value("${phoenix.oss.local-dir:${java.io.tmpdir}/phoenix-oss}")
    private String localDir;
    @Value("${phoenix.oss.download-url:http://127.0.0.1:18090/oss/download}")
    private String downloadUrl;

    private Path objectPath(String key, Module module) {
        Path p = Paths.get(localDir, module == null ? "" : module.name().toLowerCase(), key).normalize();
        if (!p.startsWith(Paths.get(localDir).normalize())) {
            throw new IllegalArgumentException("bad file key: " + key);
        }
        return p;
    }

    private String store(String key, InputStream in, Module module) {
        try {
            Path p = objectPath(key, module);
            Files.createDirectories(p.getParent());
            Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            return module.name().toLowerCase() + "/" + key;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Uploads a local file; returns the file key. */
    public String uploadFile(String key, String localFilePath, Module module, boolean isPrivate) {
        try (InputStream in = Files.newInputStream(Paths.get(localFilePath))) {
            return store(key, in, module);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Uploads a stream; returns the file key. */
    public String uploadFileByInputStream(String key, InputStream in, Module module, boolean isPrivate) {
        return store(key, in, module);
    }

    /** Copies the object of a file key to a local path. */
    public void downLoadToLocalPath(String fileKey, String localPath) {
        try {
            Path target = Paths.get(localPath);
            if (target.getParent() != null) {
                Files.createDirectories(target.getParent());
            }
            Files.copy(objectPath(fileKey, null), target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String fileKeyToDownloadUrlViaPlatform(String fileKey) {
        // the key stays as it is: PIM reads it back from the URL text after "key="
        return downloadUrl + "?key=" + fileKey;
    }
}

/*
 * Declares operations on OSS object storage: listing by bucket and key prefix with a limit,
 * uploading from a file or a stream, deleting by paths or prefix, reading, and existence checks.
 * Only read takes a client as an argument, of the type getOssClient returns and release accepts.
 */
package com.calnelor.janus.bi.service.oss;

import com.aliyun.oss.OSSClient;
import com.aliyun.oss.model.OSSObjectSummary;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

/**
 * OSS文件服务定义
 */
public interface BiOssClient {

    OSSClient getOssClient();

    void release(OSSClient client);

    List<OSSObjectSummary> listFiles(String bucketName, String keyPrefix, int limit);

    void upload(String fileName, String filePath) throws FileNotFoundException;

    void uploadStream(String path, long fileLength, InputStream inputStream);

    void delete(List<String> filePaths);

    void deleteByPrefix(String filePrefix);

    InputStream read(OSSClient client, String filePath);

    boolean doesObjectExist(String filePath);

    boolean doesObjectNotExist(String filePath);
}

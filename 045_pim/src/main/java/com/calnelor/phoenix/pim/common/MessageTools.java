/*
 * Turns a streamed Excel workbook into an in-memory file, uploads it to OSS under a random
 * temporary path and tells the user where to download it. uploadOssAndSendMessage notifies through
 * a user message, while uploadOssWithDownloadType names the file by download type and reports the
 * outcome through pimCommonService.downloadNotify. detailExportFailMessage sends a failure notice
 * instead when the count is zero or over the configured limit.
 */
package com.calnelor.phoenix.pim.common;

import com.calnelor.phoenix.file.utils.DateUtils;
import com.calnelor.phoenix.oss.Module;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.client.model.MsUserInfo;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.service.PimCommonService;
import com.calnelor.phoenix.pim.service.PimExternalService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MessageTools {
    private static final Logger log = LoggerFactory.getLogger(MessageTools.class);

    @Autowired
    OssUtil ossUtil;
    @Autowired
    PimExternalService pimExternalService;
    @Autowired
    PimSettings pimSettings;
    @Autowired
    PimCommonService pimCommonService;

    /**
     * 上传导出文件到OSS并发送消息
     */
    public boolean uploadOssAndSendMessage(SXSSFWorkbook workbook, MsUserInfo userInfo, String name, String suffix){
        // The workbook is buffered fully in memory and copied into a byte array, since the upload
        // call takes an InputStream.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = null;
        try {
            workbook.write(baos);
            bais = new ByteArrayInputStream(baos.toByteArray());
            // name becomes part of the format pattern, so it must not contain %; name 报表 with
            // suffix xlsx gives 报表_ followed by the minute-precision timestamp and .xlsx.
            String fileName = String.format(name+"_%s.%s", DateUtils.toDateStr(new Date(), "yyyy年MM月dd日HH时mm分"), suffix);
            // A fresh UUID directory keeps two exports with the same minute-precision file name
            // from overwriting each other.
            String fileOssKey = String.format("tmp/export_files/%s/%s", UUID.randomUUID().toString(), fileName);
            // The key returned by the upload replaces the requested one, and the download URL is
            // built from it.
            fileOssKey = ossUtil.uploadFileByInputStream(fileOssKey, bais, Module.PURCHASER, true);
            log.info("自定义导出处理--保存至阿里云成功，ossKey[{}]", fileOssKey);
            String downloadUrl = ossUtil.fileKeyToDownloadUrlViaPlatform(fileOssKey);
            String msgContent = "任务提交时间："+DateUtils.toDateStr(new Date(),"yyyy.MM.dd HH:mm:ss");
            pimExternalService.sendUserMessage(userInfo.getGroupId(), userInfo.getSysUserId(), userInfo.getSysUserName(), fileName, msgContent, downloadUrl);
            return true;
        } catch (IOException e) {
            log.error("自定义导出处理--上传OSS异常", e);
        }catch (Exception e2){
            log.error("自定义导出处理--上传OSS异常!", e2);
        }finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 导出数量为0或超过上限时的消息提醒
     */
    public Boolean detailExportFailMessage(Integer size, MsUserInfo userInfo){
        String msgTitle = "发票明细页面导出";
        String msgContent = "任务提交时间："+DateUtils.toDateStr(new Date(),"yyyy.MM.dd HH:mm:ss")+"  下载失败：";

        String result = "";
        // The limit check runs first, so any size above the maximum is reported as over the limit,
        // and a size from 1 to the maximum leaves result empty and sends nothing; size must be
        // non-null because it is unboxed here.
        if(size>pimSettings.getMaxCustomExportNum()){
            result = "导出条数超过限制";
        }else if(size == 0){
            result = "没有查到发票数据";
        }

        // For example, size 0 yields content ending in 没有查到发票数据, sent with title 发票明细页面导出 and no
        // download URL, and the method returns true.
        if(StringUtils.isNotEmpty(result)){
            msgContent+=result;
            pimExternalService.sendUserMessage(userInfo.getGroupId(), userInfo.getSysUserId(), userInfo.getSysUserName(), msgTitle, msgContent, null);
            return true;
        }
        return false;
    }

    /**
     * 下载类型对应的中文名称
     */
    private static Map<Integer,String> downloadTypeMap = createDownloadTypeMap();
    /**
     * Maps download type codes to the file-name prefix; code 6 and any other unlisted code fall
     * back to 未知下载类型 in uploadOssWithDownloadType.
     */
    private static Map<Integer,String> createDownloadTypeMap(){
        Map<Integer, String> map = new HashMap<>();
        map.put(0,"进项发票影像下载");
        map.put(1,"进项发票导出");
        map.put(2,"认证发票导出");
        map.put(3,"进项发票影像附件下载");
        map.put(4,"报关单导出");
        map.put(5,"缴款书导出");
        map.put(7,"付款状态修改导入结果");
        return map;
    }

    /**
     * 按下载类型上传导出文件至OSS并通知下载结果
     */
    public Boolean uploadOssWithDownloadType(Integer downloadType, PimInvoiceDownloadEntity downloadEntity, SXSSFWorkbook workbook) {
        String name = downloadTypeMap.getOrDefault(downloadType, "未知下载类型");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = null;
        try {
            workbook.write(baos);
            bais = new ByteArrayInputStream(baos.toByteArray());
            String fileName = String.format(name + "_%s.%s", DateUtils.toDateStr(new Date(), "yyyy年MM月dd日HH时mm分"), downloadEntity.getDownloadSuffix());
            String fileOssKey = String.format("tmp/export_files/%s/%s", UUID.randomUUID().toString(), fileName);
            fileOssKey = ossUtil.uploadFileByInputStream(fileOssKey, bais, Module.PURCHASER, true);
            String downloadUrl = ossUtil.fileKeyToDownloadUrlViaPlatform(fileOssKey);
            log.info("自定义导出处理--保存至阿里云成功，id[{}]，ossKey[{}] downloadUrl {}", downloadEntity.getId(),fileOssKey,downloadUrl);
            // Status 1 reports success with the URL and file name, and both catch blocks report
            // status 2 with an empty URL and file name, differing only in the message text.
            pimCommonService.downloadNotify(downloadEntity,1,downloadUrl,"上传OSS成功",fileName);
            return true;
        } catch (IOException e) {
            log.error("自定义导出处理--上传OSS异常", e);
            pimCommonService.downloadNotify(downloadEntity,2,"","上传OSS异常","");
        } catch (Exception e2) {
            log.error("自定义导出处理--上传OSS异常!", e2);
            pimCommonService.downloadNotify(downloadEntity,2,"","上传OSS异常!","");
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}

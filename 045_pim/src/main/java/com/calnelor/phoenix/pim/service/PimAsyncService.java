/*
 * Runs invoice detail Excel exports and invoice image zip downloads as Spring @Async jobs. A
 * detail export takes one of two query paths: with no item IDs it filters invoice main rows first,
 * paging 10000 rows at a time, and then their items; with item IDs it loads the items and then
 * their invoices. Both paths join items to invoices by invoice id and pick column titles and bean
 * property names from a system code list or a custom export group. Enum codes are turned into
 * names before the rows go to a streaming workbook, which messageTools uploads and reports. Each
 * image download fetches URLs for a download task, saves the files into a timestamped temp
 * directory and zips it. The zip is uploaded to OSS and the task reported with status 1 or 2
 * through downloadNotify; local files are deleted whether or not the upload worked.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.file.utils.DateUtils;
import com.calnelor.phoenix.oss.Module;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.bean.PimDetailInvoiceBean;
import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.client.model.MsAbnormalInvoiceImageModel;
import com.calnelor.phoenix.pim.client.model.MsExportDetailRequest;
import com.calnelor.phoenix.pim.client.model.MsParamGroup;
import com.calnelor.phoenix.pim.client.model.MsPimAbnormalInvoiceDownloadImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParamGroup;
import com.calnelor.phoenix.pim.client.model.MsUserInfo;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.MessageTools;
import com.calnelor.phoenix.pim.common.mapstuct.PimDetailMapper;
import com.calnelor.phoenix.pim.common.util.PimZipUtil;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceAttachImageDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCustomDictDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCustomExportDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceItemDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceSyscodeDao;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomDictExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomExportExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSyscodeEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSyscodeExample;
import com.calnelor.phoenix.tools.util.ExcelUtil;

import io.vavr.Tuple;
import io.vavr.Tuple2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 异步处理逻辑层
 */
@Service
public class PimAsyncService {

    private static final Logger log = LoggerFactory.getLogger(PimAsyncService.class);

    @Autowired
    PimInvoiceItemDao pimInvoiceItemDao;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimInvoiceMainDaoExt pimInvoiceMainDaoExt;

    @Autowired
    PimInvoiceCustomExportDao pimInvoiceCustomExportDao;

    @Autowired
    PimInvoiceSyscodeDao pimInvoiceSyscodeDao;

    @Autowired
    PimInvoiceCustomDictDao pimInvoiceCustomDictDao;

    @Autowired
    PimInvoiceAttachImageDao pimInvoiceAttachImageDao;

    @Autowired
    @Lazy
    PimQueryService pimQueryService;

    @Autowired
    @Lazy
    PimExternalService pimExternalService;

    @Autowired
    @Lazy
    PimDetailService pimDetailService;

    @Autowired
    @Lazy
    PimCommonService pimCommonService;

    /**
     * Maps detail params to invoice params and joins item rows with their invoices into
     * PimDetailInvoiceBean rows.
     */
    @Autowired
    PimDetailMapper pimDetailMapper;

    @Autowired
    PimSettings pimSettings;

    /**
     * Decides, from a result count, whether a detail export stops with a failure message, and
     * uploads finished workbooks and notifies the user.
     */
    @Autowired
    MessageTools messageTools;

    @Autowired
    OssUtil ossUtil;

    /**
     * 无明细ID时先走发票主表，否则先查明细
     */
    @Async
    public void exportDetail(final MsExportDetailRequest request) {
        // CollectionUtils.isEmpty is true for both null and an empty list, so either one takes the
        // invoice-first path.
        if (CollectionUtils.isEmpty(request.getItemIds())) {
            invoiceThenItem(request);
        } else {
            itemThenInvoice(request);
        }
    }

    /**
     * 先走发票主表获取数据，再查询明细
     */
    private void invoiceThenItem(final MsExportDetailRequest request) {
        //params转换为invoice param
        final MsUserInfo userInfo = request.getUserInfo();
        // Each group keeps only params whose paramType is 0 for the invoice query; the unfiltered
        // groups are passed to dealDetailParam later, so params of other types are applied only to
        // the item query.
        final List<MsParamGroup> invoiceParamList = request.getParamGroups().stream()
                .map(r -> new MsParamGroup().params(r.getParams().stream().filter(m -> 0 == m.getParamType())
                        .collect(Collectors.toList()))).collect(Collectors.toList());
        final List<MsPimInvoiceParamGroup> paramGroups = pimDetailMapper.detailParamToInvoiceParam(invoiceParamList);

        final PimInvoiceMainExtExample invoiceExample = new PimInvoiceMainExtExample();
        // Only these columns are read; id is needed both to build the item criteria and as the key
        // of the invoice map that the items are joined against.
        final String[] fields = {"id", "purchaser_name", "purchaser_tax_no", "seller_name"
                , "seller_tax_no", "invoice_type", "paper_drew_date", "auth_status", "charge_up_status"};
        Stream.of(fields).forEach(r -> invoiceExample.addField(r));

        try {
            // If the criteria can't be built, the job logs and returns, and no message is sent to
            // the user.
            pimQueryService.combineInvoiceParam(request.getUserInfo().getOrgIds(), paramGroups, invoiceExample);
        } catch (Exception e) {
            log.error("拼装查询条件异常, {}", e);
            return;
        }
        //查询主表获取数据
        final List<PimInvoiceMainEntity> invoiceEntityList = getDataInBatch(null, invoiceExample, true);
        // A true result ends the export; how the count is judged, including zero, is left to
        // MessageTools.
        if (messageTools.detailExportFailMessage(invoiceEntityList.size(), userInfo)) {
            return;
        }
        //拼装明细查询条件
        final List<Long> invoiceIds = invoiceEntityList.stream().map(r -> r.getId()).distinct().collect(Collectors.toList());
        // The item criteria combine these invoice ids with the full param groups, including params
        // that are not of type 0.
        final PimInvoiceItemExample itemExample = pimDetailService.dealDetailParam(invoiceIds, request.getParamGroups());
        // Items are paged the same way as invoices, and their count goes through the same fail
        // check before the workbook is built.
        final List<PimInvoiceItemEntity> pimInvoiceItemEntities = getDataInBatch(itemExample, null, false);
        if (messageTools.detailExportFailMessage(pimInvoiceItemEntities.size(), userInfo)) {
            return;
        }
        //查询成功，导出excel再发送消息
        packDetailExportContent(request, pimDetailMapper.itemListAndInvoiceMapToBeanList(pimInvoiceItemEntities
                , invoiceEntityList.stream().collect(Collectors.toMap(r -> r.getId(), r -> r))));
    }

    /**
     * 满1w条才会再查下一页
     */
    private List getDataInBatch(final PimInvoiceItemExample itemExample
            , final PimInvoiceMainExtExample invoiceExample, final Boolean invoiceOrDetail) {
        // Raw List so one loop can gather either invoice or item entities; the flag decides which
        // example is read and which DAO is called.
        final List list = new ArrayList();
        int hasQueryNum = 10000;
        // Paging goes on while the last page came back exactly full. For 25000 rows the pages hold
        // 10000, 10000 and 5000 and the loop stops after the third; for 20000 rows a third query
        // returns 0 and ends the loop.
        while (hasQueryNum == 10000) {
            List tempList;
            if (invoiceOrDetail) {
                // The offset is the number of rows already gathered, so each page starts where the
                // one before it ended.
                invoiceExample.setOffset(list.size());
                invoiceExample.setLimit(10000);
                tempList = pimInvoiceMainDaoExt.selectByExample(invoiceExample);
            } else {
                itemExample.setOffset(list.size());
                itemExample.setLimit(10000);
                tempList = pimInvoiceItemDao.selectByExample(itemExample);
            }
            // A null page is treated as no more data and ends the loop with what has been gathered
            // so far.
            if (tempList == null) {
                break;
            } else {
                list.addAll(tempList);
            }
            hasQueryNum = tempList.size();
        }
        return list;
    }

    /**
     * 类似主表列表全选
     */
    private void itemThenInvoice(final MsExportDetailRequest request) {
        // This path uses only the item IDs; the request's param groups are not applied, and items
        // are read in one query without paging.
        final List<Long> itemIds = request.getItemIds();
        final PimInvoiceItemExample itemExample = new PimInvoiceItemExample();
        itemExample.createCriteria().andIdIn(itemIds);
        final List<PimInvoiceItemEntity> pimInvoiceItemEntities = pimInvoiceItemDao.selectByExample(itemExample);
        final PimInvoiceMainExample mainExample = new PimInvoiceMainExample();
        // The invoices are looked up from the distinct invoiceIds of the items found, not from the
        // request.
        mainExample.createCriteria().andIdIn(pimInvoiceItemEntities.stream()
                .map(r -> r.getInvoiceId()).distinct().collect(Collectors.toList()));
        final List<PimInvoiceMainEntity> pimInvoiceMainEntities = pimInvoiceMainDao.selectByExample(mainExample);
        packDetailExportContent(request, pimDetailMapper.itemListAndInvoiceMapToBeanList(pimInvoiceItemEntities
                , pimInvoiceMainEntities.stream().collect(Collectors.toMap(r -> r.getId(), r -> r))));
    }

    /**
     * 封装明细导出信息
     */
    private void packDetailExportContent(final MsExportDetailRequest request
            , final List<PimDetailInvoiceBean> pimDetailInvoiceBeans) {
        // titleList and contentName are parallel lists: index i holds both a column title and the
        // bean property read for it. Index 0 is always the item sequence column, read from itemId.
        final List<String> titleList = new ArrayList<>();
        titleList.add("明细序号");

        final List<String> contentName = new ArrayList<>();
        contentName.add("itemId");
        // Group 1 uses the fixed system code list EXPT0003 for its columns. Any other group uses
        // that group's custom export rows. Comparing the Long with 1L unboxes it.
        if (request.getDownloadGroupId() == 1L) {
            final PimInvoiceSyscodeExample pimInvoiceSyscodeExample = new PimInvoiceSyscodeExample();
            pimInvoiceSyscodeExample.createCriteria().andSysIdEqualTo("EXPT0003");
            pimInvoiceSyscodeDao.selectByExample(pimInvoiceSyscodeExample).forEach(r -> {
                titleList.add(r.getSysName());
                // Titles come from sysName and properties from sysCode, in the order the query
                // returns them.
                itemExportContentNameTransform(r.getSysCode(), contentName);
            });
        } else {
            final PimInvoiceCustomExportExample exportExample = new PimInvoiceCustomExportExample();
            exportExample.createCriteria().andGroupIdEqualTo(request.getDownloadGroupId());
            pimInvoiceCustomExportDao.selectByExample(exportExample).forEach(r -> {
                // Only fields with fieldSelectedFlag 1 become columns; other rows in the group are
                // skipped.
                if (r.getFieldSelectedFlag() == 1) {
                    titleList.add(r.getFieldName());
                    itemExportContentNameTransform(r.getFieldKey(), contentName);
                }
            });
        }

        // exportContents builds the cells in contentName order, so each value lines up with the
        // title at the same index.
        final SXSSFWorkbook workbook = ExcelUtil.createSXSSFWorkbook("发票明细导出", titleList, null, exportContents(pimDetailInvoiceBeans, contentName), null);
        //上传oss,再发消息
        messageTools.uploadOssAndSendMessage(workbook, request.getUserInfo(), "发票明细导出", "xlsx");
    }

    /**
     * 导出行内容：按配置字段取值，支持转码的字段转为名称（明细导出与发票自定义导出共用）
     */
    public List<String[]> exportContents(final List<?> rows, final List<String> contentName) {
        //获取关联到支持转码的枚举sysId关联关系
        final Map<String, Map<String, String>> sysCodeMap = getConvertSysCode(contentName);
        // Builds one String array per row, as long as contentName, whatever type the rows are; the
        // invoice custom export calls this too, as the method's own comment says.
        final List<String[]> contentList = new ArrayList<>();
        rows.forEach(r -> {
            final String[] contents = new String[contentName.size()];
            for (int i = 0; i < contentName.size(); i++) {
                try {
                    // The value is read reflectively by property name through PimBeanUtil.
                    contents[i] = PimBeanUtil.getObjectValue(r, contentName.get(i));
                    if (sysCodeMap.containsKey(contentName.get(i))) {
                        // getOrDefault keeps the raw value when a code has no name. If field
                        // fooStatus maps {"1" → "Open"}, a value of "1" is written as "Open" and
                        // "9" stays "9".
                        contents[i] = sysCodeMap.get(contentName.get(i)).getOrDefault(contents[i], contents[i]);
                    }
                } catch (Exception e) {
                    // When a field fails, that cell stays null and the rest of the row is still
                    // filled, so one bad field doesn't drop the row.
                    log.error("导出字段转换异常，contentName:{}, row:{}", contentName.get(i), r);
                }
            }
            contentList.add(contents);
        });
        return contentList;
    }

    /**
     * 获取映射的枚举值
     *
     * @param contentName 所有的配置字段
     * @return 某些字段的枚举转换
     */
    private Map<String, Map<String, String>> getConvertSysCode(final List<String> contentName) {
        final PimInvoiceCustomDictExample customDictExample = new PimInvoiceCustomDictExample();
        customDictExample.createCriteria().andFieldCamelCaseIn(contentName);
        // Only dictionary rows whose paramConditionCodeKey is OPSTATUS count. The map goes from
        // their status code key, a syscode sysId, to the camel-case field name. Collectors.toMap
        // throws IllegalStateException if two rows share a status key.
        final Map<String, String> customDictMap = pimInvoiceCustomDictDao.selectByExample(customDictExample).stream()
                .filter(r -> r.getParamConditionCodeKey().equals("OPSTATUS"))
                .collect(Collectors.toMap(r -> r.getFieldSatusCodeKey(), r -> r.getFieldCamelCase()));
        //获取枚举具体的value
        Map<String, Map<String, String>> sysCodeMap = new HashMap<>();
        // When no configured field is enum-backed, the syscode query is skipped and an empty map
        // is returned, so exportContents converts nothing.
        if (CollectionUtils.isNotEmpty(customDictMap.keySet())) {
            final PimInvoiceSyscodeExample syscodeExample = new PimInvoiceSyscodeExample();
            syscodeExample.createCriteria().andSysIdIn(new ArrayList<>(customDictMap.keySet()));
            // Syscode rows are grouped by sysId, then each group is keyed by its field name and
            // turned into sysCode → sysName, giving field → (code → name).
            sysCodeMap = pimInvoiceSyscodeDao.selectByExample(syscodeExample).stream()
                    .collect(Collectors.groupingBy(r -> r.getSysId())).entrySet().stream()
                    .collect(Collectors.toMap(r -> customDictMap.get(r.getKey()), r -> r.getValue().stream()
                            .collect(Collectors.toMap(m -> m.getSysCode(), m -> m.getSysName()))));
        }
        return sysCodeMap;
    }

    /**
     * 系统码实体转换为code到name的映射
     */
    private static Function<PimInvoiceSyscodeEntity, Map<String, String>> sysCodeConvert = r -> {
        final Map<String, String> map = new HashMap<>();
        map.put(r.getSysCode(), r.getSysName());
        return map;
    };

    /**
     * Maps four item-prefixed keys to unprefixed property names, for example itemAmountWithTax →
     * amountWithTax and itemTaxRate → taxRate; any other key is added unchanged.
     */
    private void itemExportContentNameTransform(final String key, final List<String> contentName) {
        if (key.equals("itemAmountWithTax") || key.equals("itemAmountWithoutTax")) {
            contentName.add(key.replace("itemA", "a"));
        } else if (key.equals("itemTaxRate") || key.equals("itemTaxAmount")) {
            contentName.add(key.replace("itemT", "t"));
        } else {
            contentName.add(key);
        }
    }

    /**
     * 发票影像下载处理
     *
     * @param downloadEntity 当前下载任务
     * @param request        批量下载的发票主表ID列表
     */
    @Transactional
    @Async
    public void handleDownloadImages(final PimInvoiceDownloadEntity downloadEntity
            , final MsPimInvoiceDownloadImagesRequest request) {
        log.info("发票影像下载处理--开始，request：{}", request);
        // Only download type 0 is accepted here. Every failure path reports status 2 with a
        // reason; only a completed upload reports status 1.
        if (downloadEntity.getDownloadType().intValue() != 0) {
            log.error("发票影像下载处理--收到异常类型请求，id[{}]", downloadEntity.getId());
            pimCommonService.downloadNotify(downloadEntity, 2, "", "下载类型需为0", "");
            return;
        }
        if (CollectionUtils.isEmpty(request.getInvoiceIds())) {
            log.error("发票影像下载处理--下载发票ID为空，id[{}]", downloadEntity.getId());
            pimCommonService.downloadNotify(downloadEntity, 2, "", "下载发票ID为空", "");
            return;
        }
        //查询发票，获取发票影像字段
        final PimInvoiceMainExtExample invoiceUnionExample = new PimInvoiceMainExtExample();
        // Reads code and number to build file names, plus the three image URL columns that
        // invoiceSheetImageZip downloads.
        final List<String> fields = Arrays.asList("invoice_code", "invoice_no"
                , "recog_deduction_image_url", "recog_invoice_image_url", "pdf_url");
        fields.forEach(r -> invoiceUnionExample.addField(r));
        // The ids come from the request as they are; an id with no invoice row just yields nothing
        // for it.
        invoiceUnionExample.or().andIdIn(request.getInvoiceIds());

        List<PimInvoiceMainEntity> unionEntityList = pimInvoiceMainDaoExt.selectByExample(invoiceUnionExample);
        if (CollectionUtils.isEmpty(unionEntityList)) {
            log.error("发票影像下载处理--未查到发票列表，id[{}]", downloadEntity.getId());
            pimCommonService.downloadNotify(downloadEntity, 2, "", "未查到发票列表", "");
            return;
        }

        // A null second element makes zipImageAndUpload take the invoice-image branch; failures
        // have already been reported to the task inside it, so this only logs.
        if (!zipImageAndUpload(Tuple.of(unionEntityList, null), downloadEntity, "发票影像")) {
            log.info("上传影像失败, {}", request);
        }
    }

    /**
     * 非增票池影像下载处理
     *
     * @param downloadEntity 当前下载任务
     * @param request        待下载的影像列表
     */
    @Transactional
    @Async
    public void handleDownloadAbnormalInvoiceImages(final PimInvoiceDownloadEntity downloadEntity
            , final MsPimAbnormalInvoiceDownloadImagesRequest request) {
        // This path checks neither download type nor an empty image list; the list goes straight
        // to zipping.
        if (!zipImageAndUploadCommon(request.getImages(), downloadEntity, "非增票池影像")) {
            log.info("上传影像失败, {}", request);
        }
    }


    /**
     * 影像打包并上传
     *
     * @param tuple          影像来源 发票影像 发票影像附件
     * @param downloadEntity 当前下载任务
     * @param logName        打印日志关键字
     * @return 打包是否成功
     */
    private boolean zipImageAndUpload(final Tuple2<List<PimInvoiceMainEntity>, List<PimInvoiceAttachImageEntity>> tuple
            , final PimInvoiceDownloadEntity downloadEntity, final String logName) {
        // Stays empty when a failure happens before the download URL is known, so the failure
        // notice carries an empty URL.
        String downloadUrl = "";
        // Each call works in its own folder, java.io.tmpdir/imageTemp<millis>/, so the cleanup in
        // finally can delete the whole tree.
        final String baseDirPath = new StringBuilder(System.getProperty("java.io.tmpdir"))
                .append(File.separator).append("imageTemp" + System.currentTimeMillis())
                .append(File.separator).toString();
        // For download file name images and suffix zip, the archive is baseDir/images.zip and the
        // downloaded files collect in baseDir/images/.
        final String fileZip = downloadEntity.getDownloadFileName() + "." + downloadEntity.getDownloadSuffix();
        final String fileZipFullPath = baseDirPath + fileZip;
        final String tempSrcDir = baseDirPath + downloadEntity.getDownloadFileName() + File.separator;
        String name;
        File downloadZip = new File(fileZipFullPath);
        // The parent of the zip path is baseDir itself, created before any file is downloaded into
        // it.
        final File pfile = downloadZip.getParentFile();
        if (!pfile.exists()) {
            pfile.mkdirs();
        }
        try {
            // A non-null first element means invoice images; otherwise the attachment list is
            // used. The chosen name becomes the prefix of the uploaded file name.
            if (tuple._1 != null) {
                invoiceSheetImageZip(tuple._1, tempSrcDir);
                name = "进项发票影像下载";
            } else {
                attachImageZip(tuple._2, tempSrcDir);
                name = "进项发票影像附件下载";
            }
            // The whole source folder is packed into the single archive at fileZipFullPath.
            PimZipUtil.getInstance().zip(tempSrcDir, fileZipFullPath);
            // The OSS key has the form tmp_pim/<today>/zip_files/<name>_<minute
            // timestamp>.<suffix>.
            final StringBuilder fileKeySB = new StringBuilder("tmp_pim/" + DateUtils.today() + "/zip_files/");
            // name is joined into the format pattern, so only the two %s placeholders are filled;
            // the names used here contain no other format specifiers.
            final String fileName = String.format(name + "_%s.%s"
                    , DateUtils.toDateStr(new Date(), "yyyy年MM月dd日HH时mm分"), downloadEntity.getDownloadSuffix());
            fileKeySB.append(fileName);
            final String ossKey = ossUtil.uploadFile(fileKeySB.toString(), fileZipFullPath, Module.PURCHASER, true);
            log.info("{}下载处理--保存至阿里云成功，id[{}]，ossKey[{}]", logName, downloadEntity.getId(), ossKey);
            // The key that uploadFile returns is turned into the download URL that is stored on
            // the task.
            downloadUrl = ossUtil.fileKeyToDownloadUrlViaPlatform(ossKey);
            //更新状态
            pimCommonService.downloadNotify(downloadEntity, 1, downloadUrl, "上传OSS成功", fileName);
            return true;
        } catch (Exception e) {
            log.error("{}下载处理--打包zip异常", logName, e);
            // Any exception while downloading, zipping or uploading leads to status 2 and a false
            // return.
            pimCommonService.downloadNotify(downloadEntity, 2, downloadUrl, "打包zip异常", "");
        } finally {
            //删除本地文件
            if (downloadZip != null && downloadZip.exists()) {
                downloadZip.delete();
            }
            PimZipUtil.deleteDir(new File(tempSrcDir));
            PimZipUtil.deleteDir(new File(baseDirPath));
        }
        return false;
    }

    /**
     * Same steps as zipImageAndUpload, but the files come from request image models, the name
     * prefix is fixed and each file is named after its model.
     */
    private boolean zipImageAndUploadCommon(final List<MsAbnormalInvoiceImageModel> images
            , final PimInvoiceDownloadEntity downloadEntity, final String logName) {
        String downloadUrl = "";
        final String baseDirPath = new StringBuilder(System.getProperty("java.io.tmpdir"))
                .append(File.separator).append("imageTemp" + System.currentTimeMillis())
                .append(File.separator).toString();
        final String fileZip = downloadEntity.getDownloadFileName() + "." + downloadEntity.getDownloadSuffix();
        final String fileZipFullPath = baseDirPath + fileZip;
        final String tempSrcDir = baseDirPath + downloadEntity.getDownloadFileName() + File.separator;
        File downloadZip = new File(fileZipFullPath);
        final File pfile = downloadZip.getParentFile();
        if (!pfile.exists()) {
            pfile.mkdirs();
        }
        try {
            String name = "非增票池影像下载";
            attachCommonImageZip(images, tempSrcDir);
            PimZipUtil.getInstance().zip(tempSrcDir, fileZipFullPath);
            final StringBuilder fileKeySB = new StringBuilder("tmp_pim/" + DateUtils.today() + "/zip_files/");
            final String fileName = String.format(name + "_%s.%s"
                    , DateUtils.toDateStr(new Date(), "yyyy年MM月dd日HH时mm分"), downloadEntity.getDownloadSuffix());
            fileKeySB.append(fileName);
            final String ossKey = ossUtil.uploadFile(fileKeySB.toString(), fileZipFullPath, Module.PURCHASER, true);
            downloadUrl = ossUtil.fileKeyToDownloadUrlViaPlatform(ossKey);
            log.info("{}下载处理--保存至阿里云成功，id[{}]，ossKey[{}] downloadUrl {}", logName, downloadEntity.getId(), ossKey, downloadUrl);
            //更新状态
            pimCommonService.downloadNotify(downloadEntity, 1, downloadUrl, "上传OSS成功", fileName);
            return true;
        } catch (Exception e) {
            log.error("{}下载处理--打包zip异常", logName, e);
            pimCommonService.downloadNotify(downloadEntity, 2, downloadUrl, "打包zip异常", "");
        } finally {
            //删除本地文件
            if (downloadZip != null && downloadZip.exists()) {
                downloadZip.delete();
            }
            PimZipUtil.deleteDir(new File(tempSrcDir));
            PimZipUtil.deleteDir(new File(baseDirPath));
        }
        return false;
    }

    private void attachCommonImageZip(List<MsAbnormalInvoiceImageModel> images, String tempSrcDir) throws Exception {
        for (MsAbnormalInvoiceImageModel model : images) {
            final String imageUrl = model.getUrl();
            final String fileName = model.getName();
            // The suffix is everything from the last dot of the URL, dot included: a/b.png gives
            // .png. A URL with no dot falls back to .jpg.
            Integer suffixIndex = imageUrl.lastIndexOf(".");
            String suffix = suffixIndex != -1 ? imageUrl.substring(suffixIndex) : ".jpg";
            pimCommonService.downloadFileToDir(imageUrl, tempSrcDir, fileName, suffix);
        }
    }

    /**
     * 下载发票影像到本地目录 文件名为invoiceCode_invoiceNo_发票联/抵扣联/源文件
     */
    private void invoiceSheetImageZip(List<PimInvoiceMainEntity> unionEntityList, String tempSrcDir) throws Exception {
        // Each invoice yields up to three files, one per non-blank URL: invoice sheet, deduction
        // sheet and source file. Blank URLs are skipped without error.
        for (PimInvoiceMainEntity unionEntity : unionEntityList) {
            if (StringUtils.isNotBlank(unionEntity.getRecogInvoiceImageUrl())) {
                dealDownloadInvoiceImage(unionEntity.getInvoiceCode(), unionEntity.getInvoiceNo()
                        , unionEntity.getRecogInvoiceImageUrl(), "_发票联", tempSrcDir);
            }
            if (StringUtils.isNotBlank(unionEntity.getRecogDeductionImageUrl())) {
                dealDownloadInvoiceImage(unionEntity.getInvoiceCode(), unionEntity.getInvoiceNo()
                        , unionEntity.getRecogDeductionImageUrl(), "_抵扣联", tempSrcDir);
            }
            if (StringUtils.isNotBlank(unionEntity.getPdfUrl())) {
                dealDownloadInvoiceImage(unionEntity.getInvoiceCode(), unionEntity.getInvoiceNo()
                        , unionEntity.getPdfUrl(), "_源文件", tempSrcDir);
            }
        }
    }

    private void dealDownloadInvoiceImage(String invoiceCode, String invoiceNo, String imageUrl, String sheetName, String tempSrcDir) throws Exception {
        // With code 123, number 456 and sheet _抵扣联, the file is named 123_456_抵扣联 and the URL's
        // suffix is added by downloadFileToDir.
        StringBuilder tempFileName = new StringBuilder(invoiceCode);
        tempFileName.append("_").append(invoiceNo).append(sheetName);
        Integer suffixIndex = imageUrl.lastIndexOf(".");
        String suffix = suffixIndex != -1 ? imageUrl.substring(suffixIndex) : ".jpg";
        pimCommonService.downloadFileToDir(imageUrl, tempSrcDir, tempFileName.toString(), suffix);
    }

    /**
     * 发票影像附件下载处理
     *
     * @param downloadEntity 当前下载任务
     * @param request        批量下载的发票影像ID列表
     */
    @Transactional
    @Async
    public void handleDownloadAttachImages(final PimInvoiceDownloadEntity downloadEntity, MsPimInvoiceDownloadAttachImagesRequest request) {
        log.info("发票影像附件下载处理--开始，request：{}", request);
        // Only download type 3 is accepted; a wrong type or an empty ID list is reported as status
        // 2 before any query runs.
        if (downloadEntity.getDownloadType().intValue() != 3) {
            log.error("发票影像附件下载处理--收到异常类型请求，id[{}]", downloadEntity.getId());
            pimCommonService.downloadNotify(downloadEntity, 2, "", "下载类型需为3", "");
            return;
        }
        if (CollectionUtils.isEmpty(request.getImageIds())) {
            log.error("发票影像附件下载处理--下载影像ID列表为空，id[{}]", downloadEntity.getId());
            pimCommonService.downloadNotify(downloadEntity, 2, "", "下载影像ID列表为空", "");
            return;
        }
        PimInvoiceAttachImageExample attachImageExample = new PimInvoiceAttachImageExample();
        attachImageExample.or().andIdIn(request.getImageIds());
        // Sorting by image_from and then create_time fixes the order of the N numbers that
        // attachImageZip gives the files.
        attachImageExample.setOrderByClause(" image_from asc ,create_time asc ");
        List<PimInvoiceAttachImageEntity> attachImageEntityList = pimInvoiceAttachImageDao.selectByExample(attachImageExample);
        if (CollectionUtils.isEmpty(attachImageEntityList)) {
            log.error("发票影像附件下载处理--未查到影像附件列表，id[{}]", downloadEntity.getId());
            pimCommonService.downloadNotify(downloadEntity, 2, "", "未查到影像附件列表", "");
            return;
        }
        // A null first element makes zipImageAndUpload take the attachment branch.
        if (!zipImageAndUpload(Tuple.of(null, attachImageEntityList), downloadEntity, "发票影像附件")) {
            log.info("上传附件失败：{}", request);
        }
    }

    /**
     * 下载发票影像附件到本地目录 文件名为invoiceCode_invoiceNo_影像附件N
     */
    private void attachImageZip(List<PimInvoiceAttachImageEntity> attachImageEntityList, String tempSrcDir) throws Exception {
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.createCriteria().andIdIn(attachImageEntityList.stream()
                .map(r -> r.getInvoiceId()).distinct().collect(Collectors.toList()));
        // Invoices are loaded once for all distinct invoiceIds and kept by id, so code and number
        // can be looked up for each image.
        Map<Long, PimInvoiceMainEntity> invoiceMap = pimInvoiceMainDao.selectByExample(example).stream().collect(Collectors.toMap(r -> r.getId(), r -> r));
        PimInvoiceMainEntity invoiceEntity = null;
        // The counter runs across the whole list, not per invoice. With images of invoices A, A
        // and B the files end in _影像附件1, _影像附件2 and _影像附件3.
        int index = 1;
        for (PimInvoiceAttachImageEntity attachImageEntity : attachImageEntityList) {
            invoiceEntity = invoiceMap.get(attachImageEntity.getInvoiceId());
            // An image whose invoice wasn't found is logged and skipped; because index only rises
            // after a download call, the numbers stay consecutive.
            if (invoiceEntity == null) {
                log.info("获取发票主信息失败，imageId[{}]", attachImageEntity.getImageId());
                continue;
            }
            dealDownloadInvoiceImage(invoiceEntity.getInvoiceCode(), invoiceEntity.getInvoiceNo()
                    , attachImageEntity.getImageUrl(), "_影像附件" + index++, tempSrcDir);
        }
    }

}

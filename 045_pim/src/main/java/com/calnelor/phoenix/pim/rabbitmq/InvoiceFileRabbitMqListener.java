package com.calnelor.phoenix.pim.rabbitmq;

import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.bean.CustomsExportBean;
import com.calnelor.phoenix.pim.bean.InvoiceExportBean;
import com.calnelor.phoenix.pim.client.model.MsImportModifyPaymentStatusDataRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCustomExportField;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.common.MessageTools;
import com.calnelor.phoenix.pim.common.enums.DownloadTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimPaymentStatusEnum;
import com.calnelor.phoenix.pim.common.mapstuct.PimOperateMapper;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceDownloadDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.service.CustomsService;
import com.calnelor.phoenix.pim.service.PimAsyncService;
import com.calnelor.phoenix.pim.service.PimCommonService;
import com.calnelor.phoenix.pim.service.PimOperateService;
import com.calnelor.phoenix.pim.service.PimQueryService;
import com.calnelor.phoenix.tools.util.ExcelUtil;
import com.calnelor.xplatframework.utils.JsonUtils;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.ExchangeTypes;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.Exchange;
import org.springframework.amqp.rabbit.annotation.Queue;
import org.springframework.amqp.rabbit.annotation.QueueBinding;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 发票文件任务：自定义导出（pim.export.invoice.queue、pim.customs.export.invoice.queue）与付款状态修改导入（pim.invoice.paystatus.update.queue），结果写入下载中心
 */
@Component
public class InvoiceFileRabbitMqListener {

    private static final Logger log = LoggerFactory.getLogger(InvoiceFileRabbitMqListener.class);

    /** 付款状态修改模板（PimConstants.MODIFY_PAYMENT_STATUS_TEMPLATE）的列，结果文件再加一列处理结果 */
    private static final List<String> PAYMENT_STATUS_TITLES = Arrays.asList("发票代码", "发票号码", "付款状态", "付款日期", "付款金额");

    @Autowired
    PimQueryService pimQueryService;
    @Autowired
    PimAsyncService pimAsyncService;
    @Autowired
    CustomsService customsService;
    @Autowired
    PimCommonService pimCommonService;
    @Autowired
    PimOperateService pimOperateService;
    @Autowired
    PimInvoiceDownloadDao pimInvoiceDownloadDao;
    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;
    @Autowired
    PimOperateMapper pimOperateMapper;
    @Autowired
    MessageTools messageTools;
    @Autowired
    IDGenerator idGenerator;
    @Autowired
    OssUtil ossUtil;

    /**
     * 发票自定义导出：按保存的自定义导出字段生成Excel，上传OSS，更新下载记录并通知
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = ExchangeTypes.TOPIC),
            key = "pim.export.invoice.queue",
            value = @Queue("pim.export.invoice.queue")), concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleInvoiceExportListener(Message message) {
        String msg = new String(message.getBody(), StandardCharsets.UTF_8);
        log.info("handleInvoiceExportListener监听消息体:{}", msg);
        InvoiceExportBean exportBean = JsonUtils.writeJsonToObject(msg, InvoiceExportBean.class);
        MsPimInvoiceDownloadCustomExportRequest request = exportBean.getRequest();
        PimInvoiceDownloadEntity downloadEntity = exportBean.getDownloadEntity();

        MsPimInvoiceGetPageRequest pageRequest = new MsPimInvoiceGetPageRequest();
        pageRequest.setOrgIds(request.getOrgIds());
        List<PimInvoiceMainEntity> invoices = pimQueryService.getInvoiceExportData(pageRequest);
        if (customsService.checkCustomsExportCount(invoices.size(), "发票", downloadEntity)) {
            return;
        }
        //下载用户保存的该分组导出字段（同 getCustomExport 所见），取勾选的
        MsPimInvoiceGetCustomExportRequest fieldRequest = new MsPimInvoiceGetCustomExportRequest();
        fieldRequest.setUserId(request.getDownloadUserId());
        List<MsPimInvoiceCustomExportField> fields = pimQueryService.getCustomExport(fieldRequest).getResult().stream()
                .filter(g -> request.getGroupId().equals(g.getGroupId())).flatMap(g -> g.getFields().stream())
                .filter(f -> Integer.valueOf(1).equals(f.getFieldSelectedFlag())).collect(Collectors.toList());
        if (fields.isEmpty()) {
            pimCommonService.downloadNotify(downloadEntity, 2, "", "未找到自定义导出字段", "");
            return;
        }
        List<String> titles = fields.stream().map(MsPimInvoiceCustomExportField::getFieldName).collect(Collectors.toList());
        List<String> keys = fields.stream().map(MsPimInvoiceCustomExportField::getFieldKey).collect(Collectors.toList());
        messageTools.uploadOssWithDownloadType(request.getDownloadType(), downloadEntity,
                ExcelUtil.createSXSSFWorkbook("进项发票导出", titles, null, pimAsyncService.exportContents(invoices, keys), null));
    }

    /**
     * 报关单、缴款书自定义导出（downloadCustomPgeExport）
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = ExchangeTypes.TOPIC),
            key = "pim.customs.export.invoice.queue",
            value = @Queue("pim.customs.export.invoice.queue")), concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleCustomsExportListener(Message message) {
        String msg = new String(message.getBody(), StandardCharsets.UTF_8);
        log.info("handleCustomsExportListener监听消息体:{}", msg);
        CustomsExportBean exportBean = JsonUtils.writeJsonToObject(msg, CustomsExportBean.class);
        customsService.handleDownloadCustomPageExport(exportBean.getDownloadEntity(), exportBean.getRequest());
    }

    /**
     * 付款状态修改导入：读取上传的模板，逐行修改发票付款状态，处理结果写入下载中心
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = ExchangeTypes.TOPIC),
            key = "pim.invoice.paystatus.update.queue",
            value = @Queue("pim.invoice.paystatus.update.queue")), concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleModifyPaymentStatusListener(Message message) throws Exception {
        String msg = new String(message.getBody(), StandardCharsets.UTF_8);
        log.info("handleModifyPaymentStatusListener监听消息体:{}", msg);
        MsImportModifyPaymentStatusDataRequest request = JsonUtils.writeJsonToObject(msg, MsImportModifyPaymentStatusDataRequest.class);
        PimInvoiceDownloadEntity downloadEntity = pimOperateMapper.toDownloadEntity(idGenerator.nextId(),
                DownloadTypeEnum.TYPE_SEVEN.type(), null, "xlsx", request.getDownloadGroupId(),
                request.getDownloadUserId(), request.getDownloadUserName(), "付款状态修改导入处理中");
        pimInvoiceDownloadDao.insertSelective(downloadEntity);

        File file = File.createTempFile("paymentStatus", ".xlsx");
        List<String[]> contentList = new ArrayList<>();
        try {
            ossUtil.downLoadToLocalPath(request.getUploadFileName(), file.getAbsolutePath());
            try (Workbook workbook = WorkbookFactory.create(file)) {
                Sheet sheet = workbook.getSheetAt(0);
                DataFormatter formatter = new DataFormatter();
                String batchNo = String.valueOf(System.currentTimeMillis());
                for (int i = 1; i <= sheet.getLastRowNum(); i++) {
                    Row row = sheet.getRow(i);
                    if (row == null) {
                        continue;
                    }
                    String[] contents = new String[PAYMENT_STATUS_TITLES.size() + 1];
                    for (int c = 0; c < PAYMENT_STATUS_TITLES.size(); c++) {
                        contents[c] = formatter.formatCellValue(row.getCell(c)).trim();
                    }
                    contents[PAYMENT_STATUS_TITLES.size()] = modifyPaymentStatus(contents, request, batchNo);
                    contentList.add(contents);
                }
            }
        } catch (Exception e) {
            log.error("付款状态修改导入--读取导入文件异常，file[{}]", request.getUploadFileName(), e);
            pimCommonService.downloadNotify(downloadEntity, 2, "", "导入文件读取失败", "");
            return;
        } finally {
            Files.deleteIfExists(file.toPath());
        }
        List<String> titles = new ArrayList<>(PAYMENT_STATUS_TITLES);
        titles.add("处理结果");
        messageTools.uploadOssWithDownloadType(downloadEntity.getDownloadType(), downloadEntity,
                ExcelUtil.createSXSSFWorkbook("付款状态修改结果", titles, null, contentList, null));
    }

    /**
     * 一行导入数据：发票代码、发票号码、付款状态（名称或代码）、付款日期、付款金额；返回处理结果
     */
    private String modifyPaymentStatus(String[] row, MsImportModifyPaymentStatusDataRequest request, String batchNo) {
        PimPaymentStatusEnum status = Stream.of(PimPaymentStatusEnum.values())
                .filter(r -> r.msg().equals(row[2]) || r.code().toString().equals(row[2])).findFirst().orElse(null);
        if (status == null) {
            return "付款状态有误";
        }
        if (StringUtils.isNotEmpty(row[4]) && !row[4].matches("-?\\d+(\\.\\d+)?")) {
            return "付款金额有误";
        }
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.createCriteria().andInvoiceCodeEqualTo(row[0]).andInvoiceNoEqualTo(row[1])
                .andPurchaserGroupIdEqualTo(request.getDownloadGroupId());
        PimInvoiceMainEntity entity = pimInvoiceMainDao.selectOneByExample(example);
        if (entity == null) {
            return "发票不存在";
        }
        entity.setPaymentStatus(status.code());
        entity.setPaymentDate(row[3]);
        entity.setPaymentAmount(StringUtils.isEmpty(row[4]) ? null : new BigDecimal(row[4]));
        pimOperateService.updatePaymentStatus(entity, request.getDownloadUserId(), request.getDownloadUserName(), batchNo);
        return "修改成功";
    }
}

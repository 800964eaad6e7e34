/*
 * Converts persistence entities into the client row models returned by invoice queries, and
 * request parameters into quota-lookup and export structures, with MapStruct generating the
 * abstract methods. List methods apply their single-element counterparts to each entry. History
 * rows get actionFromName by looking up String.valueOf(actionFrom) in a caller-supplied @Context
 * map, so a missing key leaves the name null. The default methods hold the hand-written rules:
 * date conversion with a cutoff, filtering of bizTag dictionary fields, and grouping of export
 * fields. System codes become export entities with only fieldKey, fieldName and fieldSortNum
 * copied, fieldSelectedFlag set to 1 and fieldReaddFlag set to 0.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.client.model.MsGetAuthTaxAmountQuotaRequest;
import com.calnelor.phoenix.pim.client.model.MsGetTaxNoQuotaReqParam;
import com.calnelor.phoenix.pim.client.model.MsGetTaxNoQuotaRespParam;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceAttachImagesRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceComplianceRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCustomDictRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCustomExportField;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCustomExportGroup;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDetailRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceHistoryRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRow;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceComplianceEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomDictEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomExportEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceHistoryEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSyscodeEntity;
import com.calnelor.purconfig.client.model.MsFindAuthQuotaPram;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.mapstruct.BeanMapping;
import org.mapstruct.Context;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

/**
 * The generated implementation is a Spring bean. MapStruct picks dateToString and dateToLong for
 * Date-to-String and Date-to-long properties in the generated methods.
 */
@Mapper(componentModel = "spring")
public interface PimQueryMapper {

    /**
     * date类型转字符串，早于 2000 年的日期返回 null
     */
    default String dateToString(Date date) {
        // Returns the epoch milliseconds as decimal text; for example, a getTime() of
        // 1600000000000 gives "1600000000000". A null date or a time below the cutoff gives null.
        return null != date && date.getTime() >= 946656000000L ? String.valueOf(date.getTime()) : null;
    }

    /**
     * date类型转long
     */
    default long dateToLong(Date date) {
        // Uses the same cutoff, but because the result is a primitive, null and early dates become
        // 0 rather than null.
        return null != date && date.getTime() >= 946656000000L ? date.getTime() : 0L;
    }


    /**
     * 实体类转为转输出参数
     * @param invoiceEntities
     * @return List<MsPimInvoiceRow>
     */
    List<MsPimInvoiceRow> invoiceEntityListToRowList(List<PimInvoiceMainEntity> invoiceEntities);

    /**
     * 实体类转为转输出参数
     * @param pimInvoiceEntity
     * @return MsPimInvoiceRow
     */
    MsPimInvoiceRow invoiceEntityToRow(PimInvoiceMainEntity pimInvoiceEntity);


    /**
     * 实体类转为转输出参数
     * @param historyEntities
     * @param actionFromMap
     * @return List<MsPimInvoiceHistoryRow>
     */
    List<MsPimInvoiceHistoryRow> historyEntityToRowList(List<PimInvoiceHistoryEntity> historyEntities,
                                                        @Context Map<String, String> actionFromMap);

    /**
     * 实体类转为转输出参数
     * @param entity
     * @param actionFromMap
     * @return MsPimInvoiceHistoryRow
     */
    @Mappings(value = {@Mapping(target = "actionFromName"
            , expression = "java(actionFromMap.get(String.valueOf(entity.getActionFrom())))")
    })
    MsPimInvoiceHistoryRow historyEntityToRow(PimInvoiceHistoryEntity entity,
                                              @Context Map<String, String> actionFromMap);


    /**
     * 实体类转为转输出参数
     * @param pimInvoiceDetailEntities
     * @return List<MsPimInvoiceDetailRow>
     */
    List<MsPimInvoiceDetailRow> detailEntityToRowList(List<PimInvoiceItemEntity> pimInvoiceDetailEntities);


    /**
     * 实体类转为转输出参数
     * @param pimInvoiceCustomDictEntity
     * @return MsPimInvoiceCustomDictRow
     */
    MsPimInvoiceCustomDictRow customDictEntityToRow(PimInvoiceCustomDictEntity pimInvoiceCustomDictEntity);

    /**
     * 实体类转为转输出参数
     * @param pimInvoiceCustomDictEntities
     * @param bizTagMap
     */
    default List<MsPimInvoiceCustomDictRow> customDictEntityListToRow(
            List<PimInvoiceCustomDictEntity> pimInvoiceCustomDictEntities
    ,Map<String,String> bizTagMap){
        // A null list maps to null, not to an empty list.
        if (pimInvoiceCustomDictEntities == null) {
            return null;
        }

        List<MsPimInvoiceCustomDictRow> list = new ArrayList<MsPimInvoiceCustomDictRow>( pimInvoiceCustomDictEntities.size() );

        for ( PimInvoiceCustomDictEntity pimInvoiceCustomDictEntity : pimInvoiceCustomDictEntities ) {
            // Fields whose camel-case name contains "bizTag" are kept only when bizTagMap has that
            // exact name as a key. For example, with a map holding only "bizTag1", the field
            // "bizTag1" is kept and "bizTag2" is dropped, so the result can be shorter than the
            // input.
            if(pimInvoiceCustomDictEntity.getFieldCamelCase().contains("bizTag")){
                if(bizTagMap.containsKey(pimInvoiceCustomDictEntity.getFieldCamelCase()) ) {
                    // The show name is written into the input entity before conversion, so the
                    // caller's entity keeps the label from bizTagMap.
                    pimInvoiceCustomDictEntity.setFieldShowName(bizTagMap.get(pimInvoiceCustomDictEntity.getFieldCamelCase()));
                    list.add( customDictEntityToRow( pimInvoiceCustomDictEntity ) );
                }
            }else {
                // Fields without "bizTag" in their name are converted unchanged.
                list.add(customDictEntityToRow(pimInvoiceCustomDictEntity));
            }
        }

        return list;
    }


    /**
     * Three properties are renamed, and MapStruct copies the remaining same-named properties.
     */
    @Mappings(value = {@Mapping(target = "companyId", source = "purchaserCompanyId"),
                       @Mapping(target = "quotaMonth", source = "authTaxPeriod"),
                        @Mapping(target = "companyTaxNo", source = "purchaserTaxNo")
    })
    MsFindAuthQuotaPram toMsFindAuthQuotaPram(MsGetTaxNoQuotaReqParam idMsGetTaxNoQuotaReqParam);


    /**
     * Applies toMsFindAuthQuotaPram to each element.
     */
    List<MsFindAuthQuotaPram> toMsFindAuthQuotaPramList(List<MsGetTaxNoQuotaReqParam> idMsGetTaxNoQuotaReqParam);

    /**
     * 请求转为额度查询参数
     * @param msGetAuthTaxAmountQuotaRequest
     * @return MsGetTaxNoQuotaReqParam
     */
    MsGetTaxNoQuotaReqParam requestToQuotaReqParam(MsGetAuthTaxAmountQuotaRequest msGetAuthTaxAmountQuotaRequest);


    /**
     * The three amounts fill target properties named like their parameters, alongside the
     * properties copied from req.
     */
    MsGetTaxNoQuotaRespParam toQuotaRespParam(MsGetTaxNoQuotaReqParam req,
                                              BigDecimal initQuotaAmount , BigDecimal totalUseQuotaAmount , BigDecimal remainAuthAmount);

    /**
     * 实体类转为转输出参数
     * @param invoiceDownloadEntity
     * @return List<MsPimInvoiceDownloadRow>
     */

    List<MsPimInvoiceDownloadRow> toMsPimInvoiceDownloadRowList(List<PimInvoiceDownloadEntity> invoiceDownloadEntity);

    /**
     * 实体类转为转输出参数
     * @param imageEntity
     * @return List<MsPimInvoiceAttachImagesRow>
     */
    List<MsPimInvoiceAttachImagesRow> toMsPimInvoiceAttachImagesRowList(List<PimInvoiceAttachImageEntity> imageEntity);

    /**
     * 实体类转为转输出参数
     * @param pimInvoiceComplianceEntities
     * @return List<MsPimInvoiceComplianceRow>
     */
    List<MsPimInvoiceComplianceRow> toMsPimInvoiceComplianceRowList(List<PimInvoiceComplianceEntity> pimInvoiceComplianceEntities);

    /**
     * 实体类转为转输出参数
     * @param exportEntities
     * @return List<MsPimInvoiceCustomExportField>
     */
    List<MsPimInvoiceCustomExportField> toMsPimInvoiceCustomExportFieldList(List<PimInvoiceCustomExportEntity> exportEntities);

    /**
     * 按分组把导出字段追加到分组列表
     * @return List<MsPimInvoiceCustomExportGroup>
     */
    default List<MsPimInvoiceCustomExportGroup> toMsPimInvoiceCustomExportGroupList(
            List<MsPimInvoiceCustomExportGroup> exportGroup ,Map<Long, List<PimInvoiceCustomExportEntity>> fields) {

        // A null or empty map returns exportGroup untouched, even when it is null.
        if (MapUtils.isEmpty(fields)) {
            return exportGroup;
        }

        // Appends one group per map key to the caller's list, in the map's iteration order, so
        // exportGroup must be mutable whenever fields is non-empty.
        for (Map.Entry<Long, List<PimInvoiceCustomExportEntity>> entry : fields.entrySet()) {
            MsPimInvoiceCustomExportGroup group = new MsPimInvoiceCustomExportGroup();
            group.setGroupId(entry.getKey());
            // The group name is read from the first entity, so each list must be non-empty; an
            // empty list makes get(0) throw IndexOutOfBoundsException.
            group.setGroupName(entry.getValue().get(0).getGroupName());
            // Fields keep the order of the entity list.
            group.setFields(toMsPimInvoiceCustomExportFieldList(entry.getValue()));
            exportGroup.add(group);
        }

         // Returns the same list instance that was passed in, now extended.
         return exportGroup;

    }

    /**
     * 系统字段转为自定义导出字段
     * @param pimInvoiceSyscodeEntities
     * @return List<PimInvoiceCustomExportEntity>
     */
    List<PimInvoiceCustomExportEntity> toPimInvoiceCustomExportEntityList(List<PimInvoiceSyscodeEntity> pimInvoiceSyscodeEntities);

    /**
     * 系统字段转为自定义导出字段
     * @param pimInvoiceSyscodeEntities
     * @return PimInvoiceCustomExportEntity
     */
    @BeanMapping(ignoreByDefault = true)
    @Mappings(value = {@Mapping(target = "fieldKey", source = "sysCode"),
                        @Mapping(target = "fieldName", source = "sysName"),
                        @Mapping(target = "fieldSortNum", source = "seqNum"),
                        @Mapping(target = "fieldSelectedFlag",  constant = "1"),
                        @Mapping(target = "fieldReaddFlag", constant = "0")
    })
    PimInvoiceCustomExportEntity toPimInvoiceCustomExportEntity(PimInvoiceSyscodeEntity pimInvoiceSyscodeEntities);
}

/*
 * Declares MapStruct conversions, registered as a Spring bean, that turn stored invoice entities
 * and compliance rows into result and bean types. MapStruct builds the implementation from these
 * signatures, copying same-named properties, and can use the two default methods wherever a Date
 * must become a String or a long. Compliance lists are converted element by element through the
 * single-row method, which derives a numeric exception type from each row's content text. The
 * multi-parameter methods merge an invoice entity with extra lists or values into one result
 * object.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.bean.PimCooperateBean;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceAttachImagesRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceComplianceRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDetailRow;
import com.calnelor.phoenix.pim.client.model.PimComplianceRow;
import com.calnelor.phoenix.pim.client.model.PimDistributeAuthResult;
import com.calnelor.phoenix.pim.client.model.PimDistributeMatchResult;
import com.calnelor.phoenix.pim.client.model.PimDistributeResult;
import com.calnelor.phoenix.pim.client.model.PimDistributeResultNew;
import com.calnelor.phoenix.pim.client.model.PimDistributeVerifyResult;
import com.calnelor.phoenix.pim.client.model.VehicleBean;
import com.calnelor.phoenix.pim.common.enums.ExceptionTypeEnum;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSpreadEntity;
import com.calnelor.purchaser.common.utils.DateUtils;

import java.util.Date;
import java.util.List;

import org.mapstruct.BeanMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring", imports = {
       DateUtils.class,ExceptionTypeEnum.class
})
public interface PimSendMapper {

    // Renders a date as its epoch milliseconds in decimal, but only when it is at or after the
    // fixed cutoff; null or earlier dates yield null. For example 946656000000 ms gives
    // "946656000000", while 946655999999 ms gives null.
    default String dateToString(Date date){
        long longTime = 946656000000L;
        if(null != date &&  date.getTime() >= longTime){
            return String.valueOf(date.getTime());
        }

        return null;
    }

    // Same cutoff check as dateToString, but returns the raw millisecond value for primitive long
    // targets, which cannot hold null.
    default long dateToLong(Date date){
        long longTime = 946656000000L;
        if(null != date && date.getTime() >= longTime){
            return date.getTime();
        }

        // a missing or too early date maps to the primitive default
        return 0L;
    }

    // Each element goes through msPimInvoiceComplianceRowToPimComplianceRow, so its exceptionType
    // rule applies to every row.
    List<PimComplianceRow> convertComplianceToSend(List<MsPimInvoiceComplianceRow> rows);

    // exceptionType is the code looked up from the row's content text, parsed as an int; a lookup
    // result that is null or not a plain integer makes Integer.parseInt throw
    // NumberFormatException, which aborts the whole list conversion.
    @Mapping(target = "exceptionType", expression = "java(Integer.parseInt(ExceptionTypeEnum.getCodeByMsg(source.getContent())))")
     PimComplianceRow msPimInvoiceComplianceRowToPimComplianceRow(MsPimInvoiceComplianceRow source);

    // With ignoreByDefault only the seven listed status and identity properties are copied; every
    // other PimCooperateBean property keeps its default value.
    @BeanMapping(ignoreByDefault = true)
    @Mappings({
            @Mapping(source = "authStatus", target = "authStatus"),
            @Mapping(source = "invoiceType", target = "invoiceType"),
            @Mapping(source = "invoiceCode", target = "invoiceCode"),
            @Mapping(source = "invoiceNo", target = "invoiceNo"),
            @Mapping(source = "paymentStatus", target = "paymentStatus"),
            @Mapping(source = "retreatStatus", target = "retreatStatus"),
            @Mapping(source = "status", target = "status")

    })
    PimCooperateBean triggerToSellerCopy(PimInvoiceMainEntity rows);

    PimDistributeResult invoiceEntityToDistributeResult(PimInvoiceMainEntity invoiceMainEntity);

    // MapStruct combines the entity's properties with the extra parameters, which fill target
    // properties matching their parameter names.
    PimDistributeMatchResult entityToMatchDistribute( PimInvoiceMainEntity source, Integer verification, List<String> verifyInvoiceIds);

    PimDistributeVerifyResult entityToVerifyDistribute( PimInvoiceMainEntity source, List<MsPimInvoiceDetailRow> rows);

    PimDistributeAuthResult entityToAuthDistribute(PimInvoiceMainEntity source);

    PimDistributeResultNew entityToCommonDistribute(PimInvoiceMainEntity source, List<MsPimInvoiceDetailRow> rows, List<MsPimInvoiceAttachImagesRow> imageRows, List<PimComplianceRow> complianceRows,List<String> stringList);

    VehicleBean invoiceSpreadEntityTovehicleBean(PimInvoiceSpreadEntity spreadEntity);


}

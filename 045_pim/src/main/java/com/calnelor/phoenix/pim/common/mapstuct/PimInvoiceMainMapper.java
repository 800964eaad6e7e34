/*
 * Declares, for MapStruct, how two external invoice payloads, a TaxWareInvoice and a
 * purchaser-assist pub/sub invoice, become a PimInvoiceMainEntity, and how a sync-verify record
 * becomes a PimInvoiceSpreadEntity. Renamed and ignored targets are declared on the abstract
 * methods, and status codes go through the named lookup methods. The ignored targets are then
 * filled by the @AfterMapping hooks, which are overloaded on source type so that each mapEntity
 * runs its own hook after the field copy. PimInvoiceMainMapperImpl keeps the same order and calls
 * the matching update last.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.google.common.collect.Maps;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyMain;
import com.calnelor.phoenix.pim.client.ucenter.model.TaxWareInvoice;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSpreadEntity;
import com.calnelor.phoenix.pim.sqs.PubSubPurchaserAssistInvoice;

import java.util.Map;

import lombok.NonNull;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.mapstruct.Named;

@Mapper(componentModel = "spring")
public interface PimInvoiceMainMapper {


    /**
     * The id parameter fills the entity id by name. Bank info becomes the BankNameAccount fields,
     * and status is translated by updateStatus. Both flags are ignored here because
     * update(TaxWareInvoice, ...) derives them from specialType and isSaleList.
     */
    @Mappings({
            @Mapping(target = "purchaserBankNameAccount", source = "taxWareInvoice.purchaserBankInfo"),
            @Mapping(target = "sellerBankNameAccount", source = "taxWareInvoice.sellerBankInfo"),
            @Mapping(target = "status", source = "taxWareInvoice.status", qualifiedByName = "updateStatus"),
            @Mapping(target = "specialInvoiceFlag", ignore = true),
            @Mapping(target = "saleListFlag", ignore = true)
    })
    PimInvoiceMainEntity mapEntity(Long id, TaxWareInvoice taxWareInvoice);


    /**
     * Image URLs and invoiceType are ignored here because update(PurchaserAssistInvoice, ...) sets
     * them from sheetIndex and invoiceType. redStatus is fed from the source's redFlag, not from a
     * redStatus field.
     */
    @Mappings({
            @Mapping(target = "recogDeductionImageUrl", ignore = true),
            @Mapping(target = "recogInvoiceImageUrl", ignore = true),
            @Mapping(target = "invoiceType", ignore = true),
            @Mapping(target = "status", source = "invoice.status", qualifiedByName = "updateStatus"),
            @Mapping(target = "veriStatus", source = "invoice.veriStatus", qualifiedByName = "updateVeriStatus"),
            @Mapping(target = "redStatus", source = "invoice.redFlag", qualifiedByName = "updateRedStatus")})
    PimInvoiceMainEntity mapEntity(Long id, PubSubPurchaserAssistInvoice.PurchaserAssistInvoice invoice);


    // 外部状态码转为发票状态，未知状态默认为 7
    @Named("updateStatus")
    static Integer updateStatus(@NonNull final Object status) {
        // The table is rebuilt on every call and keyed by text, so the status is matched through
        // toString(). An Integer -1 and the string "-1" both give 8, "3" also gives 8, and an
        // unlisted code such as "5" falls to the default.
        Map<String, Integer> map = Maps.newHashMapWithExpectedSize(7);
        map.put("0", 2);
        map.put("1", 1);
        map.put("2", 3);
        map.put("-1", 8);
        map.put("-2", 7);
        map.put("-9", 0);
        map.put("3", 8);

        return map.getOrDefault(status.toString(), 7);
    }

    @Named("updateVeriStatus")
    default Integer updateVeriStatus(@NonNull final Integer status) {
        // Keys are Integers, and -1 and any unlisted value both yield 0. For example, 1 gives 3
        // and 7 gives 0.
        Map<Integer, Integer> map = Maps.newHashMapWithExpectedSize(4);
        map.put(-1, 0);
        map.put( 0, 2);
        map.put( 1, 3);
        map.put( 2, 4);
        return map.getOrDefault(status, 0);
    }

    @Named("updateRedStatus")
    default Integer updateRedStatus(@NonNull final Integer status) {
        // A redFlag of 1 yields 0, the same as an unlisted value, while 3 stays 3 and 4 becomes 5.
        Map<Integer, Integer> map = Maps.newHashMapWithExpectedSize(4);
        map.put(1, 0);
        map.put(2, 4);
        map.put(3, 3);
        map.put(4, 5);
        return map.getOrDefault(status, 0);
    }

    @AfterMapping
    default void update(@NonNull final TaxWareInvoice taxWareInvoice,
                        @MappingTarget PimInvoiceMainEntity pimInvoiceMainEntity) {

        // Only "06" (flag 1) and "18" (flag 2) set specialInvoiceFlag; any other or null
        // specialType leaves it unset, since the mapping ignores that target. The literal-first
        // equals keeps a null getter value from throwing.
        if ("06".equals(taxWareInvoice.getSpecialType())) {
            pimInvoiceMainEntity.setSpecialInvoiceFlag(1);
        }
        if ("18".equals(taxWareInvoice.getSpecialType())) {
            pimInvoiceMainEntity.setSpecialInvoiceFlag(2);
        }
        // An isSaleList of "0" gives saleListFlag 2 and "1" gives 1; any other value leaves it
        // unset.
        if ("0".equals(taxWareInvoice.getIsSaleList())) {
            pimInvoiceMainEntity.setSaleListFlag(2);
        }
        if ("1".equals(taxWareInvoice.getIsSaleList())) {
            pimInvoiceMainEntity.setSaleListFlag(1);
        }


    }

    @AfterMapping
    default void update(@NonNull final PubSubPurchaserAssistInvoice.PurchaserAssistInvoice invoice,
                        @MappingTarget PimInvoiceMainEntity pimInvoiceMainEntity) {
        // The codes "c", "s" and "ce" are kept, "j" becomes "v" and "cj" becomes "ju". Any other
        // code leaves invoiceType unset because the mapping ignores it.
        if ("c".equals(invoice.getInvoiceType())) {
            pimInvoiceMainEntity.setInvoiceType("c");
        }
        if ("s".equals(invoice.getInvoiceType())) {
            pimInvoiceMainEntity.setInvoiceType("s");
        }
        if ("ce".equals(invoice.getInvoiceType())) {
            pimInvoiceMainEntity.setInvoiceType("ce");
        }
        if ("j".equals(invoice.getInvoiceType())) {
            pimInvoiceMainEntity.setInvoiceType("v");
        }
        if ("cj".equals(invoice.getInvoiceType())) {
            pimInvoiceMainEntity.setInvoiceType("ju");
        }

        // The single imgUrl lands in one slot chosen by sheetIndex: "1" is the invoice image and
        // "2" is the deduction image. Any other index drops the URL.
        if ("1".equals(invoice.getSheetIndex())) {
            pimInvoiceMainEntity.setRecogInvoiceImageUrl(invoice.getImgUrl());
        }
        if ("2".equals(invoice.getSheetIndex())) {
            pimInvoiceMainEntity.setRecogDeductionImageUrl(invoice.getImgUrl());
        }

    }


    /**
     * No mappings are declared, so only same-named properties are copied.
     */
    PimInvoiceSpreadEntity syncVerifyMainToSpreadEntity(MsPimInvoiceSyncVerifyMain msPimInvoiceSyncVerifyMain);

}

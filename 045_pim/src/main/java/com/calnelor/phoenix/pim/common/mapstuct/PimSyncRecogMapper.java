/*
 * Declares the MapStruct conversions that turn recognition sync data from PubSubRecogSyncInvoice
 * into an MsPimInvoiceSyncRecognizeRequest. convertRecogPimInvoiceRequest is the entry point: it
 * maps the attachments, the invoice main record and its line items through the other methods. It
 * then stamps a fixed source code and a fresh message id taken from the IDGenerator passed as
 * context. Field renames are declared in the Mappings blocks, and same-named fields copy directly.
 * After the main record is mapped, the update hook fills the image URL and purchaser ids that need
 * branching or parsing.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAttachImage;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeRequest;
import com.calnelor.phoenix.pim.common.enums.PimInvoiceTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimVeriStatusEnum;
import com.calnelor.phoenix.pim.sqs.PubSubRecogSyncInvoice;
import com.calnelor.phoenix.tools.util.NullableUtil;

import java.util.List;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.mapstruct.AfterMapping;
import org.mapstruct.Context;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring", imports = {
        PimVeriStatusEnum.class, PimInvoiceTypeEnum.class, NullableUtil.class
})
public interface PimSyncRecogMapper {

    // Renames recognition fields to their sync names; verification status and invoice type go
    // through enum converters rather than direct copies.
    @Mappings({
            @Mapping(source = "sourceFileUrl", target = "pdfUrl"),
            @Mapping(source = "billEntityCode", target = "businessTag"),
            @Mapping(source = "orgCode", target = "customerNo"),
            @Mapping(source = "orgName", target = "sectionName"),
            @Mapping(source = "imageId", target = "recogInvoiceId"),
            @Mapping(source = "billCode", target = "bussinessNo"),
            @Mapping(source = "checkRemark", target = "veriRemark"),
            @Mapping(source = "purchaserBankInfo", target = "purchaserBankNameAccount"),
            @Mapping(source = "sellerBankInfo", target = "sellerBankNameAccount"),
            @Mapping(target = "veriStatus", expression = "java(PimVeriStatusEnum.converVerifyStatus(discernInvoiceMain.getCheckStatus()))"),
            @Mapping(target = "invoiceType", expression = "java(PimInvoiceTypeEnum.converInvoiceType(discernInvoiceMain.getInvoiceType()))")
    })
    MsPimInvoiceSyncRecognizeMain convertRecogInvoiceMain(PubSubRecogSyncInvoice.DiscernInvoiceMain discernInvoiceMain);

    // Runs after convertRecogInvoiceMain has filled the target, so it only adds fields and sees a
    // non-null source on that path; Lombok's @NonNull still rejects a direct call with null by
    // throwing NullPointerException.
    @AfterMapping
    default void update(@NonNull PubSubRecogSyncInvoice.DiscernInvoiceMain discernInvoiceMain, @MappingTarget MsPimInvoiceSyncRecognizeMain msPimInvoiceSyncRecognizeMain){
        // invoiceSheet decides where the single imageUrl lands: 1 sets the invoice image URL, 2
        // sets the deduction image URL, and any other value sets neither.
        if (1 == discernInvoiceMain.getInvoiceSheet()) {
            msPimInvoiceSyncRecognizeMain.setRecogInvoiceImageUrl(discernInvoiceMain.getImageUrl());
        }
        if (2 == discernInvoiceMain.getInvoiceSheet()) {
            msPimInvoiceSyncRecognizeMain.setRecogDeductionImageUrl(discernInvoiceMain.getImageUrl());
        }
        // An empty or null orgId becomes 0; otherwise it must parse as a long, so "1024" gives
        // 1024 and a non-numeric value throws NumberFormatException.
        Long purchaserOrgId = StringUtils.isEmpty(discernInvoiceMain.getOrgId()) ? 0 :Long.valueOf(discernInvoiceMain.getOrgId());
        msPimInvoiceSyncRecognizeMain.setPurchaserOrgId(purchaserOrgId);
        // tenantId follows the same empty-to-0 rule to give the purchaser group id.
        Long purchaserGroupId = StringUtils.isEmpty(discernInvoiceMain.getTenantId()) ? 0 :Long.valueOf(discernInvoiceMain.getTenantId());
        msPimInvoiceSyncRecognizeMain.setPurchaserGroupId(purchaserGroupId);
    }

    // Converts each item with convertRecogInvoiceItem and keeps the input order.
    List<MsPimInvoiceSyncDetail> convertRecogInvoiceItems(List<PubSubRecogSyncInvoice.DiscernInvoiceItem> discernInvoiceItems);

    @Mappings({
            // Toll period dates and the plate number are renamed; the other item fields copy by
            // name.
            @Mapping(source = "currentDateStart", target = "tollStartDate"),
            @Mapping(source = "currentDateEnd", target = "tollEndDate"),
            @Mapping(source = "licensePlateNum", target = "plateNumber")
    })
    MsPimInvoiceSyncDetail convertRecogInvoiceItem(PubSubRecogSyncInvoice.DiscernInvoiceItem discernInvoiceItem);

    List<MsPimInvoiceSyncAttachImage> convertRecogAttachImages(List<PubSubRecogSyncInvoice.TicketAttachment> ticketAttachments);

    MsPimInvoiceSyncAttachImage converRecogAttachImage(PubSubRecogSyncInvoice.TicketAttachment ticketAttachment);

    @Mappings({
            // reqFrom is always 31 for requests built here, msgId is drawn from the IDGenerator on
            // each call, and the message's ticketAttachment list becomes invoiceAttachImages. The
            // IDGenerator is a @Context parameter, so it is never read as a mapping source.
            @Mapping(target = "reqFrom", constant = "31"),
            @Mapping(target = "msgId", expression = "java(idGenerator.nextId())"),
            @Mapping(target = "invoiceAttachImages", source = "ticketAttachment")
    })
    MsPimInvoiceSyncRecognizeRequest convertRecogPimInvoiceRequest(PubSubRecogSyncInvoice.DiscernData discernData,
                                                                   @Context IDGenerator idGenerator);
}

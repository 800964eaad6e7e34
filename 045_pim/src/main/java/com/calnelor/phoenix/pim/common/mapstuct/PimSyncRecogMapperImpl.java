/*
 * Spring component implementing PimSyncRecogMapper by copying each field with explicit setter
 * calls. convertRecogPimInvoiceRequest drives the flow: it converts the attachment list, the
 * invoice main record and the item list with the sibling methods. It then sets the fixed source
 * code 31 and a new message id. Each conversion returns null for null input, and the list
 * conversions keep order and map null elements to null entries. convertRecogInvoiceMain finishes
 * by calling the interface's default update method, which adds the image URL and purchaser ids.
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

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so the interface can be injected; it declares no fields, so one
 * instance can serve all callers.
 */
@Component
public class PimSyncRecogMapperImpl implements PimSyncRecogMapper {

    @Override
    public MsPimInvoiceSyncRecognizeMain convertRecogInvoiceMain(PubSubRecogSyncInvoice.DiscernInvoiceMain discernInvoiceMain) {
        // A null main record gives a null result and skips update, so update's non-null
        // requirement holds on this path.
        if ( discernInvoiceMain == null ) {
            return null;
        }

        MsPimInvoiceSyncRecognizeMain msPimInvoiceSyncRecognizeMain = new MsPimInvoiceSyncRecognizeMain();

        msPimInvoiceSyncRecognizeMain.setSectionName( discernInvoiceMain.getOrgName() );
        msPimInvoiceSyncRecognizeMain.setSellerBankNameAccount( discernInvoiceMain.getSellerBankInfo() );
        msPimInvoiceSyncRecognizeMain.setPdfUrl( discernInvoiceMain.getSourceFileUrl() );
        // imageId arrives as a string; null leaves recogInvoiceId unset, while a non-numeric id
        // makes Long.parseLong throw NumberFormatException.
        if ( discernInvoiceMain.getImageId() != null ) {
            msPimInvoiceSyncRecognizeMain.setRecogInvoiceId( Long.parseLong( discernInvoiceMain.getImageId() ) );
        }
        msPimInvoiceSyncRecognizeMain.setBussinessNo( discernInvoiceMain.getBillCode() );
        msPimInvoiceSyncRecognizeMain.setPurchaserBankNameAccount( discernInvoiceMain.getPurchaserBankInfo() );
        msPimInvoiceSyncRecognizeMain.setVeriRemark( discernInvoiceMain.getCheckRemark() );
        msPimInvoiceSyncRecognizeMain.setBusinessTag( discernInvoiceMain.getBillEntityCode() );
        msPimInvoiceSyncRecognizeMain.setCustomerNo( discernInvoiceMain.getOrgCode() );
        msPimInvoiceSyncRecognizeMain.setInvoiceNo( discernInvoiceMain.getInvoiceNo() );
        msPimInvoiceSyncRecognizeMain.setInvoiceCode( discernInvoiceMain.getInvoiceCode() );
        msPimInvoiceSyncRecognizeMain.setPurchaserName( discernInvoiceMain.getPurchaserName() );
        msPimInvoiceSyncRecognizeMain.setPurchaserTaxNo( discernInvoiceMain.getPurchaserTaxNo() );
        msPimInvoiceSyncRecognizeMain.setPurchaserAddress( discernInvoiceMain.getPurchaserAddress() );
        msPimInvoiceSyncRecognizeMain.setPurchaserTel( discernInvoiceMain.getPurchaserTel() );
        msPimInvoiceSyncRecognizeMain.setPurchaserAddrTel( discernInvoiceMain.getPurchaserAddrTel() );
        msPimInvoiceSyncRecognizeMain.setPurchaserBankName( discernInvoiceMain.getPurchaserBankName() );
        msPimInvoiceSyncRecognizeMain.setPurchaserBankAccount( discernInvoiceMain.getPurchaserBankAccount() );
        msPimInvoiceSyncRecognizeMain.setSellerName( discernInvoiceMain.getSellerName() );
        msPimInvoiceSyncRecognizeMain.setSellerTaxNo( discernInvoiceMain.getSellerTaxNo() );
        msPimInvoiceSyncRecognizeMain.setSellerAddress( discernInvoiceMain.getSellerAddress() );
        msPimInvoiceSyncRecognizeMain.setSellerTel( discernInvoiceMain.getSellerTel() );
        msPimInvoiceSyncRecognizeMain.setSellerAddrTel( discernInvoiceMain.getSellerAddrTel() );
        msPimInvoiceSyncRecognizeMain.setSellerBankName( discernInvoiceMain.getSellerBankName() );
        msPimInvoiceSyncRecognizeMain.setSellerBankAccount( discernInvoiceMain.getSellerBankAccount() );
        msPimInvoiceSyncRecognizeMain.setAmountWithoutTax( discernInvoiceMain.getAmountWithoutTax() );
        msPimInvoiceSyncRecognizeMain.setTaxRate( discernInvoiceMain.getTaxRate() );
        msPimInvoiceSyncRecognizeMain.setTaxAmount( discernInvoiceMain.getTaxAmount() );
        msPimInvoiceSyncRecognizeMain.setAmountWithTax( discernInvoiceMain.getAmountWithTax() );
        msPimInvoiceSyncRecognizeMain.setPaperDrewDate( discernInvoiceMain.getPaperDrewDate() );
        msPimInvoiceSyncRecognizeMain.setMachineCode( discernInvoiceMain.getMachineCode() );
        msPimInvoiceSyncRecognizeMain.setCheckCode( discernInvoiceMain.getCheckCode() );
        msPimInvoiceSyncRecognizeMain.setCipherText( discernInvoiceMain.getCipherText() );
        msPimInvoiceSyncRecognizeMain.setCashierName( discernInvoiceMain.getCashierName() );
        msPimInvoiceSyncRecognizeMain.setCheckerName( discernInvoiceMain.getCheckerName() );
        msPimInvoiceSyncRecognizeMain.setInvoicerName( discernInvoiceMain.getInvoicerName() );
        msPimInvoiceSyncRecognizeMain.setRemark( discernInvoiceMain.getRemark() );
        msPimInvoiceSyncRecognizeMain.setVehicleType( discernInvoiceMain.getVehicleType() );
        msPimInvoiceSyncRecognizeMain.setVehicleBrand( discernInvoiceMain.getVehicleBrand() );
        msPimInvoiceSyncRecognizeMain.setProductionArea( discernInvoiceMain.getProductionArea() );
        msPimInvoiceSyncRecognizeMain.setEngineNo( discernInvoiceMain.getEngineNo() );
        msPimInvoiceSyncRecognizeMain.setTonnage( discernInvoiceMain.getTonnage() );
        msPimInvoiceSyncRecognizeMain.setTaxPaidProof( discernInvoiceMain.getTaxPaidProof() );
        msPimInvoiceSyncRecognizeMain.setMaxCapacity( discernInvoiceMain.getMaxCapacity() );
        msPimInvoiceSyncRecognizeMain.setSpecialInvoiceFlag( discernInvoiceMain.getSpecialInvoiceFlag() );
        // Status and type are converted through the enums rather than copied, as the interface's
        // expression mappings declare.
        msPimInvoiceSyncRecognizeMain.setVeriStatus( PimVeriStatusEnum.converVerifyStatus( discernInvoiceMain.getCheckStatus() ) );
        msPimInvoiceSyncRecognizeMain.setInvoiceType( PimInvoiceTypeEnum.converInvoiceType( discernInvoiceMain.getInvoiceType() ) );

        // update must run after every setter. It adds the image URL chosen by invoiceSheet and the
        // purchaser org and group ids parsed from orgId and tenantId, none of which the setters
        // above touch.
        update( discernInvoiceMain, msPimInvoiceSyncRecognizeMain );

        return msPimInvoiceSyncRecognizeMain;
    }

    @Override
    public List<MsPimInvoiceSyncDetail> convertRecogInvoiceItems(List<PubSubRecogSyncInvoice.DiscernInvoiceItem> discernInvoiceItems) {
        // A null list returns null rather than an empty list, so callers must check for null.
        if ( discernInvoiceItems == null ) {
            return null;
        }

        // The list is presized to the input size. Each source item maps to exactly one entry in
        // the same position, and a null item yields a null entry.
        List<MsPimInvoiceSyncDetail> list = new ArrayList<MsPimInvoiceSyncDetail>( discernInvoiceItems.size() );
        for ( PubSubRecogSyncInvoice.DiscernInvoiceItem discernInvoiceItem : discernInvoiceItems ) {
            list.add( convertRecogInvoiceItem( discernInvoiceItem ) );
        }

        return list;
    }

    @Override
    public MsPimInvoiceSyncDetail convertRecogInvoiceItem(PubSubRecogSyncInvoice.DiscernInvoiceItem discernInvoiceItem) {
        // A null item becomes a null entry in the list built by convertRecogInvoiceItems.
        if ( discernInvoiceItem == null ) {
            return null;
        }

        MsPimInvoiceSyncDetail msPimInvoiceSyncDetail = new MsPimInvoiceSyncDetail();

        // Start and end dates and the plate number come from differently named source fields; the
        // rest copy one-to-one.
        msPimInvoiceSyncDetail.setTollStartDate( discernInvoiceItem.getCurrentDateStart() );
        msPimInvoiceSyncDetail.setPlateNumber( discernInvoiceItem.getLicensePlateNum() );
        msPimInvoiceSyncDetail.setTollEndDate( discernInvoiceItem.getCurrentDateEnd() );
        msPimInvoiceSyncDetail.setCargoName( discernInvoiceItem.getCargoName() );
        msPimInvoiceSyncDetail.setItemSpec( discernInvoiceItem.getItemSpec() );
        msPimInvoiceSyncDetail.setQuantityUnit( discernInvoiceItem.getQuantityUnit() );
        msPimInvoiceSyncDetail.setQuantity( discernInvoiceItem.getQuantity() );
        msPimInvoiceSyncDetail.setTaxRate( discernInvoiceItem.getTaxRate() );
        msPimInvoiceSyncDetail.setUnitPrice( discernInvoiceItem.getUnitPrice() );
        msPimInvoiceSyncDetail.setAmountWithoutTax( discernInvoiceItem.getAmountWithoutTax() );
        msPimInvoiceSyncDetail.setTaxAmount( discernInvoiceItem.getTaxAmount() );
        msPimInvoiceSyncDetail.setAmountWithTax( discernInvoiceItem.getAmountWithTax() );

        return msPimInvoiceSyncDetail;
    }

    @Override
    public List<MsPimInvoiceSyncAttachImage> convertRecogAttachImages(List<PubSubRecogSyncInvoice.TicketAttachment> ticketAttachments) {
        // Follows the same null and ordering rules as convertRecogInvoiceItems.
        if ( ticketAttachments == null ) {
            return null;
        }

        List<MsPimInvoiceSyncAttachImage> list = new ArrayList<MsPimInvoiceSyncAttachImage>( ticketAttachments.size() );
        for ( PubSubRecogSyncInvoice.TicketAttachment ticketAttachment : ticketAttachments ) {
            list.add( converRecogAttachImage( ticketAttachment ) );
        }

        return list;
    }

    @Override
    public MsPimInvoiceSyncAttachImage converRecogAttachImage(PubSubRecogSyncInvoice.TicketAttachment ticketAttachment) {
        if ( ticketAttachment == null ) {
            return null;
        }

        MsPimInvoiceSyncAttachImage msPimInvoiceSyncAttachImage = new MsPimInvoiceSyncAttachImage();

        // Uses the same string-to-long rule as the main record's imageId: null skips the field,
        // and a non-numeric value throws.
        if ( ticketAttachment.getImageId() != null ) {
            msPimInvoiceSyncAttachImage.setImageId( Long.parseLong( ticketAttachment.getImageId() ) );
        }
        msPimInvoiceSyncAttachImage.setImageUrl( ticketAttachment.getImageUrl() );

        return msPimInvoiceSyncAttachImage;
    }

    @Override
    public MsPimInvoiceSyncRecognizeRequest convertRecogPimInvoiceRequest(PubSubRecogSyncInvoice.DiscernData discernData, IDGenerator idGenerator) {
        // Returns null before touching idGenerator, so no id is drawn for a null message.
        if ( discernData == null ) {
            return null;
        }

        MsPimInvoiceSyncRecognizeRequest msPimInvoiceSyncRecognizeRequest = new MsPimInvoiceSyncRecognizeRequest();

        // Each part is converted independently, and a null attachment list, main record or item
        // list leaves that request field null. An id that fails to parse in any part aborts the
        // whole request.
        msPimInvoiceSyncRecognizeRequest.setInvoiceAttachImages( convertRecogAttachImages( discernData.getTicketAttachment() ) );
        msPimInvoiceSyncRecognizeRequest.setInvoiceMain( convertRecogInvoiceMain( discernData.getInvoiceMain() ) );
        msPimInvoiceSyncRecognizeRequest.setInvoiceDetails( convertRecogInvoiceItems( discernData.getInvoiceDetails() ) );

        // 31 matches the constant declared on the interface's reqFrom mapping.
        msPimInvoiceSyncRecognizeRequest.setReqFrom( 31 );
        // A new id is drawn on every call; a null idGenerator throws NullPointerException here,
        // after the parts have already been converted.
        msPimInvoiceSyncRecognizeRequest.setMsgId( idGenerator.nextId() );

        return msPimInvoiceSyncRecognizeRequest;
    }
}

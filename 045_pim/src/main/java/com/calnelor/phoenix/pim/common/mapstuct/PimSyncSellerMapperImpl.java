package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.bean.PimSyncRedBean;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualMain;
import org.springframework.stereotype.Component;

@Component
public class PimSyncSellerMapperImpl implements PimSyncSellerMapper {

    @Override
    public PimSyncRedBean sellerDirectToRedBean(MsPimInvoiceSyncSellerDirectMain sellerDirectMain) {
        if ( sellerDirectMain == null ) {
            return null;
        }

        PimSyncRedBean pimSyncRedBean = new PimSyncRedBean();

        pimSyncRedBean.setInvoiceCode( sellerDirectMain.getInvoiceCode() );
        pimSyncRedBean.setInvoiceNo( sellerDirectMain.getInvoiceNo() );
        pimSyncRedBean.setOriginInvoiceCode( sellerDirectMain.getOriginInvoiceCode() );
        pimSyncRedBean.setOriginInvoiceNo( sellerDirectMain.getOriginInvoiceNo() );
        pimSyncRedBean.setRedNotificationNo( sellerDirectMain.getRedNotificationNo() );
        pimSyncRedBean.setRedRemark( sellerDirectMain.getRedRemark() );
        pimSyncRedBean.setRedStatus( sellerDirectMain.getRedStatus() );
        pimSyncRedBean.setRedUserName( sellerDirectMain.getRedUserName() );
        pimSyncRedBean.setAmountWithTax( sellerDirectMain.getAmountWithTax() );
        pimSyncRedBean.setAmountWithoutTax( sellerDirectMain.getAmountWithoutTax() );
        pimSyncRedBean.setTaxAmount( sellerDirectMain.getTaxAmount() );
        pimSyncRedBean.setPurchaserTaxNo( sellerDirectMain.getPurchaserTaxNo() );
        pimSyncRedBean.setSellerTaxNo( sellerDirectMain.getSellerTaxNo() );

        return pimSyncRedBean;
    }

    @Override
    public PimSyncRedBean sellerExtractToRedBean(MsPimInvoiceSyncSellerExtractMain sellerExtractMain) {
        if ( sellerExtractMain == null ) {
            return null;
        }

        PimSyncRedBean pimSyncRedBean = new PimSyncRedBean();

        pimSyncRedBean.setInvoiceCode( sellerExtractMain.getInvoiceCode() );
        pimSyncRedBean.setInvoiceNo( sellerExtractMain.getInvoiceNo() );
        pimSyncRedBean.setOriginInvoiceCode( sellerExtractMain.getOriginInvoiceCode() );
        pimSyncRedBean.setOriginInvoiceNo( sellerExtractMain.getOriginInvoiceNo() );
        pimSyncRedBean.setRedNotificationNo( sellerExtractMain.getRedNotificationNo() );
        pimSyncRedBean.setRedRemark( sellerExtractMain.getRedRemark() );
        pimSyncRedBean.setRedStatus( sellerExtractMain.getRedStatus() );
        pimSyncRedBean.setRedUserName( sellerExtractMain.getRedUserName() );
        pimSyncRedBean.setAmountWithTax( sellerExtractMain.getAmountWithTax() );
        pimSyncRedBean.setAmountWithoutTax( sellerExtractMain.getAmountWithoutTax() );
        pimSyncRedBean.setTaxAmount( sellerExtractMain.getTaxAmount() );
        pimSyncRedBean.setPurchaserTaxNo( sellerExtractMain.getPurchaserTaxNo() );
        pimSyncRedBean.setSellerTaxNo( sellerExtractMain.getSellerTaxNo() );

        return pimSyncRedBean;
    }

    @Override
    public PimSyncRedBean sellerManualToRedBean(MsPimInvoiceSyncSellerManualMain sellerManualMain) {
        if ( sellerManualMain == null ) {
            return null;
        }

        PimSyncRedBean pimSyncRedBean = new PimSyncRedBean();

        pimSyncRedBean.setInvoiceCode( sellerManualMain.getInvoiceCode() );
        pimSyncRedBean.setInvoiceNo( sellerManualMain.getInvoiceNo() );
        pimSyncRedBean.setOriginInvoiceCode( sellerManualMain.getOriginInvoiceCode() );
        pimSyncRedBean.setOriginInvoiceNo( sellerManualMain.getOriginInvoiceNo() );
        pimSyncRedBean.setRedNotificationNo( sellerManualMain.getRedNotificationNo() );
        pimSyncRedBean.setRedRemark( sellerManualMain.getRedRemark() );
        pimSyncRedBean.setRedStatus( sellerManualMain.getRedStatus() );
        pimSyncRedBean.setRedUserName( sellerManualMain.getRedUserName() );
        pimSyncRedBean.setAmountWithTax( sellerManualMain.getAmountWithTax() );
        pimSyncRedBean.setAmountWithoutTax( sellerManualMain.getAmountWithoutTax() );
        pimSyncRedBean.setTaxAmount( sellerManualMain.getTaxAmount() );
        pimSyncRedBean.setPurchaserTaxNo( sellerManualMain.getPurchaserTaxNo() );
        pimSyncRedBean.setSellerTaxNo( sellerManualMain.getSellerTaxNo() );

        return pimSyncRedBean;
    }
}

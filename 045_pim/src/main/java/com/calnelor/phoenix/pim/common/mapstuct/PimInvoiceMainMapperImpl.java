/*
 * Hand-written implementation of PimInvoiceMainMapper, registered as a Spring component. Each
 * mapEntity returns null when both arguments are null. Otherwise it builds a new entity, sets the
 * id when given, copies the source fields and translates status codes through the interface's
 * lookup methods. It then calls the update overload for its source type as the last step, so the
 * flags, invoice type and image URLs set there come after the copy. syncVerifyMainToSpreadEntity
 * is a plain field copy.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyMain;
import com.calnelor.phoenix.pim.client.ucenter.model.TaxWareInvoice;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSpreadEntity;
import com.calnelor.phoenix.pim.sqs.PubSubPurchaserAssistInvoice;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

@Component
public class PimInvoiceMainMapperImpl implements PimInvoiceMainMapper {

    @Override
    public PimInvoiceMainEntity mapEntity(Long id, TaxWareInvoice taxWareInvoice) {
        // Null is returned only when both inputs are null; an id alone still yields an entity
        // carrying just that id.
        if (id == null && taxWareInvoice == null) {
            return null;
        }

        PimInvoiceMainEntity pimInvoiceMainEntity = new PimInvoiceMainEntity();


        if (id != null) {
            pimInvoiceMainEntity.setId(id);
        }

        if (taxWareInvoice != null) {
            pimInvoiceMainEntity.setPurchaserBankNameAccount(taxWareInvoice.getPurchaserBankInfo());
            pimInvoiceMainEntity.setSellerBankNameAccount(taxWareInvoice.getSellerBankInfo());
            // updateStatus is a static interface method, which implementing classes do not
            // inherit, so it must be called through the interface name. The other translators are
            // default methods called on this.
            pimInvoiceMainEntity.setStatus(PimInvoiceMainMapper.updateStatus(taxWareInvoice.getStatus()));
            pimInvoiceMainEntity.setInvoiceNo(taxWareInvoice.getInvoiceNo());
            pimInvoiceMainEntity.setInvoiceCode(taxWareInvoice.getInvoiceCode());
            // The invoice type is copied as given here, unlike the purchaser-assist path, which
            // sets only the codes recognised by its update hook.
            pimInvoiceMainEntity.setInvoiceType(taxWareInvoice.getInvoiceType());
            pimInvoiceMainEntity.setPaperDrewDate(taxWareInvoice.getPaperDrewDate());
            // Each amount is converted through the BigDecimal constructor only when present, so a
            // missing amount leaves the entity field unset instead of reaching the constructor.
            if (taxWareInvoice.getAmountWithoutTax() != null) {
                pimInvoiceMainEntity.setAmountWithoutTax(new BigDecimal(taxWareInvoice.getAmountWithoutTax()));
            }
            if (taxWareInvoice.getTaxAmount() != null) {
                pimInvoiceMainEntity.setTaxAmount(new BigDecimal(taxWareInvoice.getTaxAmount()));
            }
            if (taxWareInvoice.getAmountWithTax() != null) {
                pimInvoiceMainEntity.setAmountWithTax(new BigDecimal(taxWareInvoice.getAmountWithTax()));
            }
            pimInvoiceMainEntity.setPurchaserName(taxWareInvoice.getPurchaserName());
            pimInvoiceMainEntity.setPurchaserTaxNo(taxWareInvoice.getPurchaserTaxNo());
            pimInvoiceMainEntity.setSellerName(taxWareInvoice.getSellerName());
            pimInvoiceMainEntity.setSellerTaxNo(taxWareInvoice.getSellerTaxNo());
            pimInvoiceMainEntity.setMachineCode(taxWareInvoice.getMachineCode());
            pimInvoiceMainEntity.setCheckCode(taxWareInvoice.getCheckCode());
            pimInvoiceMainEntity.setCipherText(taxWareInvoice.getCipherText());
            pimInvoiceMainEntity.setCashierName(taxWareInvoice.getCashierName());
            pimInvoiceMainEntity.setCheckerName(taxWareInvoice.getCheckerName());
            pimInvoiceMainEntity.setInvoicerName(taxWareInvoice.getInvoicerName());
            pimInvoiceMainEntity.setPurchaserAddrTel(taxWareInvoice.getPurchaserAddrTel());

            pimInvoiceMainEntity.setSellerAddrTel(taxWareInvoice.getSellerAddrTel());

            pimInvoiceMainEntity.setRemark(taxWareInvoice.getRemark());

        }
        // Runs after the copy, in the same order MapStruct gives @AfterMapping, and sets
        // specialInvoiceFlag and saleListFlag, which this method does not copy.
        update(taxWareInvoice,pimInvoiceMainEntity);
        return pimInvoiceMainEntity;
    }

    @Override
    public PimInvoiceMainEntity mapEntity(Long id, PubSubPurchaserAssistInvoice.PurchaserAssistInvoice invoice) {
        // Same null rule as the TaxWareInvoice overload.
        if (id == null && invoice == null) {
            return null;
        }

        PimInvoiceMainEntity pimInvoiceMainEntity = new PimInvoiceMainEntity();

if(id!=null) {
    pimInvoiceMainEntity.setId(id);

}

if(invoice!=null)
{
        // redStatus comes from redFlag, and all three statuses pass through the translators; for
        // example, a veriStatus of 2 is stored as 4.
        pimInvoiceMainEntity.setRedStatus(updateRedStatus(invoice.getRedFlag()));
        pimInvoiceMainEntity.setVeriStatus(updateVeriStatus(invoice.getVeriStatus()));
        pimInvoiceMainEntity.setStatus(PimInvoiceMainMapper.updateStatus(invoice.getStatus()));
        pimInvoiceMainEntity.setInvoiceNo(invoice.getInvoiceNo());
        pimInvoiceMainEntity.setInvoiceCode(invoice.getInvoiceCode());


        pimInvoiceMainEntity.setPaperDrewDate(invoice.getPaperDrewDate());
        pimInvoiceMainEntity.setTaxRate(invoice.getTaxRate());
        // Amounts are copied as they are, with no BigDecimal conversion step as in the
        // TaxWareInvoice path.
        pimInvoiceMainEntity.setAmountWithoutTax(invoice.getAmountWithoutTax());
        pimInvoiceMainEntity.setTaxAmount(invoice.getTaxAmount());
        pimInvoiceMainEntity.setAmountWithTax(invoice.getAmountWithTax());

        pimInvoiceMainEntity.setPurchaserName(invoice.getPurchaserName());
        pimInvoiceMainEntity.setPurchaserTaxNo(invoice.getPurchaserTaxNo());
        pimInvoiceMainEntity.setSellerName(invoice.getSellerName());
        pimInvoiceMainEntity.setSellerTaxNo(invoice.getSellerTaxNo());
        pimInvoiceMainEntity.setMachineCode(invoice.getMachineCode());
        pimInvoiceMainEntity.setCheckCode(invoice.getCheckCode());
        pimInvoiceMainEntity.setCipherText(invoice.getCipherText());
        pimInvoiceMainEntity.setCashierName(invoice.getCashierName());
        pimInvoiceMainEntity.setCheckerName(invoice.getCheckerName());
        pimInvoiceMainEntity.setInvoicerName(invoice.getInvoicerName());
        pimInvoiceMainEntity.setRedNotificationNo(invoice.getRedNotificationNo());
        // specialInvoiceFlag is taken directly from this source, whereas the TaxWareInvoice path
        // derives it in its update hook.
        pimInvoiceMainEntity.setSpecialInvoiceFlag(invoice.getSpecialInvoiceFlag());
        // This source carries addresses, phones and bank details both split and combined, and both
        // forms are copied.
        pimInvoiceMainEntity.setPurchaserAddress(invoice.getPurchaserAddress());
        pimInvoiceMainEntity.setPurchaserTel(invoice.getPurchaserTel());
        pimInvoiceMainEntity.setPurchaserAddrTel(invoice.getPurchaserAddrTel());
        pimInvoiceMainEntity.setPurchaserBankName(invoice.getPurchaserBankName());
        pimInvoiceMainEntity.setPurchaserBankAccount(invoice.getPurchaserBankAccount());
        pimInvoiceMainEntity.setPurchaserBankNameAccount(invoice.getPurchaserBankNameAccount());
        pimInvoiceMainEntity.setSellerAddress(invoice.getSellerAddress());
        pimInvoiceMainEntity.setSellerTel(invoice.getSellerTel());
        pimInvoiceMainEntity.setSellerAddrTel(invoice.getSellerAddrTel());
        pimInvoiceMainEntity.setSellerBankName(invoice.getSellerBankName());
        pimInvoiceMainEntity.setSellerBankAccount(invoice.getSellerBankAccount());
        pimInvoiceMainEntity.setSellerBankNameAccount(invoice.getSellerBankNameAccount());
        pimInvoiceMainEntity.setRemark(invoice.getRemark());

}
        // invoiceType and the two recognition image URLs are not copied above; this hook is the
        // only place in this method where they are set.
        update(invoice,pimInvoiceMainEntity);
        return pimInvoiceMainEntity;
    }



    @Override
    public PimInvoiceSpreadEntity syncVerifyMainToSpreadEntity(MsPimInvoiceSyncVerifyMain msPimInvoiceSyncVerifyMain) {
        // A null record yields null.
        if (msPimInvoiceSyncVerifyMain == null) {
            return null;
        }

        PimInvoiceSpreadEntity pimInvoiceSpreadEntity = new PimInvoiceSpreadEntity();

        // Only the id and the vehicle, certificate and tax-authority fields listed here are
        // carried over.
        pimInvoiceSpreadEntity.setId(msPimInvoiceSyncVerifyMain.getId());
        pimInvoiceSpreadEntity.setVehicleType(msPimInvoiceSyncVerifyMain.getVehicleType());
        pimInvoiceSpreadEntity.setVehicleBrand(msPimInvoiceSyncVerifyMain.getVehicleBrand());
        pimInvoiceSpreadEntity.setProductionArea(msPimInvoiceSyncVerifyMain.getProductionArea());
        pimInvoiceSpreadEntity.setCertNo(msPimInvoiceSyncVerifyMain.getCertNo());
        pimInvoiceSpreadEntity.setImportCertNo(msPimInvoiceSyncVerifyMain.getImportCertNo());
        pimInvoiceSpreadEntity.setInspectionNo(msPimInvoiceSyncVerifyMain.getInspectionNo());
        pimInvoiceSpreadEntity.setEngineNo(msPimInvoiceSyncVerifyMain.getEngineNo());
        pimInvoiceSpreadEntity.setOrganizationCode(msPimInvoiceSyncVerifyMain.getOrganizationCode());
        pimInvoiceSpreadEntity.setVin(msPimInvoiceSyncVerifyMain.getVin());
        pimInvoiceSpreadEntity.setTonnage(msPimInvoiceSyncVerifyMain.getTonnage());
        pimInvoiceSpreadEntity.setTaxPaidProof(msPimInvoiceSyncVerifyMain.getTaxPaidProof());
        pimInvoiceSpreadEntity.setMaxCapacity(msPimInvoiceSyncVerifyMain.getMaxCapacity());
        pimInvoiceSpreadEntity.setTaxAuthName(msPimInvoiceSyncVerifyMain.getTaxAuthName());
        pimInvoiceSpreadEntity.setTaxAuthCode(msPimInvoiceSyncVerifyMain.getTaxAuthCode());
        return pimInvoiceSpreadEntity;
    }
}

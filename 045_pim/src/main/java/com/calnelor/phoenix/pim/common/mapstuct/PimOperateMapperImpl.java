package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import java.util.Date;
import org.springframework.stereotype.Component;

@Component
public class PimOperateMapperImpl implements PimOperateMapper {

    @Override
    public PimInvoiceDownloadEntity toDownloadEntity(Long id, Integer downloadType, String downloadFileName, String downloadSuffix,
                                                     Long downloadGroupId, Long downloadUserId, String downloadUserName,
                                                     String processRemark) {
        if ( id == null && downloadType == null && downloadFileName == null && downloadSuffix == null && downloadGroupId == null
                && downloadUserId == null && downloadUserName == null && processRemark == null ) {
            return null;
        }

        PimInvoiceDownloadEntity pimInvoiceDownloadEntity = new PimInvoiceDownloadEntity();

        pimInvoiceDownloadEntity.setId( id );
        pimInvoiceDownloadEntity.setDownloadType( downloadType );
        pimInvoiceDownloadEntity.setDownloadFileName( downloadFileName );
        pimInvoiceDownloadEntity.setDownloadSuffix( downloadSuffix );
        pimInvoiceDownloadEntity.setDownloadGroupId( downloadGroupId );
        pimInvoiceDownloadEntity.setDownloadUserId( downloadUserId );
        pimInvoiceDownloadEntity.setDownloadUserName( downloadUserName );
        pimInvoiceDownloadEntity.setProcessRemark( processRemark );
        pimInvoiceDownloadEntity.setProcessStatus( 0 );
        pimInvoiceDownloadEntity.setCurrentNum( 0 );
        pimInvoiceDownloadEntity.setCreateTime( new Date() );
        pimInvoiceDownloadEntity.setUpdateTime( new Date() );

        return pimInvoiceDownloadEntity;
    }
}

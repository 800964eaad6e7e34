package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.client.model.MsInvoiceUploadRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceOperateResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRow;
import com.calnelor.phoenix.pim.client.model.MsUserInfo;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.Response;

import java.util.Date;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 外部系统发票数据上传：按发票代码号码新增或更新发票主表
 */
@Service
public class PimOperateUploadService {
    private static final Logger logger = LoggerFactory.getLogger(PimOperateUploadService.class);

    /** 操作历史来源：外部上传 */
    private static final int ACTION_FROM_UPLOAD = 30;

    @Autowired
    IDGenerator idGenerator;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Transactional(rollbackFor = Exception.class)
    public MsPimInvoiceOperateResponse externalDataUpload(MsInvoiceUploadRequest request) {
        MsPimInvoiceOperateResponse response = new MsPimInvoiceOperateResponse();
        MsUserInfo userInfo = request.getUserInfo();
        if (userInfo == null || CollectionUtils.isEmpty(request.getInvoices())) {
            return response.code(ResultCode.PARAM_IS_BLANK.code()).message("用户信息和发票数据不能为空");
        }
        for (MsPimInvoiceRow row : request.getInvoices()) {
            if (StringUtils.isEmpty(row.getInvoiceNo())) {
                return response.code(ResultCode.PARAM_IS_INVALID.code()).message("发票号码不能为空");
            }
        }
        int added = 0;
        int updated = 0;
        Date now = new Date();
        for (MsPimInvoiceRow row : request.getInvoices()) {
            PimInvoiceMainExample example = new PimInvoiceMainExample();
            PimInvoiceMainExample.Criteria criteria = example.or().andInvoiceNoEqualTo(row.getInvoiceNo())
                    .andPurchaserGroupIdEqualTo(userInfo.getGroupId());
            if (StringUtils.isNotEmpty(row.getInvoiceCode())) {
                criteria.andInvoiceCodeEqualTo(row.getInvoiceCode());
            }
            PimInvoiceMainEntity existing = pimInvoiceMainDao.selectOneByExample(example);
            PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
            PimBeanUtil.copyProperties(row, entity);
            entity.setUpdateTime(now);
            entity.setUpdateUserId(userInfo.getSysUserId());
            entity.setUpdateUserName(userInfo.getSysUserName());
            if (existing == null) {
                entity.setId(idGenerator.nextId());
                entity.setPurchaserGroupId(userInfo.getGroupId());
                entity.setCreateTime(now);
                entity.setCreateUserId(userInfo.getSysUserId());
                entity.setCreateUserName(userInfo.getSysUserName());
                pimInvoiceMainDao.insertSelective(entity);
                added++;
            } else {
                entity.setId(existing.getId());
                entity.setPurchaserGroupId(existing.getPurchaserGroupId());
                entity.setCreateTime(null);
                pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
                updated++;
            }
            pimSyncCommonService.addInvoiceHistory(entity, ACTION_FROM_UPLOAD, existing == null ? 0 : 1,
                    userInfo.getSysUserId(), userInfo.getSysUserName(), "外部数据上传");
        }
        logger.info("外部数据上传完成，新增[{}]，更新[{}]", added, updated);
        return response.code(Response.OK).message("上传成功，新增" + added + "条，更新" + updated + "条");
    }
}

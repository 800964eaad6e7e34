/*
 * Manages data sources on top of a single DAO: tenant-scoped list queries, detail lookups by id or
 * name, and create, update and delete. Each data source is held as one instance record plus
 * key/value attribute rows linked by the instance id. Reads combine the two into a
 * DataSourceDetailVo, and write methods work on both. The current request user from
 * RequestUserContext supplies the tenant, platform and creator values. Updates replace attributes
 * wholesale, and the write methods are @Transactional so that the record and its attributes change
 * in one transaction.
 */
package com.calnelor.janus.bi.commons.datasourceinstance.service.service.impl;

import com.google.common.collect.Maps;
import com.calnelor.janus.bi.entity.datasource.JdbcDbType;
import com.calnelor.janus.bi.commons.datasourceinstance.service.beans.AvailableDatasourceInstanceOption;
import com.calnelor.janus.bi.entity.datasource.DatasourceAttributeBean;
import com.calnelor.janus.bi.entity.datasource.DatasourceInstanceBean;
import com.calnelor.janus.bi.commons.datasourceinstance.service.beans.JdbcTypeOption;
import com.calnelor.janus.bi.commons.datasourceinstance.service.dao.DatasourceInstanceManagerDao;
import com.calnelor.janus.bi.dto.datasources.DataSourceInstanceDto;
import com.calnelor.janus.bi.dto.datasources.DatasourceInstanceAttributeDto;
import com.calnelor.janus.bi.commons.datasourceinstance.service.params.DataSourceSaveParam;
import com.calnelor.janus.bi.commons.datasourceinstance.service.service.DatasourceInstanceManagerService;
import com.calnelor.janus.bi.vo.datasource.DataSourceDetailVo;
import com.calnelor.janus.bi.commons.datasourceinstance.service.vo.DataSourceListVo;
import com.calnelor.janus.bi.commons.ext.util.UUIDUtil;
import com.calnelor.janus.bi.commons.integration.user.beans.UserInfo;
import com.calnelor.janus.bi.commons.integration.user.utils.RequestUserContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
public class DatasourceInstanceManagerServiceImpl implements DatasourceInstanceManagerService {

    /**
     * Sole persistence dependency: every read and write below goes through it, including the
     * separate attribute queries.
     */
    @Autowired
    private DatasourceInstanceManagerDao datasourceInstanceManagerDao;

    /**
     * 获取jdbcType选项
     *
     * @return
     */
    @Override
    public List<JdbcTypeOption> findJdbcTypeOptions() {
        // Options come straight from the JdbcDbType enum constants, in declaration order, with
        // each constant's name used as both id and display name. Adding a constant therefore adds
        // an option with no other change.
        return Arrays.stream(JdbcDbType.values()).map(item -> JdbcTypeOption.builder().id(item.name()).name(item.name()).build()).collect(Collectors.toList());
    }

    /**
     * 根据名称模糊查询数据源列表
     *
     * @param datasourceInstanceName
     * @return
     */
    @Override
    public List<DataSourceListVo> findDatasourceInstancesByNameLike(String datasourceInstanceName) {
        // Wraps the term in SQL LIKE wildcards, so "mysql" becomes "%mysql%". A null or empty term
        // is passed on as null instead of a pattern.
        String instanceNameLikeWords = StringUtils.isNotEmpty(datasourceInstanceName) ? "%" + datasourceInstanceName + "%" : null;
        // Results are limited to the current request user's tenant. If RequestUserContext.get()
        // returns null, this line throws a NullPointerException.
        return datasourceInstanceManagerDao.findDatasourceInstancesByNameLike(RequestUserContext.get().getTenantCode(), instanceNameLikeWords);
    }

    /**
     * 获取可用的数据源列表
     *
     * @return
     */
    @Override
    public List<AvailableDatasourceInstanceOption> findAvailableDatasourceInstances() {
        return datasourceInstanceManagerDao.findAvailableDatasourceInstances(RequestUserContext.get().getTenantCode());
    }

    /**
     * 根据id查询数据源详情数据
     *
     * @param datasourceInstanceId
     * @return
     */
    @Override
    public DataSourceDetailVo findDatasourceInstanceById(String datasourceInstanceId) {
        // Returns null when no record has this id, because getDataSourceDetailVo checks the bean
        // before loading any attributes.
        DatasourceInstanceBean datasourceInstanceBean = datasourceInstanceManagerDao.findDatasourceInstanceById(datasourceInstanceId);
        return getDataSourceDetailVo(datasourceInstanceId, datasourceInstanceBean);
    }

    @Override
    public DataSourceDetailVo findEncryptDatasourceInstanceById(String datasourceInstanceId) {
        // Same lookup as findDatasourceInstanceById, but the attributes are read through
        // findEncryptDatasourceInstanceAttributes instead.
        DatasourceInstanceBean datasourceInstanceBean = datasourceInstanceManagerDao.findDatasourceInstanceById(datasourceInstanceId);
        return getEncryptDataSourceDetailVo(datasourceInstanceId, datasourceInstanceBean);
    }

    /**
     * 根据name查询数据源详情数据
     *
     * @param datasourceInstanceName
     * @return
     */
    @Override
    public DataSourceDetailVo findDatasourceInstanceByName(String datasourceInstanceName) {
        DatasourceInstanceBean datasourceInstanceBean = datasourceInstanceManagerDao.findDatasourceInstanceByName(datasourceInstanceName);
        // The id passed on is taken from the record that was found. A missing record gives a null
        // id and a null bean, so the helper returns null without querying attributes.
        return getDataSourceDetailVo(datasourceInstanceBean == null ? null : datasourceInstanceBean.getId(), datasourceInstanceBean);
    }

    @Override
    public DataSourceDetailVo findEncryptDatasourceInstanceByName(String datasourceInstanceName) {
        DatasourceInstanceBean datasourceInstanceBean = datasourceInstanceManagerDao.findDatasourceInstanceByName(datasourceInstanceName);
        // Same null handling as findDatasourceInstanceByName, routed to the encrypted-attribute
        // helper.
        return getEncryptDataSourceDetailVo(datasourceInstanceBean == null ? null : datasourceInstanceBean.getId(), datasourceInstanceBean);
    }

    /**
     * 根据数据源和数据源参数构建返回对象
     *
     * @param datasourceInstanceId
     * @param datasourceInstanceBean
     * @return
     */
    private DataSourceDetailVo getDataSourceDetailVo(String datasourceInstanceId, DatasourceInstanceBean datasourceInstanceBean) {
        // A missing record short-circuits to null before any attribute query runs.
        if (datasourceInstanceBean == null) {
            return null;
        }
        DataSourceDetailVo dataSourceDetailVo = new DataSourceDetailVo();
        // Attributes are fetched by the id argument, not by the bean's own id, so callers must
        // pass the id that belongs to this bean.
        List<DatasourceAttributeBean> datasourceAttributeBeans = datasourceInstanceManagerDao.findDatasourceInstanceAttributes(datasourceInstanceId);
        dataSourceDetailVo.setId(datasourceInstanceBean.getId());
        dataSourceDetailVo.setName(datasourceInstanceBean.getName());
        dataSourceDetailVo.setType(datasourceInstanceBean.getType());
        dataSourceDetailVo.setJdbcType(datasourceInstanceBean.getJdbcType());
        dataSourceDetailVo.setAvailable(datasourceInstanceBean.isAvailable());
        dataSourceDetailVo.setTenant(datasourceInstanceBean.getTenant());
        // Rows become a key-to-value map, and no rows give an empty mutable map, never null.
        // Collectors.toMap throws IllegalStateException if two rows share a key, and
        // NullPointerException if any value is null.
        dataSourceDetailVo.setAttributes(
                CollectionUtils.isEmpty(datasourceAttributeBeans) ? Maps.newHashMap() : datasourceAttributeBeans.stream().collect(
                        Collectors.toMap(DatasourceAttributeBean::getAttributeKey, DatasourceAttributeBean::getAttributeVal)));
        return dataSourceDetailVo;
    }

    /**
     * 根据数据源和加密数据源参数构建返回对象
     *
     * @param datasourceInstanceId
     * @param datasourceInstanceBean
     * @return
     */
    private DataSourceDetailVo getEncryptDataSourceDetailVo(String datasourceInstanceId, DatasourceInstanceBean datasourceInstanceBean) {
        if (datasourceInstanceBean == null) {
            return null;
        }
        DataSourceDetailVo dataSourceDetailVo = new DataSourceDetailVo();
        // Differs from getDataSourceDetailVo only in this DAO call. The mapping below, including
        // the duplicate-key and null-value behaviour of toMap, is the same.
        List<DatasourceAttributeBean> datasourceAttributeBeans = datasourceInstanceManagerDao.findEncryptDatasourceInstanceAttributes(datasourceInstanceId);
        dataSourceDetailVo.setId(datasourceInstanceBean.getId());
        dataSourceDetailVo.setName(datasourceInstanceBean.getName());
        dataSourceDetailVo.setType(datasourceInstanceBean.getType());
        dataSourceDetailVo.setJdbcType(datasourceInstanceBean.getJdbcType());
        dataSourceDetailVo.setAvailable(datasourceInstanceBean.isAvailable());
        dataSourceDetailVo.setTenant(datasourceInstanceBean.getTenant());
        dataSourceDetailVo.setAttributes(
                CollectionUtils.isEmpty(datasourceAttributeBeans) ? Maps.newHashMap() : datasourceAttributeBeans.stream().collect(
                        Collectors.toMap(DatasourceAttributeBean::getAttributeKey, DatasourceAttributeBean::getAttributeVal)));
        return dataSourceDetailVo;
    }

    /**
     * 根据数据源id删除数据源
     *
     * @param datasourceInstanceId
     */
    @Override
    @Transactional
    public void deleteDatasourceInstance(String datasourceInstanceId) {
        // Removes the instance record and then its attribute rows. @Transactional rolls both back
        // if either call throws a runtime exception.
        datasourceInstanceManagerDao.deleteDatasourceInstance(datasourceInstanceId);
        datasourceInstanceManagerDao.deleteDatasourceInstanceAttributes(datasourceInstanceId);
    }

    /**
     * 创建数据源
     *
     * @param dataSourceSaveParam
     */
    @Override
    @Transactional
    public String addDatasourceInstance(DataSourceSaveParam dataSourceSaveParam) {
        // The request user supplies the platform and tenant stamped on the new record.
        UserInfo userInfo = RequestUserContext.get();
        // A null id is passed because the record does not exist yet. A name that is already taken
        // fails with IllegalArgumentException before anything is written.
        checkDatasourceNameUnique(null, dataSourceSaveParam.getName());
        // The id from UUIDUtil.gen() becomes the record key. The same id is then reused as the
        // owning id of every attribute row and as the return value.
        DataSourceInstanceDto dataSourceInstanceDto = DataSourceInstanceDto.builder()
                .id(UUIDUtil.gen())
                .name(dataSourceSaveParam.getName())
                .type(dataSourceSaveParam.getType())
                .available(dataSourceSaveParam.isAvailable())
                .jdbcType(dataSourceSaveParam.getJdbcType())
                .creator(creator())
                .belongPlatform(userInfo.getAuthSource().name())
                .belongTenant(userInfo.getTenantCode())
                .build();
        // The instance row is inserted before its attributes. Both run inside this method's
        // transaction, so a failure in the attribute insert also discards this row.
        datasourceInstanceManagerDao.insertDatasourceInstance(dataSourceInstanceDto);
        insertDatasourceInstanceAttributes(dataSourceSaveParam.getAttributes(), dataSourceInstanceDto.getId());
        return dataSourceInstanceDto.getId();
    }

    /**
     * Prefers the username and falls back to the display name when the username is null or empty.
     * For example, username "" and name "ops" yields "ops".
     */
    private String creator() {
        UserInfo userInfo = RequestUserContext.get();
        if (StringUtils.isNotEmpty(userInfo.getUsername())) {
            return userInfo.getUsername();
        }
        return userInfo.getName();
    }

    /**
     * 批量保存数据源配置，加密
     *
     * @param datasourceInstanceAttributes
     * @param dataSourceInstanceId
     */
    private void insertDatasourceInstanceAttributes(Map<String, String> datasourceInstanceAttributes, String dataSourceInstanceId) {
        // Default insert path used by addDatasourceInstance and updateDatasourceInstance; it
        // passes encrypt=true.
        insertDatasourceInstanceAttributes(datasourceInstanceAttributes, dataSourceInstanceId, true);
    }


    /**
     * 批量保存数据源配置，不加密
     *
     * @param datasourceInstanceAttributes
     * @param dataSourceInstanceId
     */
    private void insertUnencryptDatasourceInstanceAttributes(Map<String, String> datasourceInstanceAttributes, String dataSourceInstanceId) {
        // Used only by updateDatasourceInstanceWithNoEncrypt; it passes encrypt=false.
        insertDatasourceInstanceAttributes(datasourceInstanceAttributes, dataSourceInstanceId, false);
    }

    /**
     * 批量保存数据源配置
     *
     * @param datasourceInstanceAttributes
     * @param dataSourceInstanceId
     */
    private void insertDatasourceInstanceAttributes(Map<String, String> datasourceInstanceAttributes, String dataSourceInstanceId, boolean encrypt) {
        // A null or empty map inserts nothing, so a data source can exist with no attribute rows.
        if (MapUtils.isEmpty(datasourceInstanceAttributes)) {
            return;
        }
        List<DatasourceInstanceAttributeDto> datasourceInstanceAttributeDtos = new ArrayList<>();
        // Builds one DTO per map entry, each with its own generated id and the owning instance id.
        // For example, a map with url and user yields two rows.
        datasourceInstanceAttributes.forEach((key, val) -> datasourceInstanceAttributeDtos.add(DatasourceInstanceAttributeDto.builder()
                .id(UUIDUtil.gen())
                .datasourceInstanceId(dataSourceInstanceId)
                .attributeKey(key)
                .attributeVal(val)
                .build()));
        // The flag only chooses which DAO insert receives the batch. The DTOs are built the same
        // way in both cases.
        if (encrypt) {
            datasourceInstanceManagerDao.insertDatasourceInstanceAttributes(datasourceInstanceAttributeDtos);
        } else {
            datasourceInstanceManagerDao.insertUnencryptDatasourceInstanceAttributes(datasourceInstanceAttributeDtos);
        }
    }

    /**
     * 校验数据源名称：唯一
     *
     * @param id
     * @param name
     */
    private void checkDatasourceNameUnique(String id, String name) {
        // The DAO returns null when there is no name clash. Any non-null result, whatever its
        // value, fails the assertion with IllegalArgumentException.
        Integer datasourceInstanceNameExists = datasourceInstanceManagerDao.datasourceInstanceNameExists(id, name);
        Assert.isNull(datasourceInstanceNameExists, "此名称(" + name + ")已存在,请重新输入");
    }

    /**
     * 修改数据源
     *
     * @param datasourceInstanceId
     * @param dataSourceSaveParam
     */
    @Override
    @Transactional
    public void updateDatasourceInstance(String datasourceInstanceId, DataSourceSaveParam dataSourceSaveParam) {
        UserInfo userInfo = RequestUserContext.get();
        // Unlike addDatasourceInstance, this passes the record's own id to the uniqueness check.
        checkDatasourceNameUnique(datasourceInstanceId, dataSourceSaveParam.getName());
        // Built like the DTO in addDatasourceInstance but keeps the given id. Creator, platform
        // and tenant are taken from the current request user, not from the stored record.
        DataSourceInstanceDto dataSourceInstanceDto = DataSourceInstanceDto.builder()
                .id(datasourceInstanceId)
                .name(dataSourceSaveParam.getName())
                .type(dataSourceSaveParam.getType())
                .available(dataSourceSaveParam.isAvailable())
                .jdbcType(dataSourceSaveParam.getJdbcType())
                .creator(creator())
                .belongPlatform(userInfo.getAuthSource().name())
                .belongTenant(userInfo.getTenantCode())
                .build();
        datasourceInstanceManagerDao.updateDatasourceInstance(dataSourceInstanceDto);
        // Attributes are replaced, not merged: all existing rows for the id are deleted and the
        // supplied map is inserted afresh. A key left out of the param is therefore removed, and
        // an empty map leaves the data source with no attributes.
        datasourceInstanceManagerDao.deleteDatasourceInstanceAttributes(datasourceInstanceId);
        insertDatasourceInstanceAttributes(dataSourceSaveParam.getAttributes(), dataSourceInstanceDto.getId());
    }

    /**
     * 修改数据源，不加密参数数据
     *
     * @param datasourceInstanceId
     * @param dataSourceSaveParam
     */
    @Override
    @Transactional
    public void updateDatasourceInstanceWithNoEncrypt(String datasourceInstanceId, DataSourceSaveParam dataSourceSaveParam) {
        UserInfo userInfo = RequestUserContext.get();
        checkDatasourceNameUnique(datasourceInstanceId, dataSourceSaveParam.getName());
        DataSourceInstanceDto dataSourceInstanceDto = DataSourceInstanceDto.builder()
                .id(datasourceInstanceId)
                .name(dataSourceSaveParam.getName())
                .type(dataSourceSaveParam.getType())
                .available(dataSourceSaveParam.isAvailable())
                .jdbcType(dataSourceSaveParam.getJdbcType())
                .creator(creator())
                .belongPlatform(userInfo.getAuthSource().name())
                .belongTenant(userInfo.getTenantCode())
                .build();
        datasourceInstanceManagerDao.updateDatasourceInstance(dataSourceInstanceDto);
        datasourceInstanceManagerDao.deleteDatasourceInstanceAttributes(datasourceInstanceId);
        // The only difference from updateDatasourceInstance is that the rows go through
        // insertUnencryptDatasourceInstanceAttributes.
        insertUnencryptDatasourceInstanceAttributes(dataSourceSaveParam.getAttributes(), dataSourceInstanceDto.getId());
    }
}

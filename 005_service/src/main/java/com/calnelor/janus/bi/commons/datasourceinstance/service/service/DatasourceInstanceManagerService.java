package com.calnelor.janus.bi.commons.datasourceinstance.service.service;

import com.calnelor.janus.bi.commons.datasourceinstance.service.beans.AvailableDatasourceInstanceOption;
import com.calnelor.janus.bi.commons.datasourceinstance.service.beans.JdbcTypeOption;
import com.calnelor.janus.bi.commons.datasourceinstance.service.params.DataSourceSaveParam;
import com.calnelor.janus.bi.vo.datasource.DataSourceDetailVo;
import com.calnelor.janus.bi.commons.datasourceinstance.service.vo.DataSourceListVo;

import java.util.List;

/**
 * 数据源管理服务类
 */
public interface DatasourceInstanceManagerService {

    /**
     * 获取jdbcType选项
     *
     * @return
     */
    List<JdbcTypeOption> findJdbcTypeOptions();

    /**
     * 根据名称模糊查询数据源列表
     *
     * @param datasourceInstanceName
     * @return
     */
    List<DataSourceListVo> findDatasourceInstancesByNameLike(String datasourceInstanceName);

    /**
     * 获取可用的数据源列表
     *
     * @return
     */
    List<AvailableDatasourceInstanceOption> findAvailableDatasourceInstances();

    /**
     * 根据id查询数据源详情数据
     *
     * @param datasourceInstanceId
     * @return
     */
    DataSourceDetailVo findDatasourceInstanceById(String datasourceInstanceId);

    /**
     * 根据id获取数据源配置信息
     *
     * @param datasourceInstanceId
     * @return
     */
    DataSourceDetailVo findEncryptDatasourceInstanceById(String datasourceInstanceId);

    /**
     * 根据name查询数据源详情数据
     *
     * @param datasourceInstanceName
     * @return
     */
    DataSourceDetailVo findDatasourceInstanceByName(String datasourceInstanceName);

    /**
     * 根据name查询加密数据源详情数据
     *
     * @param datasourceInstanceName
     * @return
     */
    DataSourceDetailVo findEncryptDatasourceInstanceByName(String datasourceInstanceName);

    /**
     * 删除数据源
     *
     * @param datasourceInstanceId
     */
    void deleteDatasourceInstance(String datasourceInstanceId);

    /**
     * 创建数据源
     *
     * @param dataSourceSaveParam
     */
    String addDatasourceInstance(DataSourceSaveParam dataSourceSaveParam);

    /**
     * 修改数据源
     *
     * @param datasourceInstanceId
     * @param dataSourceSaveParam
     */
    void updateDatasourceInstance(String datasourceInstanceId, DataSourceSaveParam dataSourceSaveParam);

    /**
     * 修改数据源，不加密参数数据
     *
     * @param datasourceInstanceId
     * @param dataSourceSaveParam
     */
    void updateDatasourceInstanceWithNoEncrypt(String datasourceInstanceId, DataSourceSaveParam dataSourceSaveParam);
}

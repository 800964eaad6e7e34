package com.calnelor.janus.bi.commons.datasourceinstance.service.dao;

import com.calnelor.janus.bi.commons.datasourceinstance.service.beans.AvailableDatasourceInstanceOption;
import com.calnelor.janus.bi.commons.datasourceinstance.service.vo.DataSourceListVo;
import com.calnelor.janus.bi.dto.datasources.DataSourceInstanceDto;
import com.calnelor.janus.bi.dto.datasources.DatasourceInstanceAttributeDto;
import com.calnelor.janus.bi.entity.datasource.DatasourceAttributeBean;
import com.calnelor.janus.bi.entity.datasource.DatasourceInstanceBean;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 数据源实例及其配置; 配置值以 AES(密钥 ${biAttributeKey}) 加密保存
 */
public interface DatasourceInstanceManagerDao {

    String INSTANCE_COLUMNS = "id_datasource_instance AS id, name, type, jdbc_type AS jdbcType, available, belong_tenant AS tenant";

    @Select({"<script>",
            "SELECT id_datasource_instance AS id, name, type, jdbc_type AS jdbcType, available, creator, last_updated_time AS lastUpdatedTime",
            "FROM bi_worker_02_datasource_instance WHERE 1 = 1",
            "<if test='tenant != null'> AND belong_tenant = #{tenant}</if>",
            "<if test='like != null'> AND name LIKE #{like}</if>",
            "ORDER BY last_updated_time DESC",
            "</script>"})
    List<DataSourceListVo> findDatasourceInstancesByNameLike(@Param("tenant") String tenant, @Param("like") String like);

    @Select("SELECT id_datasource_instance AS id, name FROM bi_worker_02_datasource_instance"
            + " WHERE available = 1 AND belong_tenant = #{tenant} ORDER BY name")
    List<AvailableDatasourceInstanceOption> findAvailableDatasourceInstances(@Param("tenant") String tenant);

    @Select("SELECT " + INSTANCE_COLUMNS + " FROM bi_worker_02_datasource_instance WHERE id_datasource_instance = #{id}")
    DatasourceInstanceBean findDatasourceInstanceById(@Param("id") String id);

    @Select("SELECT " + INSTANCE_COLUMNS + " FROM bi_worker_02_datasource_instance WHERE name = #{name}")
    DatasourceInstanceBean findDatasourceInstanceByName(@Param("name") String name);

    @Select("SELECT attribute_key AS attributeKey, CAST(AES_DECRYPT(UNHEX(attribute_val), '${biAttributeKey}') AS CHAR) AS attributeVal"
            + " FROM bi_worker_02_datasource_instance_attribute WHERE datasource_instance_id = #{id}")
    List<DatasourceAttributeBean> findDatasourceInstanceAttributes(@Param("id") String id);

    @Select("SELECT attribute_key AS attributeKey, attribute_val AS attributeVal"
            + " FROM bi_worker_02_datasource_instance_attribute WHERE datasource_instance_id = #{id}")
    List<DatasourceAttributeBean> findEncryptDatasourceInstanceAttributes(@Param("id") String id);

    @Delete("DELETE FROM bi_worker_02_datasource_instance WHERE id_datasource_instance = #{id}")
    void deleteDatasourceInstance(@Param("id") String id);

    @Delete("DELETE FROM bi_worker_02_datasource_instance_attribute WHERE datasource_instance_id = #{id}")
    void deleteDatasourceInstanceAttributes(@Param("id") String id);

    @Insert("INSERT INTO bi_worker_02_datasource_instance (id_datasource_instance, name, type, jdbc_type, available, creator,"
            + " last_updated_time, belong_platform, belong_tenant) VALUES (#{id}, #{name}, #{type}, #{jdbcType}, #{available},"
            + " #{creator}, NOW(), #{belongPlatform}, #{belongTenant})")
    void insertDatasourceInstance(DataSourceInstanceDto dto);

    @Update("UPDATE bi_worker_02_datasource_instance SET name = #{name}, type = #{type}, jdbc_type = #{jdbcType},"
            + " available = #{available}, creator = #{creator}, last_updated_time = NOW(), belong_platform = #{belongPlatform},"
            + " belong_tenant = #{belongTenant} WHERE id_datasource_instance = #{id}")
    void updateDatasourceInstance(DataSourceInstanceDto dto);

    @Insert({"<script>",
            "INSERT INTO bi_worker_02_datasource_instance_attribute (id, datasource_instance_id, attribute_key, attribute_val) VALUES",
            "<foreach collection='list' item='item' separator=','>",
            "(#{item.id}, #{item.datasourceInstanceId}, #{item.attributeKey}, HEX(AES_ENCRYPT(#{item.attributeVal}, '${biAttributeKey}')))",
            "</foreach>",
            "</script>"})
    void insertDatasourceInstanceAttributes(List<DatasourceInstanceAttributeDto> list);

    @Insert({"<script>",
            "INSERT INTO bi_worker_02_datasource_instance_attribute (id, datasource_instance_id, attribute_key, attribute_val) VALUES",
            "<foreach collection='list' item='item' separator=','>",
            "(#{item.id}, #{item.datasourceInstanceId}, #{item.attributeKey}, #{item.attributeVal})",
            "</foreach>",
            "</script>"})
    void insertUnencryptDatasourceInstanceAttributes(List<DatasourceInstanceAttributeDto> list);

    /**
     * @return 名称已被其他数据源使用时为1, 否则为null
     */
    @Select("SELECT 1 FROM bi_worker_02_datasource_instance WHERE name = #{name}"
            + " AND (#{id} IS NULL OR id_datasource_instance <> #{id}) LIMIT 1")
    Integer datasourceInstanceNameExists(@Param("id") String id, @Param("name") String name);
}

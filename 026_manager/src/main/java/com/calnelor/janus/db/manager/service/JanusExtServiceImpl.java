/*
 * Abstract base for one table's read and write services. A subclass supplies the table name, and
 * the constructor builds a SqlBuilder bound to it. A row is a map from Java field name to value.
 * Several methods read the table's TableInfo from JdbConfigCache.TABLES_CACHE, so the table must
 * be registered there before they run. saveOrUpdateEntity chooses between insert and update by
 * probing the union key or the primary key. After a primary-key insert it saves child rows,
 * copying the parent key into them. Batch inserts use the NamedParameterJdbcTemplate fetched from
 * the Spring context.
 */
package com.calnelor.janus.db.manager.service;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.bridgehead.core.config.TableColumnInfo;
import com.calnelor.janus.bridgehead.core.config.TableInfo;
import com.calnelor.janus.bridgehead.core.util.SpringContextUtils;
import com.calnelor.janus.db.manager.cache.JdbConfigCache;
import com.calnelor.janus.db.manager.common.SqlBuilder;
import com.calnelor.janus.db.manager.common.TypesUtil;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.transaction.annotation.Transactional;

public abstract class JanusExtServiceImpl{

    private static final Logger log = LoggerFactory.getLogger(JanusExtServiceImpl.class);

    protected JdbcTemplate jdbcTemplate;

    protected SqlBuilder sqlBuilder = null;


    public JanusExtServiceImpl(JdbcTemplate jdbcTemplate){
        this.jdbcTemplate = jdbcTemplate;
        // getTbName is called here, before a subclass constructor body runs, so it must not depend
        // on fields that the subclass sets in its constructor.
        sqlBuilder = new SqlBuilder(getTbName());
    }

    public abstract String getTbName();

    /**
     * 1. 如果表中有联合主键 做 新增或者修改管理
     * 2. 如果表中只有单主键：先查询数据库 如果存在则变更 如果不存在则新增
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean saveOrUpdateEntity(Map<String,Object> entity){
        // A missing cache entry for the table makes this call fail before anything is written.
        List<TableColumnInfo> unionfields = JdbConfigCache.TABLES_CACHE.get(getTbName()).getUnionFields();
        // Stamps the caller's map, so the modified time travels into whichever insert or update
        // follows.
        addModifedTime(entity);
        //有联合主键 则根据联合主键查询
        try{
            // With a union key, a missing row is inserted. An existing row is updated only when
            // the table enables updates, otherwise it is left as is. No child rows are saved in
            // this branch.
            if(CollectionUtils.isNotEmpty(unionfields)){
                Map<String,Object> existEntity = queryByUK(entity);
                if(existEntity == null){
                    save(entity);
                }else if(isEnableUpdate()){
                    jdbcTemplate.update(sqlBuilder.getUpdateByUK(entity));
                }
            }else{
                //查询主键字段
                TableColumnInfo pkCol = sqlBuilder.getPkField();
                if(pkCol != null){
                    //根据主键 查询 如果不存在则新增 存在更新
                    Map<String,Object> existEntity = queryById(entity.get(pkCol.getJavaField()));
                    if(existEntity == null){
                        save(entity);
                        // Runs after save, so an auto-increment key that save wrote into the
                        // entity is there to copy into the child rows.
                        saveSubBatch(entity);
                    }else if(isEnableUpdate()){
                        jdbcTemplate.update(sqlBuilder.getUpdateByJPK(entity));
                    }
                }else {
                    // A table without a key column is only logged, and the method still returns
                    // true.
                    log.error("表{} 主键字段未定义",getTbName());
                }
            }
            return true;
        }catch (Exception ex){
            log.error("表【{}】保存异常,{}，异常：{}",getTbName(),JacksonUtil.getInstance().toJson(entity),ErrorUtil.getStackMsg(ex));
            // Rethrowing lets @Transactional, with rollbackFor set to Exception, roll back any
            // writes already made.
            throw ex;
        }
    }

    public Map<String,Object> queryById(Object id){
        Object[] args = new Object[1];
        args[0] = id;
        int[] types = new int[1];
        // Binds the id with the JDBC type mapped from the key column's Java type. The table must
        // define a key column.
        types[0] = TypesUtil.getJdbcType(sqlBuilder.getPkField().getJavaType());
        try{
            return jdbcTemplate.queryForMap(sqlBuilder.getByIdPreparesql(), args, types);
        } catch(EmptyResultDataAccessException ex){
            // No matching row gives null instead of an exception.
            return null;
        }
    }

    public boolean save(Map<String,Object> entity){
        TableColumnInfo pk = sqlBuilder.getPkField();
        //如果有自增主键 返回主键
        if(pk != null && pk.isIncrement()){
            KeyHolder keyHolder = new GeneratedKeyHolder();
            PreparedStatementCreator preparedStatementCreator = con -> {
                PreparedStatement ps = con.prepareStatement(sqlBuilder.getSaveSql(entity), Statement.RETURN_GENERATED_KEYS);
                return ps;
            };
            jdbcTemplate.update(preparedStatementCreator, keyHolder);
            entity.put(pk.getJavaField(), keyHolder.getKey().longValue());
        }else{
            String sql = sqlBuilder.getSaveSql(entity);
            jdbcTemplate.update(sql);
        }
        return true;
    }

    public boolean saveBatch(List<Map<String,Object>> entitis){
        NamedParameterJdbcTemplate namedPrmtrJdbcTemplate = SpringContextUtils.getBean(NamedParameterJdbcTemplate.class);
        // Each map supplies the named parameters for one row of the batch; an empty list gives an
        // empty batch.
        Map<String, Object>[] params=new Map[entitis.size()];
        entitis.toArray(params);
        namedPrmtrJdbcTemplate.batchUpdate(sqlBuilder.getBatchSaveSql(), params);
        return true;
    }

    public boolean saveSubBatch(Map<String,Object> entity){
        //如果有子表数据 保存
        TableInfo mainTable = JdbConfigCache.TABLES_CACHE.get(getTbName());
        // Returns true without writing when the table has no child field, the entity has no child
        // value, or the child list is empty.
        if(StringUtils.isBlank(mainTable.getSubClassFieldName())){
            return true;
        }
        Object subEntitys = entity.get(mainTable.getSubClassFieldName());
        if(subEntitys == null){
            return true;
        }
        // A JSON round trip turns whatever object sits in the child field into a list of maps.
        List<Map> subEntityList = JacksonUtil.getInstance().fromJsonToList(JacksonUtil.getInstance().toJson(subEntitys),Map.class);
        if(CollectionUtils.isEmpty(subEntityList)){
            return true;
        }
        TableInfo subTable = JdbConfigCache.TABLES_CACHE.get(mainTable.getSubTableName());
        SqlBuilder subSqlBuilder = new SqlBuilder(subTable.getTableName());
        //赋值fk
        TableColumnInfo pk = sqlBuilder.getPkField();
        //获取字段
        TableColumnInfo fkCol = subTable.getJavaField(mainTable.getSubTableFkName());
        for(Map subEn : subEntityList){
            // Every child gets the parent's key under the foreign key field; a parent with id 42
            // gives each child map that field set to 42.
            subEn.put(fkCol.getJavaField(), entity.get(pk.getJavaField()));
        }
        NamedParameterJdbcTemplate namedPrmtrJdbcTemplate = SpringContextUtils.getBean(NamedParameterJdbcTemplate.class);
        Map<String, Object>[] params=new Map[subEntityList.size()];
        subEntityList.toArray(params);
        namedPrmtrJdbcTemplate.batchUpdate(subSqlBuilder.getBatchSaveSql(), params);
        return true;
    }


    public boolean updateBatch(List<Map<String,Object>> entitis){
        NamedParameterJdbcTemplate namedPrmtrJdbcTemplate = SpringContextUtils.getBean(NamedParameterJdbcTemplate.class);
        Map<String, Object>[] params=new Map[entitis.size()];
        entitis.toArray(params);
        return true;
    }

    /**
     * Runs the SQL that getAllEqSql builds from params and returns every row as a column-to-value
     * map.
     */
    public List<Map<String,Object>> queryAllEq(Map<String,Object> params){
        return jdbcTemplate.queryForList(sqlBuilder.getAllEqSql(params));
    }
    /**
     * 根据唯一索引查询
     */
    public Map<String,Object> queryByUK(Map<String,Object> params){
        // Returns the single row that matches the union key, or null when none matches.
        List<TableColumnInfo> unionfields = JdbConfigCache.TABLES_CACHE.get(getTbName()).getUnionFields();
        String sql = sqlBuilder.queryByUnionKey(params);
        Map<String,Object> existEntity = null;
        Object[] args = new Object[unionfields.size()];;
        int[] types = new int[unionfields.size()];
        // Values and types follow the order of the union fields. For fields orgId and code, args
        // hold params' orgId then code, matching the placeholders from queryByUnionKey.
        for(int i = 0 ; i< unionfields.size() ; i++){
            args[i] = params.get(unionfields.get(i).getJavaField());
            types[i] = TypesUtil.getJdbcType(unionfields.get(i).getJavaType());
        }
        try{
            existEntity = jdbcTemplate.queryForMap(sql, args, types);
            return existEntity;
        }catch (EmptyResultDataAccessException ex){
            return null;
        }

    }

    private boolean isEnableUpdate(){
        // Reads the per-table update switch from the cached TableInfo.
        return JdbConfigCache.TABLES_CACHE.get(getTbName()).isEnableUpdate();
    }

    protected void addModifedTime(Map<String,Object> entity){
        // Stored as a formatted string in the JVM's default time zone, for example 2000-01-31
        // 13:05:09.
        entity.put("janusModifiedTime",DateFormatUtils.format(new Date(),"yyyy-MM-dd HH:mm:ss"));
    }
}

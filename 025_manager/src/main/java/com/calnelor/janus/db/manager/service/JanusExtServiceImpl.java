/*
 * Persists map-shaped records into a table whose name a subclass supplies through getTbName, using
 * that table's metadata from JdbConfigCache.TABLES_CACHE and SQL produced by SqlBuilder.
 * saveOrUpdateEntity is the main path: it fills defaults into the map, takes a lock keyed on the
 * unique-key or primary-key values, looks the record up by unique key or by id, then inserts or
 * updates the main row and rewrites the detail rows held in one field of the map. The lock is
 * released after the surrounding transaction completes, or at once when no transaction
 * synchronization is active. Inserts put a generated or unique id into the map before detail rows
 * copy it as their foreign key, so save must run before saveSubBatch.
 */
package com.calnelor.janus.db.manager.service;

import com.calnelor.apollo.core.utils.UniqIdUtils;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.config.core.config.TableColumnInfo;
import com.calnelor.janus.config.core.config.TableInfo;
import com.calnelor.janus.config.core.util.SpringContextUtils;
import com.calnelor.janus.db.manager.cache.JdbConfigCache;
import com.calnelor.janus.db.manager.common.SqlBuilder;
import com.calnelor.janus.db.manager.common.TypesUtil;
import com.calnelor.janus.db.manager.lock.IJanusLock;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public abstract class JanusExtServiceImpl {
	
	private final static Logger log = LoggerFactory.getLogger(JanusExtServiceImpl.class);
	
	protected JdbcTemplate jdbcTemplate;
	
	protected NamedParameterJdbcTemplate namedPrmtrTemplate;
	
	/**
	 * Acquired and released only inside saveOrUpdateEntity, around the check-then-write of one
	 * logical record.
	 */
	private IJanusLock janusLock;
	
	protected SqlBuilder sqlBuilder=null;

	public JanusExtServiceImpl(JdbcTemplate jdbcTemplate, 
			NamedParameterJdbcTemplate namedPrmtrTemplate,
			IJanusLock janusLock
			) {
		this.jdbcTemplate = jdbcTemplate;
		this.namedPrmtrTemplate = namedPrmtrTemplate;
		// getTbName is abstract and runs here before any subclass constructor body or field
		// initialiser, so a subclass that keeps its name in a field hands null to the builder;
		// rebuildSqlBuilder exists to replace such a builder later.
		this.sqlBuilder =  new SqlBuilder(this.getTbName());
		this.janusLock = janusLock;
	}
	
	/**
	 * Recreates the builder only when the current one carries a blank table name; a builder that
	 * already has a name is kept as is.
	 */
	public void rebuildSqlBuilder() {
		if(this.sqlBuilder != null && StringUtils.isBlank(this.sqlBuilder.getTbName())) {
			this.sqlBuilder =  new SqlBuilder(this.getTbName());
		}
	}
	
	public abstract String getTbName();
	
	/**
	 * 保存记录：按唯一键（或主键）判断记录是否已存在，
	 * 不存在则新增主表及明细表，
	 * 存在且表允许更新时更新主表及明细表
	 *  
	 * @param entity
	 * @return
	 */
	@Transactional
	public boolean saveOrUpdateEntity(Map<String, Object> entity){
		// The table must be registered in the cache; whether unionfields is empty decides if
		// existence is checked by unique key or by primary key.
		List<TableColumnInfo> unionfields=JdbConfigCache.TABLES_CACHE.get(this.getTbName()).getUnionFields();
		// Defaults are filled before the lock key and lookups are built, so a blank numeric unique
		// field is already 0 and contributes "0" to the key and the query.
		initRebuildEntity(entity,JdbConfigCache.TABLES_CACHE.get(this.getTbName()));
		TableColumnInfo pkCol=sqlBuilder.getPkField();
		String lockKey=tryGetLockKey(unionfields,pkCol,entity);
		try {
			
			// A null key means no unique fields and no pk value, and the save then proceeds
			// without any lock.
			if(StringUtils.isNotBlank(lockKey)) {
				janusLock.tryGetLock(lockKey);
			}
			if(CollectionUtils.isNotEmpty(unionfields)) {
				Map<String, Object> existEntity=this.queryByUK(entity);
				// No match, including the case where every unique field is blank and queryByUK
				// returns null without querying, leads to an insert.
				if(existEntity==null) {
					this.save(entity);
					this.saveSubBatch(entity);
				}else {
					 // When the table disallows updates an existing record is left untouched and
					 // the call still returns true.
					 if(this.isEnableUpdate()) {
						 if(pkCol!=null) {
							 // Copies the stored row's primary key into the map so the update
							 // targets that row by id and updateSubBatch finds the existing id to
							 // use as the detail foreign key.
							 entity.put(pkCol.getJavaField(), existEntity.get(pkCol.getJavaField()));
							 this.namedPrmtrTemplate.update(sqlBuilder.getUpdateByJPK(entity), entity);
						 }else {
							 this.namedPrmtrTemplate.update(sqlBuilder.getUpdateByUK(entity), entity);
						 }
						 
						 this.updateSubBatch(entity);
					 }
				}
			}else {
				if(pkCol!=null) {
					// Looks up by the map's pk value; a missing value is passed on as null.
					Map<String, Object> existEntity = queryById(entity.get(pkCol.getJavaField()));
					if(existEntity==null) {
						this.save(entity);
						this.saveSubBatch(entity);
					}else {
						if(this.isEnableUpdate()) {
							this.namedPrmtrTemplate.update(sqlBuilder.getUpdateByJPK(entity), entity);
							this.updateSubBatch(entity);
						}
					}
				}else {
					// With neither unique fields nor a primary key nothing is written, only
					// logged, and true is still returned.
					log.error("表{} 主键字段未定义",this.getTbName());
				}
			}
		}catch(Exception ex) {
			// Logs the table and the entity as JSON, then rethrows so the @Transactional boundary
			// sees the failure.
			log.error("表【{}】保存异常,{}，异常：{}",this.getTbName(),JacksonUtil.getInstance().toJson(entity),ErrorUtil.getStackMsg(ex));
			throw ex;
		}finally {
			releaseLockAfterCompletion(lockKey);
		}
		


		return true;
	}
	
	/**
	 * With an active transaction the unlock is deferred to afterCompletion, which runs after both
	 * commit and rollback, so no other writer gets the lock before this write is settled;
	 * otherwise it is released immediately.
	 */
	private void releaseLockAfterCompletion(final String lockKey) {
		if(TransactionSynchronizationManager.isSynchronizationActive()) {
			TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
				@Override
				public void afterCompletion(int status) {
					janusLock.releaseLock(lockKey);
				}
			});
		}else {
			janusLock.releaseLock(lockKey);
		}
	}
	
	/**
	 * Normalises a map against the table's columns: stamps janusModifiedTime, turns null or blank
	 * fields typed Number, Long, Double, Integer or BigDecimal (case-insensitive) into 0 and blank
	 * Date fields into null, and adds every absent column key as null so each named parameter
	 * resolves. Blank strings of other types are kept. E.g. {qty:""} for an Integer column becomes
	 * {qty:0}.
	 */
	private void initRebuildEntity(Map<String, Object> entity, TableInfo genTable) {
		addModifedTime(entity);
		for (TableColumnInfo column : genTable.getColumns()) {
			Object value=entity.get(column.getJavaField());
			if(value==null || StringUtils.isBlank(value.toString())) {
				if("Number".equalsIgnoreCase( column.getJavaType()) || "Long".equalsIgnoreCase(column.getJavaType()) ||
						"Double".equalsIgnoreCase(column.getJavaType()) || "Integer".equalsIgnoreCase(column.getJavaType())||
						"BigDecimal".equalsIgnoreCase(column.getJavaType())
						) {
					entity.put(column.getJavaField(), 0);
				}else if("Date".equalsIgnoreCase(column.getJavaType())) {
					entity.put(column.getJavaField(), null);
				}
			}
			if(!entity.containsKey(column.getJavaField())) {
				entity.put(column.getJavaField(), null);
			}
		}
	}


	
	/**
	 * 根据主键获取记录
	 * @param id
	 * @return
	 */
	public Map<String, Object> queryById(Object id){
		// The pk column's configured Java type is mapped to a JDBC type for the single bind
		// parameter; an empty result returns null instead of throwing.
		Object[] args = {id};
		int[] types={TypesUtil.getJdbcType(sqlBuilder.getPkField().getJavaType())};
		try {
			return this.jdbcTemplate.queryForMap(sqlBuilder.getByIdPreparesql(), args, types); 
		}catch(EmptyResultDataAccessException ex) {
			return null;
		}
	}
	
	public boolean save(Map<String, Object> entity) {
		// With an auto-increment key the database generates the id and it is written back into the
		// map as a long; otherwise a null or empty pk gets a UniqIdUtils id before the insert.
		// Either way the map holds the id afterwards, which saveSubBatch reads. Failures surface
		// as exceptions, so the result is always true.
		TableColumnInfo pk=sqlBuilder.getPkField();
		if(pk!=null && pk.isIncrement()) {
			KeyHolder keyHolder = new GeneratedKeyHolder();
			MapSqlParameterSource paramSource = new MapSqlParameterSource(entity);
			this.namedPrmtrTemplate.update(sqlBuilder.getSaveSql(entity),paramSource,keyHolder);
			entity.put(pk.getJavaField(), keyHolder.getKey().longValue());
		}else {
			if(pk!=null && ( entity.get(pk.getJavaField())==null || "".equals(entity.get(pk.getJavaField())) )) {
				entity.put(pk.getJavaField(), UniqIdUtils.getInstance().getUniqID());
			}
			String sql=sqlBuilder.getSaveSql(entity);
			this.namedPrmtrTemplate.update(sql, entity);
		}
		
		return true;
	}
	/**
	 * 批量插入
	 * @param entitis
	 * @return
	 */
	public boolean saveBatch(List<Map<String, Object>> entitis) {
		// Takes the NamedParameterJdbcTemplate bean from the Spring context instead of the field;
		// each map in the list is one parameter set for the same insert statement.
		NamedParameterJdbcTemplate namedPrmtrJdbcTemplate = SpringContextUtils.getBean(NamedParameterJdbcTemplate.class);
		Map<String,Object>[] params=new Map[entitis.size()];
		entitis.toArray(params);
		namedPrmtrJdbcTemplate.batchUpdate(sqlBuilder.getBatchSaveSql(), params);
		return true;
	}
	
	/**
     * 插入明细表
     * @param entity
     * @return
     */
    public boolean saveSubBatch(Map<String, Object> entity) {
    	// Detail rows live in the main map under the configured sub class field name; a missing
    	// name, a null value or an empty list ends with true and no writes.
    	TableInfo mainTable = JdbConfigCache.TABLES_CACHE.get(this.getTbName());
    	if (StringUtils.isBlank(mainTable.getSubClassFieldName())) {
            return true;
        }
    	
    	Object subEntitys=entity.get(mainTable.getSubClassFieldName());
    	if(subEntitys==null) return true;
    	// The JSON round trip turns whatever list the field holds into new plain maps; foreign
    	// keys and ids are set on these copies, not on the objects inside entity.
    	List<Map> subEntityList=JacksonUtil.getInstance().fromJsonToList(JacksonUtil.getInstance().toJson(subEntitys), Map.class);
    	
        if (CollectionUtils.isEmpty(subEntityList)) {
            return true;
        }
        TableInfo subTable = JdbConfigCache.TABLES_CACHE.get(mainTable.getSubTableName());
        SqlBuilder subSqlBuilder=new SqlBuilder(subTable.getTableName());
        // The foreign key value is the main table's primary key read from entity, so save, or the
        // pk copy in saveOrUpdateEntity, must have run first.
        TableColumnInfo pk=sqlBuilder.getPkField();
        TableColumnInfo fkCol=subTable.getJavaField(mainTable.getSubTableFkName());
        TableColumnInfo subPK=subTable.getPK();
        List<Map> subEntityListPs=new ArrayList<>();
        for(Map subEn:subEntityList) {
        	// Null elements are skipped; each remaining row gets the foreign key, a unique id when
        	// its pk is blank, then the same default normalisation as the main row.
        	if(subEn==null) continue;
        	subEn.put(fkCol.getJavaField(), entity.get(pk.getJavaField()));
        	if(subPK!=null && (subEn.get(subPK.getJavaField())==null || "".equals(subEn.get(subPK.getJavaField())) )) {
        		subEn.put(subPK.getJavaField(),UniqIdUtils.getInstance().getUniqID());
			}
        	initRebuildEntity(subEn, subTable);
        	subEntityListPs.add(subEn);
        }
        if(CollectionUtils.isNotEmpty(subEntityListPs)) {
        	NamedParameterJdbcTemplate namedPrmtrJdbcTemplate = SpringContextUtils.getBean(NamedParameterJdbcTemplate.class);
        	Map<String,Object>[] params=new Map[subEntityListPs.size()];
      	    subEntityListPs.toArray(params);
        	namedPrmtrJdbcTemplate.batchUpdate(subSqlBuilder.getBatchSaveSql(), params);
        }
        return true;
    }
    
    /**
     * 更新明细表：明细为空时直接插入，否则删除原有明细后重新插入
     * @param entity
     * @return
     */
    public boolean updateSubBatch(Map<String, Object> entity) {
    	// Returns false only when the main map lacks a pk value; without detail configuration or
    	// detail data it returns true and keeps existing rows.
    	TableInfo mainTable = JdbConfigCache.TABLES_CACHE.get(this.getTbName());
    	if (StringUtils.isBlank(mainTable.getSubClassFieldName())) {
            return true;
        }
    	Object subEntitys=entity.get(mainTable.getSubClassFieldName());
    	if(subEntitys==null) return true;
    
    	List<Map> subEntityList=JacksonUtil.getInstance().fromJsonToList(JacksonUtil.getInstance().toJson(subEntitys), Map.class);
        if (CollectionUtils.isEmpty(subEntityList)) {
            return true;
        }
        
        TableColumnInfo pk=sqlBuilder.getPkField();
        Object pkValue=entity.get(pk.getJavaField());
        
        if(pkValue==null) {
        	log.warn("{}表对象 {} 获取主键字段{} 异常，不再更新从表",mainTable.getTableName(),JacksonUtil.getInstance().toJson(entity),pk.getJavaField());
        	return false;
        }
        
        TableInfo subTable = JdbConfigCache.TABLES_CACHE.get(mainTable.getSubTableName());
        TableColumnInfo fkCol=subTable.getJavaField(mainTable.getSubTableFkName());
        if(fkCol==null) {
        	log.warn("写入明细表失败，{}不存在字段{}",subTable.getTableName(),mainTable.getSubTableFkName());
        }
        // Counts stored detail rows for this foreign key; with none, the call becomes a plain
        // insert through saveSubBatch whatever the sub table's update flag says.
        StringBuilder subCountSqlBuilder=new StringBuilder("select count(1) sl from ");
        subCountSqlBuilder.append(subTable.getTableName()).append(" ").append("where ")
		.append(fkCol.getColumnName()).append("=:fk");
        Map<String, Object> countParam = new HashMap<>();
        countParam.put("fk", pkValue);
        long detailCount=this.namedPrmtrTemplate.queryForObject(subCountSqlBuilder.toString(), countParam, Long.class);
        if(detailCount==0) {
        	saveSubBatch(entity);
        	return true;
        }
        // When the sub table disallows updates, stored detail rows stay and the submitted ones are
        // not written.
        if(!subTable.isEnableUpdate()) {
        	return true;
        }
        
        subEntityList.forEach(en->{
        	initRebuildEntity(en, subTable);
        });
        
        // Replaces the detail set wholesale: every row with this foreign key is deleted, then
        // saveSubBatch inserts the current list, so rows absent from the map disappear. E.g. 3
        // stored rows and 2 submitted leave 2.
        StringBuilder strBld = new StringBuilder("delete from ");
		strBld.append(subTable.getTableName()).append(" ").append("where ")
				.append(fkCol.getColumnName()).append("=:fk");
		 NamedParameterJdbcTemplate namedPrmtrJdbcTemplate = SpringContextUtils.getBean(NamedParameterJdbcTemplate.class);
		Map<String,Object> params=new HashMap();
		params.put("fk", pkValue);
		log.debug("删除明细：{},{}",strBld.toString(),pkValue);
		// The callback only executes the delete; its result is not used.
		namedPrmtrJdbcTemplate.execute(strBld.toString(),params, new PreparedStatementCallback<Boolean>() {
			@Override
			public Boolean doInPreparedStatement(PreparedStatement ps) throws SQLException, DataAccessException {
                ps.execute();
                return null;
            }
        });
		

		saveSubBatch(entity);

        return true;
    }
	
	public boolean updateBatch(List<Map<String, Object>> entitis) {
		NamedParameterJdbcTemplate namedPrmtrJdbcTemplate = SpringContextUtils.getBean(NamedParameterJdbcTemplate.class);
		Map<String,Object>[] params=new Map[entitis.size()];
		entitis.toArray(params);
		return true;
	}
	
	public List<Map<String, Object>> queryAllEq(Map<String, Object> params){
		// Runs the statement SqlBuilder derives from params and returns every matching row as a
		// map.
		return this.jdbcTemplate.queryForList(sqlBuilder.getAllEqSql(params));
	}

	/**
	 * 根据联合主键查询记录
	 * @param params
	 * @return
	 */
	public Map<String, Object> queryByUK(Map<String, Object> params){
		// Only non-blank unique-key values are bound, in getUnionFields order, keeping args and
		// types index-aligned with one entry per bound field.
		List<TableColumnInfo> unionfields=JdbConfigCache.TABLES_CACHE.get(this.getTbName()).getUnionFields();
		String sql = sqlBuilder.queryByUnionKey(params);
		Map<String, Object> existEntity = null;
		Object[] args = {};
		int[] types = {};
		
		for (TableColumnInfo col : unionfields) {
			Object fieldValue = params.get(col.getJavaField());
			if(fieldValue==null || StringUtils.isBlank(fieldValue.toString())) continue;
			args = ArrayUtils.add(args, fieldValue);
			types = ArrayUtils.add(types, TypesUtil.getJdbcType(col.getJavaType()));
		}
		// If every unique field is blank no query runs and null is returned, which
		// saveOrUpdateEntity treats as a new record.
		if(args.length==0) {
			return null;
		}
		try {
			existEntity = this.jdbcTemplate.queryForMap(sql, args,types);
		}catch(EmptyResultDataAccessException ex) {
			return null;
		}
		return existEntity;
	}

	private boolean isEnableUpdate() {
		return JdbConfigCache.TABLES_CACHE.get(this.getTbName()).isEnableUpdate();
	}
	
	protected void addModifedTime(Map<String, Object> entity) {
		// Local-time string in "yyyy-MM-dd HH:mm:ss" form, overwriting any value the caller put
		// under this key.
		entity.put("janusModifiedTime", DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}
	
	/**
	 * Concatenates the table name with each non-blank unique-field value in column order, without
	 * separators; e.g. table t_order with values "A1" and "7" gives "t_orderA17", and all-blank
	 * values give just the table name. Without unique fields the pk value is appended instead, and
	 * null is returned when neither applies.
	 */
	public String tryGetLockKey(List<TableColumnInfo> unionfields,TableColumnInfo pk,Map<String, Object> entitis) {
    	if(CollectionUtils.isNotEmpty(unionfields)) {
    		String key=this.getTbName();
    		Object obj=null;
    		for(TableColumnInfo cl:unionfields) {
    			obj=entitis.get(cl.getJavaField());
    			if(obj!=null && StringUtils.isNotBlank(obj.toString())) {
    				key=key+obj.toString();
    			}
    		}
    		return key;
    	}
    	else if(pk!=null){
    		Object pkValue=entitis.get(pk.getJavaField());
    		if(pkValue!=null) {
    			return this.getTbName()+""+pkValue.toString();
    		}
    	}
    	return null;
    }

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public void setNamedPrmtrTemplate(NamedParameterJdbcTemplate namedPrmtrTemplate) {
		this.namedPrmtrTemplate = namedPrmtrTemplate;
	}

	public void setJanusLock(IJanusLock janusLock) {
		this.janusLock = janusLock;
	}
	
	
	
}

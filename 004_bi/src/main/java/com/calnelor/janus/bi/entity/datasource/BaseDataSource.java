/*
 * Abstract base for a pluggable data source whose settings live in a config type the subclass
 * supplies as a generic argument. setConfiguration turns a raw map into that type by reflection,
 * and getConfigKeys lists the config fields marked with AsInstanceDynamicProperty. Lifecycle,
 * metadata lookups and the actual query, execute and export work are left to subclasses through
 * abstract methods. Each public query, execute and export wrapper takes a tick snapshot, delegates
 * to its do* method, and on failure sends a DingTalk markdown alert through the optional robot
 * before rethrowing. The id, name, permission switch and PermissionConvertService are plain state
 * shared with subclasses.
 */
package com.calnelor.janus.bi.entity.datasource;

import com.google.common.collect.Lists;
import com.calnelor.janus.bi.annotation.AsInstanceDynamicProperty;
import com.calnelor.janus.bi.entity.dingtalk.DingTalkRobot;
import com.calnelor.janus.bi.entity.user.RequestUserContext;
import com.calnelor.janus.bi.entity.user.UserInfo;
import com.calnelor.janus.bi.rep.DataBean;
import com.calnelor.janus.bi.rep.InstanceDynamicPropertyResponse;
import com.calnelor.janus.bi.rep.SchemeResultBean;
import com.calnelor.janus.bi.rep.TableInfoResultBean;
import com.calnelor.janus.bi.req.other.DatasourceExcelExportRequest;
import com.calnelor.janus.bi.service.datapermission.PermissionConvertService;
import com.calnelor.janus.bi.utils.DingClientUtil;
import com.calnelor.janus.bi.utils.Reflections;
import com.calnelor.janus.bi.utils.SystemInfoUtil;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基础数据源
 *
 */
public abstract class BaseDataSource<DataSourceConfig> implements IDingMessageMetric {

    private static final Logger log = LoggerFactory.getLogger(BaseDataSource.class);

    /**
     * 数据源id
     */
    protected String datasourceId;

    /**
     * 数据源名称
     */
    protected String datasourceName;

    /**
     * 泛型具体的子类配置 如jdbc连接数据源 配置用户密码
     */
    protected DataSourceConfig configuration;

    /**
     * 是否启用了数据权限
     */
    protected boolean dataPermissionSwitchOn;

    /**
     * 数据权限转换实现
     */
    protected PermissionConvertService permissionConvertService;

    /**
     * 钉钉消息实例
     */
    private DingTalkRobot dingTalkRobot;

    /**
     * 解析用户传递的数据源配置
     * 通过反射获取泛型配置类型，再将map中的值转换为该类型的实例
     *
     * @param configMap 传递的配置
     */
    public void setConfiguration(Map<String, Object> configMap) {
        // DataSourceConfig in this class is an unbounded type parameter that shadows the interface
        // of the same name, so its type can't be read from the field at runtime. Instead,
        // Reflections is asked for type argument index 0, starting from the runtime subclass.
        Class<DataSourceConfig> superClassGenericType = Reflections.getSuperClassGenericType(this.getClass(), 0);
        // This replaces the previous configuration object wholesale rather than merging into it.
        configuration = Reflections.mapToObj(configMap, superClassGenericType);
    }

    // region 状态检测测试 初始化 销毁

    /**
     * 获取状态
     *
     * @return 状态
     */
    public abstract String status();

    /**
     * 处理数据权限
     *
     * @param queryStatement 未增加权限条件的查询语句
     */
    public abstract String handlePermissionQuery(String queryStatement) throws Exception;

    /**
     * 从泛型获取属性列表
     *
     * @return 配置属性列表
     */
    public List<InstanceDynamicPropertyResponse> getConfigKeys() throws Exception {
        // The config type is resolved the same way as in setConfiguration.
        Class<DataSourceConfig> configurationClass = Reflections.getSuperClassGenericType(this.getClass(), 0);
        // newInstance needs an accessible no-arg constructor on the config class, and its
        // reflective exceptions surface through throws Exception. A fresh instance is built only
        // so that getConfigList has an object to read field annotations from.
        return this.getConfigList(configurationClass.newInstance());
    }

    /**
     * 获取实例属性字段信息
     *
     * @param obj 对象实例
     * @return 配置中定义的注解 AsInstanceDynamicProperty 参数拼装而成对象
     */
    private List<InstanceDynamicPropertyResponse> getConfigList(DataSourceConfig obj) {
        List<InstanceDynamicPropertyResponse> retList = Lists.newArrayList();

        // A null instance yields an empty list, never null.
        if (obj == null) {
            return retList;
        }
        Class tempClass = obj.getClass();
        while (tempClass != null) {// 当父类为null的时候说明到达了最上层的父类(Object类).
            tempClass = tempClass.getSuperclass(); // 得到父类
        }

        // getDeclaredFields sees only fields declared on the config class itself, in no guaranteed
        // order. Annotated fields inherited from a parent config class are therefore not listed.
        List<java.lang.reflect.Field> childFields = Arrays.asList(obj.getClass().getDeclaredFields());

        for (java.lang.reflect.Field field : childFields) {
            AsInstanceDynamicProperty propertyAnnotation = field.getAnnotation(AsInstanceDynamicProperty.class);
            // Unannotated fields are left out of the result entirely.
            if (propertyAnnotation == null) {
                continue;
            }
            String realName = field.getName();
            String showName = propertyAnnotation.showName();
            // isEmpty treats only null and "" as missing, so a showName of spaces is kept as is.
            // For example, a field jdbcUrl with no showName is listed with both names as jdbcUrl.
            if (StringUtils.isEmpty(showName)) {
                showName = realName;
            }

            InstanceDynamicPropertyResponse bean = new InstanceDynamicPropertyResponse();
            bean.setRealName(realName);
            bean.setShowName(showName);
            // The required flag is copied straight from the annotation with no further check.
            bean.setRequired(propertyAnnotation.required());
            retList.add(bean);
        }

        return retList;
    }

    /**
     * 初始化
     *
     * @throws Exception 调用异常
     */
    public abstract void init() throws Exception;

    /**
     * 销毁连接等资源
     */
    public abstract void destroy();

    /**
     * 测试数据源是否可用
     *
     * @throws Exception 调用异常
     */
    public abstract void test() throws Exception;

    /**
     * 获取该数据库类型下的所有规则
     */
    public abstract List<SchemeResultBean> findSchemes(String excludeSchemesSql) throws Exception;

    /**
     * 获取该时刻数据库规则下的所有表
     *
     * @param schema 规则
     */
    public abstract List<TableInfoResultBean> findTables(String schema, String[] tableType) throws Exception;

    /**
     * 获取特定数据源的特定表的字段列表
     *
     * @param tableName 表名称
     * @return 字段元信息
     */
    public abstract List<ColumnMeta> findColumns(String tableName) throws Exception;
    // endregion

    // region query execute
    public DataBean query(String queryStatement) throws Exception {
        // Taken before delegating so that the alert can report on the time spent processing this
        // query.
        long[] preTicks = SystemInfoUtil.getPrevTicks();
        try {
            return doQuery(queryStatement);
        } catch (Exception e) {
            log.error("查询失败", e);

            // dingTalkWarn casts index 0 of this array back to long[], so the ticks must stay in
            // that slot.
            Object[] dingParams = {preTicks};
            dingTalkWarn(queryStatement, dingParams, e);
            // Rethrows the original exception so the caller still fails. If dingTalkWarn itself
            // throws, that exception propagates in its place.
            throw e;
        }
    }

    protected abstract DataBean doQuery(String queryStatement) throws Exception;

    public DataBean query(String queryStatement, Object[] params) throws Exception {
        // Same wrapper as the single-argument query; params pass through to the subclass
        // untouched.
        long[] preTicks = SystemInfoUtil.getPrevTicks();
        try {
            return doQuery(queryStatement, params);
        } catch (Exception e) {
            log.error("查询失败", e);

            Object[] dingParams = {preTicks};
            dingTalkWarn(queryStatement, dingParams, e);
            throw e;
        }
    }

    protected abstract DataBean doQuery(String queryStatement, Object[] params) throws Exception;

    public void execute(String executeStatement) throws Exception {
        long[] preTicks = SystemInfoUtil.getPrevTicks();
        try {
            doExecute(executeStatement);
        } catch (Exception e) {
            // This overload only alerts and rethrows; nothing is logged here before the alert.
            Object[] dingParams = {preTicks};
            dingTalkWarn(executeStatement, dingParams, e);
            throw e;
        }
    }

    protected abstract void doExecute(String executeStatement) throws Exception;

    public void execute(String executeStatement, Object[] params) throws Exception {
        long[] preTicks = SystemInfoUtil.getPrevTicks();
        try {
            doExecute(executeStatement, params);
        } catch (Exception e) {
            log.error("执行失败", e);

            Object[] dingParams = {preTicks};
            dingTalkWarn(executeStatement, dingParams, e);
            throw e;
        }
    }

    protected abstract void doExecute(String executeStatement, Object[] params) throws Exception;

    public void export(DatasourceExcelExportRequest exportRequest) throws Exception {
        long[] preTicks = SystemInfoUtil.getPrevTicks();
        try {
            doExport(exportRequest);
        } catch (Exception e) {
            Object[] dingParams = {preTicks};
            // The request's query statement is what the alert shows as the failing statement.
            dingTalkWarn(exportRequest.getQueryStatement(), dingParams, e);
            throw e;
        }
    }

    protected abstract void doExport(DatasourceExcelExportRequest exportRequest) throws Exception;

    /**
     * 发现异常，发送钉钉消息
     */
    private void dingTalkWarn(String statement, Object[] params, Exception e) throws Exception {
        // Without a robot the alert is skipped with a warning, and the caller's catch block still
        // rethrows.
        if (dingTalkRobot == null) {
            log.warn("未设置钉钉机器人");
            return;
        }

        // 准备钉钉信息
        // 请求与处理时长
        long[] prevTicks = (long[]) params[0];
        // The user is read from RequestUserContext for the current request, so the alert names the
        // username and tenant code behind the statement.
        UserInfo userInfo = RequestUserContext.get();
        List<Map<String, String>> infoMaps = SystemInfoUtil.getAllInfo(prevTicks, statement, userInfo.getUsername(), userInfo.getTenantCode());
        // Appends this data source's own metrics from getDingMessageMetrics as one more section of
        // the message.
        infoMaps.add(this.getDingMessageMetrics());
        String title = "数据平台查询接口异常通报";
        String mdText = SystemInfoUtil.packMdDingMessage(e, infoMaps);

        // 请求发送信息
        DingClientUtil dingClientUtil = new DingClientUtil();
        dingClientUtil.sendMdMsg(dingTalkRobot, title, mdText);
    }

    /**
     * Unlike query, execute and export, this has no alerting wrapper, so a subclass's SQLException
     * reaches the caller directly.
     */
    public abstract void batchExecute(List<String> statements) throws SQLException;

    /**
     * 判断表是否存在
     * @param tableName 表名称
     */
    public abstract boolean tableExists(String tableName) throws Exception;

    // endregion

    // region get set
    public String getDatasourceId() {
        return datasourceId;
    }

    public void setDatasourceId(final String datasourceId) {
        this.datasourceId = datasourceId;
    }

    public String getDatasourceName() {
        return datasourceName;
    }

    public void setDatasourceName(final String datasourceName) {
        this.datasourceName = datasourceName;
    }

    public DataSourceConfig getConfiguration() {
        return configuration;
    }

    public boolean isDataPermissionSwitchOn() {
        return dataPermissionSwitchOn;
    }

    public void setDataPermissionSwitchOn(final boolean dataPermissionSwitchOn) {
        this.dataPermissionSwitchOn = dataPermissionSwitchOn;
    }

    public PermissionConvertService getPermissionConvertService() {
        return permissionConvertService;
    }

    public void setPermissionConvertService(final PermissionConvertService permissionConvertService) {
        this.permissionConvertService = permissionConvertService;
    }

    public DingTalkRobot getDingTalkRobot() {
        return dingTalkRobot;
    }

    public void setDingTalkRobot(final DingTalkRobot dingTalkRobot) {
        this.dingTalkRobot = dingTalkRobot;
    }
    // endregion
}

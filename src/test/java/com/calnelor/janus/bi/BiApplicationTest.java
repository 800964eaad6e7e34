package com.calnelor.janus.bi;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.calnelor.janus.bi.commons.datasourceinstance.service.params.DataSourceSaveParam;
import com.calnelor.janus.bi.commons.datasourceinstance.service.service.DatasourceInstanceManagerService;
import com.calnelor.janus.bi.commons.integration.platform.AuthSource;
import com.calnelor.janus.bi.commons.integration.user.beans.UserInfo;
import com.calnelor.janus.bi.commons.integration.user.utils.RequestUserContext;
import com.calnelor.janus.bi.commons.log.BILogAction;
import com.calnelor.janus.bi.commons.log.BILogBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.*;
import com.calnelor.janus.bi.commons.sql.parser.service.SqlBuilderService;
import com.calnelor.janus.bi.service.IDatasourceInstanceService;
import com.calnelor.janus.bi.service.codetype.CommonCodeService;
import com.calnelor.janus.bi.service.datapermission.PermissionConvertService;
import com.calnelor.janus.commons.integration.user.beans.UserModelPermission.DataPermission;
import com.calnelor.janus.commons.integration.user.beans.UserModelPermission.DataPermission.DataPermissionValue;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;

@SpringBootTest(classes = BiApplication.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
@ActiveProfiles("bi")
class BiApplicationTest {

    @Autowired JdbcTemplate jdbc;
    @Autowired BILogAction logAction;
    @Autowired DatasourceInstanceManagerService instances;
    @Autowired IDatasourceInstanceService instancesPlus;
    @Autowired CommonCodeService codes;
    @Autowired PermissionConvertService permission;
    @Autowired SqlBuilderService sqlBuilder;

    static final ObjectMapper JSON = new ObjectMapper();

    static <T> T bean(String json, Class<T> type) throws Exception {
        return JSON.readValue(json.replace('\'', '"'), type);
    }

    @AfterEach
    void clearUser() {
        RequestUserContext.remove();
    }

    UserInfo user(String tenant) {
        UserInfo user = new UserInfo();
        user.setTenantCode(tenant);
        user.setUsername("alice");
        user.setAuthSource(AuthSource.BI_LOGIN);
        RequestUserContext.set(user);
        return user;
    }

    @Test
    void logSaveJobMovesQueuedLogsIntoBiLog() throws Exception {
        String description = "query " + UUID.randomUUID();
        BILogBean log = bean("{'types':'QUERY','userName':'alice','requestUri':'/bi/query'}", BILogBean.class);
        log.setDescription(description);
        log.setOperateDate(new Date());
        logAction.recordLog(log);
        String sql = "SELECT COUNT(*) FROM bi_log WHERE description = ? AND user_name = 'alice' AND remote_uri = '/bi/query'";
        for (int i = 0; i < 100 && jdbc.queryForObject(sql, Integer.class, description) == 0; i++) {
            Thread.sleep(100);
        }
        assertThat(jdbc.queryForObject(sql, Integer.class, description)).isEqualTo(1);
    }

    @Test
    void datasourceInstancesAreSavedFoundAndDeletedPerTenant() throws Exception {
        String tenant = UUID.randomUUID().toString().substring(0, 8);
        user(tenant);
        String name = "orders-" + tenant;
        DataSourceSaveParam param = bean("{'name':'" + name + "','type':'JDBC','jdbcType':'MYSQL','available':true,"
                + "'attributes':{'url':'jdbc:mysql://127.0.0.1/orders','password':'s3cret'}}", DataSourceSaveParam.class);
        String id = instances.addDatasourceInstance(param);

        assertThat(instances.findDatasourceInstanceById(id).getAttributes()).containsEntry("password", "s3cret");
        assertThat(instances.findEncryptDatasourceInstanceByName(name).getAttributes().get("password")).isNotEqualTo("s3cret");
        assertThat(instances.findDatasourceInstancesByNameLike("orders")).hasSize(1);
        assertThat(instancesPlus.findDatasourceInstancesByNameLike("orders")).hasSize(1);
        assertThat(instances.findAvailableDatasourceInstances()).extracting("name").containsExactly(name);
        assertThatThrownBy(() -> instances.addDatasourceInstance(param)).hasMessageContaining(name);

        param.setAvailable(false);
        instances.updateDatasourceInstance(id, param);
        assertThat(instances.findAvailableDatasourceInstances()).isEmpty();
        assertThat(instances.findDatasourceInstanceByName(name).getAttributes()).containsEntry("password", "s3cret");

        instances.deleteDatasourceInstance(id);
        assertThat(instances.findDatasourceInstanceById(id)).isNull();
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM bi_worker_02_datasource_instance_attribute WHERE datasource_instance_id = ?",
                Integer.class, id)).isZero();
    }

    @Test
    void commonCodesAreListedInSortOrder() {
        jdbc.update("DELETE FROM bi_common_code WHERE type = 'chart'");
        jdbc.update("INSERT INTO bi_common_code (type, code, name, sort) VALUES ('chart','bar','Bar',2),('chart','line','Line',1)");
        assertThat(codes.findCommonCodesByType("chart")).extracting("code").containsExactly("line", "bar");
        assertThat(codes.findNameByTypeAndCode("chart", "bar")).isEqualTo("Bar");
    }

    @Test
    void convertPermissionAddsTheUsersFiltersToEachTable() throws Exception {
        DataPermission region = bean("{'tableRealName':'orders','fieldRealName':'region','dataPermissionValues':["
                + "{'selectType':'standardSelect','value':'east,west'},"
                + "{'selectType':'dateRange','ranges':[{'start':'2024-01-01','end':'2024-01-31'}]}],'fieldType':'datetime'}", DataPermission.class);
        user("t1").setPermissionParamS(Map.of("db1.orders", List.of(region)));
        assertThat(permission.convertPermission("db1", "mysql",
                "SELECT o.id, c.name FROM orders o LEFT JOIN customer c ON c.id = o.customer_id WHERE o.amount > 1"))
                .isEqualTo("SELECT o.id, c.name FROM orders o LEFT JOIN customer c ON c.id = o.customer_id WHERE o.amount > 1"
                        + " AND (o.region IN ('east', 'west') OR (DATE(o.region) >= '2024-01-01' AND DATE(o.region) <= '2024-01-31'))");
        DataPermission east = bean("{'tableRealName':'orders','fieldRealName':'region','dataPermissionValues':["
                + "{'selectType':'standardText','value':'east'}]}", DataPermission.class);
        user("t1").setPermissionParamS(Map.of("db1.orders", List.of(east)));
        assertThat(permission.convertPermission("db1", "mysql", "SELECT * FROM (SELECT * FROM orders) x"))
                .isEqualTo("SELECT * FROM (SELECT * FROM orders WHERE (orders.region = 'east')) x");
        assertThat(permission.convertPermission("db1", "mysql", "SELECT * FROM (SELECT id FROM customer) c JOIN orders o ON o.cid = c.id"))
                .isEqualTo("SELECT * FROM (SELECT id FROM customer) c JOIN orders o ON o.cid = c.id WHERE (o.region = 'east')");
        east.setTableRealName("orders");
        assertThat(permission.convertPermission("db1", "mysql", "SELECT a.id FROM orders a JOIN orders b ON b.pid = a.id"))
                .isEqualTo("SELECT a.id FROM orders a JOIN orders b ON b.pid = a.id WHERE (a.region = 'east') AND (b.region = 'east')");
        east.setDataPermissionValues(List.of(east.getDataPermissionValues().get(0), bean("{'selectType':'standardSelect','value':'ALL'}", DataPermissionValue.class)));
        assertThat(permission.convertPermission("db1", "mysql", "SELECT * FROM orders")).isEqualTo("SELECT * FROM orders");
        east.setDataPermissionValues(List.of(bean("{'selectType':'standardSelect','value':'ALL'}", DataPermissionValue.class)));
        assertThat(permission.convertPermission("db1", "mysql", "SELECT * FROM orders")).isEqualTo("SELECT * FROM orders");
    }

    @Test
    void sqlBuilderWritesDataCountAndSummarySql() throws Exception {
        List<QuerySelectBean> selects = List.of(bean("{'field':'o.region','alias':'r'}", QuerySelectBean.class),
                bean("{'field':'sum(o.amount)'}", QuerySelectBean.class));
        List<QueryJoinBean> joins = List.of(bean("{'type':'FULL JOIN','table':'customer c','conditions':[{'joinField':'c.id','fromField':'o.customer_id'}]}", QueryJoinBean.class));
        List<QueryFilterGroupBean> filters = List.of(bean("{'queryFilterBeans':[{'field':'o.region','values':['east']},"
                + "{'field':'o.day','ranges':[{'start':'2024-01-01','end':'2024-01-31'}]},{'field':'c.name','likeValue':'%a%'}]}", QueryFilterGroupBean.class));
        List<QueryOrderBean> orders = List.of(bean("{'type':'desc','index':'r'}", QueryOrderBean.class));
        DataBaseBean db = bean("{'jdbcDbDialect':'MYSQL'}", DataBaseBean.class);
        QueryPageBean page = bean("{'pageSize':10,'pageNum':3}", QueryPageBean.class);
        String summary = "select o.region as `r`, sum(o.amount) from orders o full outer join customer c on c.id = o.customer_id"
                + " where ((o.region = 'east' or (o.day >= '2024-01-01' and o.day <= '2024-01-31') or c.name like '%a%')"
                + " and o.region is not null) group by o.region order by r desc";
        assertThat(sqlBuilder.dataSql("orders o", selects, joins, List.of("o.region"), filters, List.of("o.region"), orders, page, db))
                .isEqualTo(summary + " limit 10 offset 20");
        assertThat(sqlBuilder.countSql("orders o", selects, joins, List.of("o.region"), filters, List.of("o.region"), orders, db))
                .isEqualTo("SELECT COUNT(1) AS CNT FROM (" + summary + ") AS FOO");
        assertThat(sqlBuilder.summarySql("orders o", selects, joins, List.of("o.region"), filters, List.of("o.region"), orders, db))
                .isEqualTo(summary);
    }
}

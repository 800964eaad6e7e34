package com.calnelor.janus.commons;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.calnelor.janus.commons.authority.usercenter.resourcecode.ResourceCodeClient;
import com.calnelor.janus.commons.authority.usercenter.resourcecode.ResourceCodeClientProvider;
import com.calnelor.janus.commons.datapermission.PermissionConvertService;
import com.calnelor.janus.commons.datapermission.impl.DataPermissionServiceImpl;
import com.calnelor.janus.commons.datapermission.impl.PermissionHandlerImpl;
import com.calnelor.janus.commons.disruptor.DisruptorWorker;
import com.calnelor.janus.commons.integration.user.beans.UserInfo;
import com.calnelor.janus.commons.integration.user.beans.UserModelPermission.DataPermission;
import com.calnelor.janus.commons.integration.user.utils.RequestUserContext;
import com.calnelor.janus.commons.webutils.ApplicationContextHolder;
import com.calnelor.janus.commons.zookeeper.ZookeeperClient;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.*;
import java.util.concurrent.*;
import org.apache.curator.framework.recipes.cache.NodeCache;
import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class JanusCommonsTest {

    @Test
    void disruptorWorkerHandsEveryTaskToItsWorkService() throws Exception {
        DisruptorWorker worker = DisruptorWorker.create(1);
        try {
            assertThat(worker.getWorkers()).isEqualTo(4);
            Queue<Integer> done = new ConcurrentLinkedQueue<>();
            CountDownLatch latch = new CountDownLatch(10);
            for (int i = 0; i < 10; i++) {
                worker.addTask(i, n -> { done.add(n); latch.countDown(); });
            }
            assertThat(latch.await(5, SECONDS)).isTrue();
            assertThat(done).containsExactlyInAnyOrder(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        } finally {
            worker.close();
        }
    }

    @Test
    void disruptorWorkersOutliveTasksThatFail() throws Exception {
        DisruptorWorker worker = DisruptorWorker.create(1);
        CountDownLatch latch = new CountDownLatch(1);
        for (int i = 0; i < worker.getWorkers(); i++) {
            worker.addTask(i, n -> { throw new IllegalStateException("task " + n); });
        }
        worker.addTask(-1, n -> latch.countDown());
        assertThat(latch.await(5, SECONDS)).isTrue();
        worker.close();
    }

    @Test
    void zookeeperClientCreatesUpdatesReadsAndNotifies() throws Exception {
        try (TestingServer server = new TestingServer()) {
            ZookeeperClient zk = ZookeeperClient.getInstance(server.getConnectString());
            zk.createNodeDeeplyIfNotExists("/janus/flows/a");
            zk.createNodeDeeplyIfNotExists("/janus/flows/a");
            assertThat(zk.lookupDataStr("/janus/flows/a")).isEmpty();
            BlockingQueue<String> seen = new LinkedBlockingQueue<>();
            NodeCache cache = zk.registerNodeCacheListener(seen::add, "/janus/flows/a");
            zk.updateNodeValue("/janus/flows/a", "v2");
            String value = seen.poll(5, SECONDS);
            while ("".equals(value)) {
                value = seen.poll(5, SECONDS);
            }
            assertThat(value).isEqualTo("v2");
            assertThat(zk.lookupDataStr("/janus/flows/a")).isEqualTo("v2");
            cache.close();
        }
    }

    @Test
    void resourceCodeClientsAreFoundByVersionInAnyCase() throws Exception {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            context.register(ApplicationContextHolder.class, ResourceCodeClientProvider.class);
            context.registerBean(ResourceCodeClient.class, () -> new ResourceCodeClient() {
                public String version() {
                    return "V2";
                }

                public Set<String> fetchResources(String token, String appId) {
                    return Set.of(appId + ":" + token);
                }
            });
            context.refresh();
            assertThat(context.getBean(ResourceCodeClientProvider.class).getInstance("V2").fetchResources("t", "app")).containsExactly("app:t");
        }
    }

    @Test
    void convertPermissionFiltersAJoinedTableUnderItsAlias() throws Exception {
        DataPermission level = new ObjectMapper().readValue(("{'tableRealName':'customer','fieldRealName':'level','dataPermissionValues':"
                + "[{'selectType':'numberRange','ranges':[{'start':1,'end':''},{'end':3}]}]}").replace('\'', '"'), DataPermission.class);
        UserInfo user = new UserInfo();
        user.setPermissionParamS(Map.of("db1.customer", List.of(level)));
        RequestUserContext.set(user);
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(DataPermissionServiceImpl.class, PermissionHandlerImpl.class)) {
            PermissionConvertService permission = context.getBean(PermissionConvertService.class);
            assertThatThrownBy(() -> permission.convertPermission("db1", "", "SELECT 1")).hasMessage("数据库配置错误");
            assertThat(permission.convertPermission("db1", "mysql", "SELECT o.id FROM orders o JOIN customer c ON c.id = o.cid"))
                    .isEqualTo("SELECT o.id FROM orders o JOIN customer c ON c.id = o.cid WHERE ((c.level >= '1') OR (c.level <= '3'))");
            level.setTableRealName("customer");
            assertThat(permission.convertPermission("db1", "mysql", "SELECT c.id FROM customer c JOIN customer p ON p.id = c.pid"))
                    .isEqualTo("SELECT c.id FROM customer c JOIN customer p ON p.id = c.pid WHERE ((c.level >= '1') OR (c.level <= '3'))"
                            + " AND ((p.level >= '1') OR (p.level <= '3'))");
            level.setTableRealName("customer");
            assertThat(permission.convertPermission("db1", "mysql", "SELECT id FROM orders o UNION SELECT id FROM customer c"))
                    .isEqualTo("SELECT id FROM orders o UNION SELECT id FROM customer c WHERE ((c.level >= '1') OR (c.level <= '3'))");
            level.setTableRealName("customer");
            level.getDataPermissionValues().get(0).getRanges().get(1).setEnd(null);
            assertThat(permission.convertPermission("db1", "mysql", "SELECT id FROM customer c"))
                    .isEqualTo("SELECT id FROM customer c WHERE ((c.level >= '1'))");
        } finally {
            RequestUserContext.remove();
        }
    }
}

/*
 * Declares the Spring beans of the Janus framework. These cover web request interception,
 * persistence of access records and their consumers, command handlers, and the sealed-message
 * event bus and listeners. They also include big-data temporary storage with its dispatcher, and
 * the async executor for sealed events. Setting janus.access.persist=db turns on the JDBC
 * template, both access repositories, the database consumer and every big-data bean. Without it,
 * the log consumer is used and beans that take those repositories as optional receive null. Each
 * bean is built with new and given its collaborators through setters before it is returned.
 */
package com.calnelor.janus.framework.config;

import com.calnelor.janus.config.core.config.HttpConfig;
import com.calnelor.janus.config.core.monitor.JanusUploader;
import com.calnelor.janus.framework.cmd.BigDataCommandLine;
import com.calnelor.janus.framework.cmd.JanusCmdListener;
import com.calnelor.janus.framework.cmd.SysCmdHandler;
import com.calnelor.janus.framework.event.BigDataDispatcher;
import com.calnelor.janus.framework.event.DefaultSealedMessageEventListener;
import com.calnelor.janus.framework.event.EventInitListener;
import com.calnelor.janus.framework.event.HttpSendMsgConfigHandler;
import com.calnelor.janus.framework.event.InternalListener;
import com.calnelor.janus.framework.event.ProjectClientInitHandler;
import com.calnelor.janus.framework.event.SealedMessageEventBus;
import com.calnelor.janus.framework.record.cmd.QueryPageListCmdHandler;
import com.calnelor.janus.framework.record.cmd.RequestRecordDetailCmdHandler;
import com.calnelor.janus.framework.record.cmd.RequestRetryCmdHandler;
import com.calnelor.janus.framework.record.init.AccessRecordConsumerInit;
import com.calnelor.janus.framework.record.init.ProjectCacheHandler;
import com.calnelor.janus.framework.record.interceptor.BigRequestInterceptor;
import com.calnelor.janus.framework.record.interceptor.RequestInterceptor;
import com.calnelor.janus.framework.record.interceptor.WebFilter;
import com.calnelor.janus.framework.record.interceptor.WebMvcConfig;
import com.calnelor.janus.framework.record.portal.AccessContentRepository;
import com.calnelor.janus.framework.record.portal.AccessRecordConsumer;
import com.calnelor.janus.framework.record.portal.AccessRecordRepository;
import com.calnelor.janus.framework.record.portal.AccessRecordServiceImpl;
import com.calnelor.janus.framework.record.portal.BigDataTmpRepository;
import com.calnelor.janus.framework.record.portal.DbAccessRecordConsumer;
import com.calnelor.janus.framework.record.portal.LogAccessRecordConsumer;
import com.calnelor.janus.framework.record.portal.RecordRetryHandler;
import com.calnelor.janus.framework.record.service.AccessRecordService;

import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.task.AsyncTaskExecutor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@SuppressWarnings("ALL")
@Configuration
public class CusConfiguration {

    /**
     * Bean name of the executor declared at the end; other code can refer to the bean through this
     * constant instead of repeating the string.
     */
    public static final String TASK_EXECUTOR_NAME = "sealedEventTaskExecutor";

    /**
     * Queue capacity used when HttpConfig's pool queue size is zero or negative.
     */
    private static final int QUEUE_SIZE = 50;

    /**
     * 注册请求拦截器
     *
     * @return
     */
    @Bean
    public RequestInterceptor requestInterceptor(ProjectCacheHandler projectCacheHandler, HttpConfig httpConfig) {
        // The interceptor is later handed to WebMvcConfig in createWebMvcConfig, and it shares the
        // single ProjectCacheHandler bean.
        RequestInterceptor requestInterceptor = new RequestInterceptor();
        requestInterceptor.setProjectCacheHandler(projectCacheHandler);
        requestInterceptor.setHttpConfig(httpConfig);
        return requestInterceptor;
    }

    /**
     * Built only in db mode and only when the application has not defined its own template. Both
     * access repositories and the big-data temp repository take this template.
     */
    @ConditionalOnMissingBean(NamedParameterJdbcTemplate.class)
    @Bean
    @ConditionalOnProperty(prefix = "janus.access", name = "persist", havingValue = "db")
    public NamedParameterJdbcTemplate namedParameterJdbcTemplate(DataSource dataSource) {
        NamedParameterJdbcTemplate template = new NamedParameterJdbcTemplate(dataSource);
        return template;
    }

    /**
     * In db mode, access records go to the database consumer.
     */
    @Bean
    @ConditionalOnProperty(prefix = "janus.access", name = "persist", havingValue = "db")
    public AccessRecordConsumer dbAccConsumer() {
        return new DbAccessRecordConsumer();
    }

    /**
     * Declared after dbAccConsumer so that, in db mode, the missing-bean check finds the database
     * consumer and skips this one. In any other mode, records go to the log consumer.
     */
    @Bean
    @ConditionalOnMissingBean(AccessRecordConsumer.class)
    public AccessRecordConsumer logAccConsumer() {
        return new LogAccessRecordConsumer();
    }

    /**
     * 配置过滤拦截
     *
     * @param httpConfig
     * @return
     */
    @Bean
    @ConditionalOnProperty(prefix = "janus.webfilter", name = "enable", havingValue = "true", matchIfMissing = false)
    FilterRegistrationBean<WebFilter> myFilterFilterRegistrationBean(HttpConfig httpConfig, ProjectCacheHandler projectCacheHandler) {
        FilterRegistrationBean<WebFilter> filterRegist = new FilterRegistrationBean<WebFilter>();
        WebFilter webFilter = new WebFilter();
        filterRegist.setFilter(webFilter);
        filterRegist.setOrder(-1);
        filterRegist.setUrlPatterns(Collections.singletonList("/*"));
        return filterRegist;
    }

    /**
     * BigRequestInterceptor is optional and exists only in db mode, so outside it WebMvcConfig
     * receives null.
     */
    @Bean
    WebMvcConfig createWebMvcConfig(RequestInterceptor requestInterceptor, HttpConfig httpConfig, @Autowired(required = false) BigRequestInterceptor bigRequestInterceptor) {
        WebMvcConfig bean = new WebMvcConfig();
        bean.setRequestInterceptor(requestInterceptor);
        bean.setHttpConfig(httpConfig);
        bean.setBigRequestInterceptor(bigRequestInterceptor);
        return bean;
    }

    /**
     * The database repositories exist only in db mode; accessRecordService takes them as optional.
     */
    @ConditionalOnProperty(prefix = "janus.access", name = "persist", havingValue = "db")
    @Bean
    public AccessContentRepository accessContentRepository(NamedParameterJdbcTemplate namedPrmtrJdbcTemplate, HttpConfig coreConfig) {
        AccessContentRepository accessContentRepository = new AccessContentRepository();
        accessContentRepository.setNamedPrmtrJdbcTemplate(namedPrmtrJdbcTemplate);
        accessContentRepository.setCoreConfig(coreConfig);
        return accessContentRepository;
    }

    @ConditionalOnProperty(prefix = "janus.access", name = "persist", havingValue = "db")
    @Bean
    public AccessRecordRepository accessRecordRepository(NamedParameterJdbcTemplate namedPrmtrJdbcTemplate, HttpConfig coreConfig) {
        AccessRecordRepository accessRecordRepository = new AccessRecordRepository();
        accessRecordRepository.setNamedPrmtrJdbcTemplate(namedPrmtrJdbcTemplate);
        accessRecordRepository.setHttpConfig(coreConfig);
        return accessRecordRepository;
    }

    /**
     * In db mode, this startup runner launches the big-data dispatcher on its own thread once the
     * application has started.
     */
    @Bean
    @ConditionalOnProperty(prefix = "janus.access", name = "persist", havingValue = "db")
    public BigDataCommandLine createBigDataCmdLine(BigDataDispatcher bigDataDispatcher){
        BigDataCommandLine bigDataCommandLine = new BigDataCommandLine();
        bigDataCommandLine.setBigDataDispatcher(bigDataDispatcher);
        return bigDataCommandLine;
    }

    /**
     * Both repositories are optional and are null outside db mode. The bean is skipped when the
     * application supplies its own AccessRecordService.
     */
    @Bean
    @ConditionalOnMissingBean(AccessRecordService.class)
    public AccessRecordService accessRecordService(@Autowired(required = false) AccessRecordRepository accessRecordRepository,
                                                   @Autowired(required = false) AccessContentRepository accessContentRepository,
                                                   ServerProperties serverProperties, HttpConfig coreConfig) {
        AccessRecordServiceImpl accessRecordService = new AccessRecordServiceImpl();
        accessRecordService.setAccessRecordRepository(accessRecordRepository);
        accessRecordService.setAccessContentRepository(accessContentRepository);
        accessRecordService.setServerProperties(serverProperties);
        accessRecordService.setCoreConfig(coreConfig);
        return accessRecordService;
    }

    /**
     * RecordRetryHandler is optional, so the retry handler gets null when no such bean exists.
     */
    @Bean
    public RequestRetryCmdHandler requestRetryCmdHandler(JanusUploader janusUploader, AccessRecordService accessRecordService
            ,@Autowired(required = false) RecordRetryHandler recordRetryHandler) {
        RequestRetryCmdHandler requestRetryCmdHandler = new RequestRetryCmdHandler();
        requestRetryCmdHandler.setJanusUploader(janusUploader);
        requestRetryCmdHandler.setAccessRecordService(accessRecordService);
        requestRetryCmdHandler.setRecordRetryHandler(recordRetryHandler);
        return requestRetryCmdHandler;
    }

    /**
     * This handler, the retry handler and the page-query handler share the same JanusUploader and
     * AccessRecordService beans.
     */
    @Bean
    public RequestRecordDetailCmdHandler requestRecordDetailHd(JanusUploader janusUploader, AccessRecordService accessRecordService) {
        RequestRecordDetailCmdHandler requestRecordDetailHd = new RequestRecordDetailCmdHandler();
        requestRecordDetailHd.setJanusUploader(janusUploader);
        requestRecordDetailHd.setAccessRecordService(accessRecordService);
        return requestRecordDetailHd;
    }

    @Bean
    public QueryPageListCmdHandler queryPageListCmdHandler(JanusUploader janusUploader, AccessRecordService accessRecordService) {
        QueryPageListCmdHandler queryPageListCmdHandler = new QueryPageListCmdHandler();
        queryPageListCmdHandler.setJanusUploader(janusUploader);
        queryPageListCmdHandler.setAccessRecordService(accessRecordService);
        return queryPageListCmdHandler;
    }

    /**
     * Built with no collaborators; requestInterceptor receives this same instance.
     */
    @Bean
    public ProjectCacheHandler projectCacheHandler() {
        ProjectCacheHandler projectHandler = new ProjectCacheHandler();
        return projectHandler;
    }

    /**
     * Receives whichever AccessRecordConsumer the conditions above left: the database consumer in
     * db mode, the log consumer otherwise.
     */
    @Bean
    public AccessRecordConsumerInit accessStarter(AccessRecordConsumer accessRecordConsumer, HttpConfig httpConfig, JanusUploader janusUploader) {
        AccessRecordConsumerInit accessStarter = new AccessRecordConsumerInit();
        accessStarter.setHttpConfig(httpConfig);
        accessStarter.setAccessRecordConsumer(accessRecordConsumer);
        accessStarter.setJanusUploader(janusUploader);
        return accessStarter;
    }


    /**
     * Big-data temporary storage exists only in db mode. It feeds BigRequestInterceptor and
     * BigDataDispatcher, and InternalListener takes it as optional.
     */
    @Bean
    @ConditionalOnProperty(prefix = "janus.access", name = "persist", havingValue = "db")
    public BigDataTmpRepository bigDataTmpRepository(NamedParameterJdbcTemplate namedPrmtrJdbcTemplate) {
        BigDataTmpRepository bigDataTmpRepository = new BigDataTmpRepository();
        bigDataTmpRepository.setNamedPrmtrJdbcTemplate(namedPrmtrJdbcTemplate);
        return bigDataTmpRepository;
    }

    @Bean
    @ConditionalOnProperty(prefix = "janus.access", name = "persist", havingValue = "db")
    public BigRequestInterceptor bigDataRequest(BigDataTmpRepository bigDataTmpRepository) {
        BigRequestInterceptor bigRequestInterceptor = new BigRequestInterceptor();
        bigRequestInterceptor.setBigDataTmpRepository(bigDataTmpRepository);
        return bigRequestInterceptor;
    }

    /**
     * BigDataTmpRepository is optional, so outside db mode the listener is given null.
     */
    @Bean
    public InternalListener internalListener(@Autowired ApplicationEventPublisher eventPublisher, @Autowired(required = false) BigDataTmpRepository bigDataTmpRepository) {
        InternalListener internalListener = new InternalListener(eventPublisher);
        internalListener.setBigDataTmpRepository(bigDataTmpRepository);
        return internalListener;
    }

    /**
     * DependsOn forces the eventInitListener bean to be created first. The handler then gets the
     * InternalListener bean as its message listener, plus the shared event bus and publisher.
     */
    @DependsOn("eventInitListener")
    @Bean
    public ProjectClientInitHandler projectClientInitHandler(InternalListener internalListener, HttpConfig httpConfig, SealedMessageEventBus eventBus, ApplicationEventPublisher eventPublisher) {
        ProjectClientInitHandler projectClientInitHandler = new ProjectClientInitHandler();
        projectClientInitHandler.setMessageListener(internalListener);
        projectClientInitHandler.setHttpConfig(httpConfig);
        projectClientInitHandler.setSealedMessageEventBus(eventBus);
        projectClientInitHandler.setEventPublisher(eventPublisher);
        return projectClientInitHandler;
    }

    @Bean
    public EventInitListener eventInitListener(){
        EventInitListener eventInit = new EventInitListener();
        return eventInit;
    }

    /**
     * Created as its own bean and then handed to the event bus in sealedMessageEventBus.
     */
    @Bean
    public DefaultSealedMessageEventListener defaultSealedMessageEventListener() {
        DefaultSealedMessageEventListener messageEventBus = new DefaultSealedMessageEventListener();
        return messageEventBus;
    }

    @Bean
    public SealedMessageEventBus sealedMessageEventBus(DefaultSealedMessageEventListener defaultSealedMessageEventListener, @Autowired JanusUploader janusUploader) {
        SealedMessageEventBus messageEventBus = new SealedMessageEventBus();
        messageEventBus.setDefaultSealedMessageEventListener(defaultSealedMessageEventListener);
        messageEventBus.setJanusUploader(janusUploader);
        return messageEventBus;
    }

    @Bean
    public JanusCmdListener janusCmdListener() {
        JanusCmdListener janusCmdListener = new JanusCmdListener();
        return janusCmdListener;
    }

    /**
     * Gets the same JanusUploader and HttpConfig beans used by the other command handlers and by
     * the access starter.
     */
    @Bean
    public SysCmdHandler createSysCmdHander(JanusUploader janusUploader, HttpConfig httpConfig) {
        SysCmdHandler sysCmdHandler = new SysCmdHandler();
        sysCmdHandler.setJanusUploader(janusUploader);
        sysCmdHandler.setHttpConfig(httpConfig);
        return sysCmdHandler;
    }

    @Bean
    public HttpSendMsgConfigHandler createHttpSendMsgHandler() {
        HttpSendMsgConfigHandler httpSendMsgConfigHandler = new HttpSendMsgConfigHandler();
        return httpSendMsgConfigHandler;
    }

    /**
     * Created only in db mode, where createBigDataCmdLine starts it after startup. It shares the
     * temp repository and the ApplicationEventPublisher with the other big-data beans.
     */
    @Bean
    @ConditionalOnProperty(prefix = "janus.access", name = "persist", havingValue = "db")
    public BigDataDispatcher creatBigDataDispatcher(ApplicationEventPublisher eventPublisher, BigDataTmpRepository bigDataTmpRepository,HttpConfig httpConfig){
        BigDataDispatcher bigDataDispatcher = new BigDataDispatcher();
        bigDataDispatcher.setEventPublisher(eventPublisher);
        bigDataDispatcher.setBigDataTmpRepository(bigDataTmpRepository);
        bigDataDispatcher.setHttpConfig(httpConfig);
        return bigDataDispatcher;
    }

    /**
     * The pool has a fixed size: core and max both equal threadnum. A threadnum of zero or less is
     * replaced by 10 and written back into HttpConfig, so later readers of that config also see
     * 10. Queue capacity takes poolQueueSize when it is positive and 50 otherwise; for example,
     * threadnum 0 and poolQueueSize 0 give 10 threads and a 50-slot queue.
     */
    @Bean(CusConfiguration.TASK_EXECUTOR_NAME)
    public AsyncTaskExecutor getAsyncExecutor(HttpConfig httpConfig) {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        if(httpConfig.getThreadnum() <= 0){
            httpConfig.setThreadnum(10);
        }
        executor.setCorePoolSize(httpConfig.getThreadnum());
        executor.setMaxPoolSize(httpConfig.getThreadnum());
        executor.setQueueCapacity(httpConfig.getPoolQueueSize()>0?httpConfig.getPoolQueueSize(): QUEUE_SIZE);
        // Keep-alive affects only threads above the core size, and here core equals max.
        executor.setKeepAliveSeconds(60);
        executor.setThreadNamePrefix("sealedEventAsyncExecutor-");
        // On shutdown, queued and running tasks get up to 60 seconds to finish.
        executor.setWaitForTasksToCompleteOnShutdown(true);
        executor.setAwaitTerminationSeconds(60);
        // When all threads are busy and the queue is full, the thread that submitted the task runs
        // it itself, so the task is not dropped.
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
        executor.initialize();

        return executor;
    }
}

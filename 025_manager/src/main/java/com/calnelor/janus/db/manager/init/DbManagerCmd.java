/*
 * Runs once at Spring Boot startup and has the injected DbSynCacheManager upload the tables.
 * setDbSynCacheManager must be called before run, or run fails with a NullPointerException.
 */
package com.calnelor.janus.db.manager.init;

import com.calnelor.janus.db.manager.cache.DbSynCacheManager;

import org.springframework.boot.CommandLineRunner;

/**
 * 系统初始化时处理任务
 */
public class DbManagerCmd implements CommandLineRunner {
    private DbSynCacheManager dbSynCacheManager;
    @Override
    public void run(String... args) throws Exception {
        dbSynCacheManager.uploadTable2Cloud();
    }

    public void setDbSynCacheManager(DbSynCacheManager dbSynCacheManager) {
        this.dbSynCacheManager = dbSynCacheManager;
    }
}

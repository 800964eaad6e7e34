/*
 * Runs repeated synchronisation for one named database: after a startup delay it builds one
 * DbTableSynTask with the given handler and calls doSynTask in a loop while the stop flag is
 * false, pausing longer after each unsuccessful round.
 */
package com.calnelor.janus.dbsyn.thread;

import com.calnelor.janus.dbsyn.enums.SynResult;
import com.calnelor.janus.dbsyn.handle.DataBatchHandler;
import com.calnelor.janus.dbsyn.task.DbTableSynTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbTableSynThread implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(DbTableSynThread.class);
    private DataBatchHandler dataBatchHandler;
    private String dbName;
    private boolean stop = false;

    public DbTableSynThread(String dbName, DataBatchHandler dataBatchHandler) {
        this.dbName = dbName;
        this.dataBatchHandler = dataBatchHandler;
    }

    @Override
    public void run() {
        try {
            // Waits 20 seconds before the first round; an interrupt is printed and the method
            // carries on anyway.
            Thread.sleep(20000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        log.info("开启表[{}]定时同步功能", dbName);
        DbTableSynTask synTask = new DbTableSynTask(dbName, dataBatchHandler);
        int sleepTick = 0;
        while (!stop) {
            SynResult result = synTask.doSynTask();
            if (result != SynResult.SUCCESS) {
                // back off one more second after each unsuccessful run, restarting after 600
                sleepTick++;
                try {
                    // The third consecutive failure sleeps 3000 ms.
                    Thread.sleep(1000 * sleepTick);
                } catch (Exception e) {
                }
                // The counter resets only after a 601-second wait, so the next failure waits 1
                // second again.
                if (sleepTick > 600) {
                    sleepTick = 0;
                }
            } else {
                // Success resets the counter and starts the next round with no pause.
                sleepTick = 0;
            }
        }
        log.error(dbName + "定时数据同步任务结束");
    }

}

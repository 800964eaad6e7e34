/*
 * Buffers replay details that are to be marked with an error memo and writes them to the database
 * in batches from a background thread. add copies each DTO and memo into a MessageReplayDetail and
 * puts it on a static bounded queue that every instance shares. The thread started in the
 * constructor runs timeToDoSave. Each of its passes calls doSave, which drains up to maxSaveCount
 * entries and passes them to the DAO's error batch update.
 */
package com.calnelor.janus.message.portal.handler;

import com.calnelor.janus.message.common.dto.query.RedisMessageReplayDetailDto;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.dao.MessageReplayDao;
import com.calnelor.janus.message.entity.MessageReplayDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReplayMessageTaskUpdateErrorHandler {

    private static final Logger log = LoggerFactory.getLogger(ReplayMessageTaskUpdateErrorHandler.class);

    @Autowired
    MessageReplayDao messageReplayDao;

    /**
     * 初始容量大小
     */
    private static final int INIT_SIZE = 5000;

    /**
     * 创建线程 开启定时保存方法
     */
    public ReplayMessageTaskUpdateErrorHandler() {
        // The thread is started once for each constructed instance and runs timeToDoSave with no
        // stop condition.
        new Thread(this::timeToDoSave).start();
    }

    /**
     * 待更新的消息回放明细
     */
    private static final BlockingQueue<MessageReplayDetail> messageReplayDetails = new ArrayBlockingQueue<MessageReplayDetail>(INIT_SIZE);

    /**
     * 每次最大存入条数
     */
    private int maxSaveCount = 1000;


    public void add(RedisMessageReplayDetailDto replayDetailDto, String memo) {

        MessageReplayDetail messageReplayDetail = XBeanUtils.copyBeanNoException(replayDetailDto, MessageReplayDetail.class);
        messageReplayDetail.setMemo(memo);

        // Logs when fewer than 1250 (5000 / 4) free slots remain, which means more than 3750
        // entries are waiting. The figure logged is the free slot count, and the entry is still
        // queued afterwards.
        if (messageReplayDetails.remainingCapacity() < (INIT_SIZE / 4)) {
            String errorMess = "更新回放消息异常状态接收缓存积压数:" + messageReplayDetails.remainingCapacity()
                    + ",超过阈值:" + (INIT_SIZE / 4) + "\n";
            log.error(errorMess);
        }
        // ArrayBlockingQueue.add throws IllegalStateException instead of blocking when all 5000
        // slots are full, so the caller sees the failure.
        messageReplayDetails.add(messageReplayDetail);
    }

    /**
     * 执行保存
     */
    public void doSave() {
        try {
            List<MessageReplayDetail> messageReplayDetailList = new ArrayList<>();
            // drainTo removes at most 1000 entries in queue order, and anything beyond that stays
            // for the next pass.
            messageReplayDetails.drainTo(messageReplayDetailList, maxSaveCount);


            if (CollectionUtils.isNotEmpty(messageReplayDetailList)) {
                messageReplayDao.updateBatchErrMessageReplayDetails(messageReplayDetailList);
            }


        } catch (Exception e) {
            // A failed batch update is only logged, and the entries already drained are not put
            // back on the queue.
            log.error("错误处理消息回放任务放入队列失败", e);
        }
    }

    /**
     * 定时执行保存
     */
    public void timeToDoSave() {
        // While more than 1000 entries wait, the sleep is skipped so passes drain the backlog back
        // to back; otherwise each pass waits 3 seconds first. An interrupt is logged and the loop
        // still goes on to doSave.
        while (true) {
            //判断存储条数达到阈值
            if (messageReplayDetails.size() > maxSaveCount) {

                log.info("==================messageTraceMaxSaveCount==================");
            } else {
                try {
                    //该线程睡眠3s
                    TimeUnit.SECONDS.sleep(3);
                } catch (InterruptedException e) {
                    log.error("中断异常");
                }
            }
            doSave();
        }

    }
}

/*
 * Rebuilds a message that arrives split into numbered pieces and publishes it as a
 * SealedMessageEvent. run takes tasks from the shared static queue and compares each task's
 * expected split count with the pieces stored in the repository. When pieces are missing, it
 * fetches them one by one through fetchBigData. If the task is still incomplete, it goes back on
 * the queue with a higher retry count. Once complete, buildAndSendMsg either appends the
 * Base64-decoded pieces to a file under tempfile or joins, hex-decodes and unpacks them into a
 * string body. The three setters must be called before run, which loops until its thread is
 * interrupted.
 */
package com.calnelor.janus.framework.event;

import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.apollo.utils.FileBytesUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.config.core.config.HttpConfig;
import com.calnelor.janus.config.core.util.JanusHttpUtil;
import com.calnelor.janus.framework.event.dto.BigDataTmpDto;
import com.calnelor.janus.framework.record.domain.BigRequestTmpDto;
import com.calnelor.janus.framework.record.portal.BigDataTmpRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;

/**
 * 大报文事件通知
 */
public class BigDataDispatcher {
    private static final Logger log = LoggerFactory.getLogger(BigDataDispatcher.class);
    /**
     * Bounded at 1000 tasks; offer, used for every requeue here, returns false instead of waiting
     * when the queue is full.
     */
    public static final BlockingQueue<BigDataTmpDto> BIG_DATA_TMP_QUEUE = new ArrayBlockingQueue<BigDataTmpDto>(1000);
    private ApplicationEventPublisher eventPublisher;
    private BigDataTmpRepository bigDataTmpRepository;
    private HttpConfig httpConfig;

    /**
     * Starting from a retry count of 0, a task is handled at counts 0 through 100, which is 101
     * passes, and is discarded when it is taken with count 101.
     */
    private static final int MAX_RETRY_TIMES = 100;

    public void run() {
        while (true) {
            BigDataTmpDto bigDataTmpDto = null;
            try {
                bigDataTmpDto = BIG_DATA_TMP_QUEUE.take();
                if(bigDataTmpDto.getRetryTimes() > MAX_RETRY_TIMES) {
                    //报错跳过
                    continue;
                }
                int existCount = bigDataTmpRepository.countByTaskId(bigDataTmpDto.getTaskId());
                // Every piece is already stored, so the message is assembled at once and nothing
                // is fetched.
                if(bigDataTmpDto.getSplitCount() == existCount) {
                    buildAndSendMsg(bigDataTmpDto);
                } else {
                    TimeUnit.SECONDS.sleep(1L);
                    List<BigRequestTmpDto> dataDetails = bigDataTmpRepository.getByTaskId(bigDataTmpDto.getTaskId(), false);
                    // With no stored pieces at all, nothing is fetched and the task is simply
                    // requeued, so fetching starts only after at least one piece exists.
                    if(CollectionUtils.isEmpty(dataDetails)) {
                        bigDataTmpDto.setRetryTimes(bigDataTmpDto.getRetryTimes() + 1);
                        BIG_DATA_TMP_QUEUE.offer(bigDataTmpDto);
                        continue;
                    }
                    // Piece indexes run from 0 to splitCount minus 1; for example, splitCount 3
                    // with stored indexes 0 and 2 fetches only index 1.
                    List<Integer> existIndexs = dataDetails.stream().map(d -> d.getTaskIndex()).collect(Collectors.toList());
                    for(int i = 0; i < bigDataTmpDto.getSplitCount(); i ++) {
                        if(!existIndexs.contains(i)) {
                            //网络请求接口接受数据
                            BigRequestTmpDto bigRequestTmpDto = fetchBigData(bigDataTmpDto.getTaskId(), i);
                            // A null result means the fetch failed; the piece stays missing and
                            // the recount below sends the task back with one more retry.
                            if(bigRequestTmpDto != null) {
                                bigDataTmpRepository.saveBigDataTmp(bigRequestTmpDto);
                            }
                        }
                    }
                    existCount = bigDataTmpRepository.countByTaskId(bigDataTmpDto.getTaskId());
                    if(bigDataTmpDto.getSplitCount() == existCount) {
                        buildAndSendMsg(bigDataTmpDto);
                    } else {
                        bigDataTmpDto.setRetryTimes(bigDataTmpDto.getRetryTimes() + 1);
                        BIG_DATA_TMP_QUEUE.offer(bigDataTmpDto);
                    }
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag, puts the current task back without counting a
                // retry, and ends the loop; this is the only way run returns.
                Thread.currentThread().interrupt();
                if(bigDataTmpDto != null) {
                    BIG_DATA_TMP_QUEUE.offer(bigDataTmpDto);
                }
                return;
            } catch (Exception e) {
                //记录异常并重新入队,保证循环继续
                log.error(ErrorUtil.getStackMsg(e));
                // Any other failure counts as a retry, so a task that keeps failing eventually
                // passes MAX_RETRY_TIMES.
                if(bigDataTmpDto != null) {
                    bigDataTmpDto.setRetryTimes(bigDataTmpDto.getRetryTimes() + 1);
                    BIG_DATA_TMP_QUEUE.offer(bigDataTmpDto);
                }
            }
        }
    }

    private void buildAndSendMsg(BigDataTmpDto bigDataTmpDto) {
        SealedMessage.Header header = JacksonUtil.getInstance().fromJson(bigDataTmpDto.getHeader(), SealedMessage.Header.class);
        // A non-blank janus_transfer_file_name entry in the header's others map selects file
        // output; otherwise the body is rebuilt in memory.
        String fileName = (String)header.getOthers().get("janus_transfer_file_name");
        if(StringUtils.isNotBlank(fileName)) {
            //需要生成文件,根据taskId查询所有的明细并进行Base64解码,然后二进制拼接生成文件
            List<BigRequestTmpDto> dataDetails = bigDataTmpRepository.getByTaskId(bigDataTmpDto.getTaskId(), false);
            //生成临时文件目录
            String bPath = "tempfile";
            // The relative path resolves against the process working directory.
            File fb = new File(bPath);
            if (!fb.isDirectory() || !fb.exists()) {
                fb.mkdir();
            }
            String outputPath = bPath + File.separator + fileName;
            // The canonical-path check rejects names such as ../x that resolve outside tempfile;
            // no event is published in that case.
            if (!isInsideDirectory(fb, new File(outputPath))) {
                log.error("文件名不合法:{}", fileName);
                return;
            }
            // Any earlier file of the same name is removed first, because every piece below is
            // appended.
            new File(outputPath).delete();
            //开始遍历并追加写入文件
            for(BigRequestTmpDto bigData : dataDetails) {
                BigRequestTmpDto tmpDto = bigDataTmpRepository.queryOne(bigData.getTaskId(), bigData.getTaskIndex());
                byte[] fileBytes = Base64.getDecoder().decode(tmpDto.getContent());
                // Pieces are appended in the order the repository returns them; a write failure
                // stops assembly, and no event is published.
                try(OutputStream outputStream = new FileOutputStream(outputPath, true)) {
                    outputStream.write(fileBytes);
                } catch (Exception e) {
                    log.error(ErrorUtil.getStackMsg(e));
                    return;
                }
            }
            //拼接好了、开始生成real sealed message
            SealedMessage realSealedMessage = new SealedMessage(header, new SealedMessage.Payload(outputPath));
            SealedMessageEvent sealedMessageEvent = new SealedMessageEvent(this, realSealedMessage);
            eventPublisher.publishEvent(sealedMessageEvent);
        } else {
            //小文件走的内存逻辑
            List<BigRequestTmpDto> dataDetails = bigDataTmpRepository.getByTaskId(bigDataTmpDto.getTaskId());
            StringBuilder stringBuilder = new StringBuilder();
            dataDetails.forEach(bq -> stringBuilder.append(bq.getContent()));
            // The pieces are joined as text first and only then hex-decoded as a whole, so a piece
            // boundary may fall anywhere in the hex string.
            byte[] decodeChar = FileBytesUtil.hexStringToByte(stringBuilder.toString());
            byte[] ungzipBody = FileBytesUtil.unjzlib(decodeChar);
            // new String without a charset decodes using the platform default charset.
            String realBody = new String(ungzipBody);
            SealedMessage realSealedMessage = new SealedMessage(header, new SealedMessage.Payload(realBody));
            SealedMessageEvent sealedMessageEvent = new SealedMessageEvent(this, realSealedMessage);
            eventPublisher.publishEvent(sealedMessageEvent);
            log.info("业务代码:{} ID:{}:事件发送完成",realSealedMessage.getHeader().getPayLoadId(), realSealedMessage.getHeader().getMsgId());
        }
    }

    private static boolean isInsideDirectory(File baseDir, File target) {
        try {
            // Appending the separator makes a sibling directory such as tempfile2 fail the prefix
            // test.
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            log.error(ErrorUtil.getStackMsg(e));
            return false;
        }
    }

    /**
     * Requests one piece by task id and index. Returns null on a non-200 status, a blank body, a
     * missing result field or any exception.
     */
    private BigRequestTmpDto fetchBigData(String taskId, int index) {
        Map<String, String> headers = new HashMap<>();
        headers.put("action", httpConfig.getAction().get("fetchBigDataBlock"));
        headers.put("Authentication", httpConfig.getAuthentication());
        headers.put("serialNo", taskId);
        headers.put("taskid", taskId);
        headers.put("index", "" + index);
        try {
            JanusHttpUtil.ResponseCus responseCus = JanusHttpUtil.doGetEntire(httpConfig.getUrl(), null, true, headers);
            if(responseCus != null && responseCus.getStatus() == 200 && StringUtils.isNotBlank(responseCus.getBody())) {
                Map<String, Object> respMap = JacksonUtil.getInstance().fromJson(responseCus.getBody(), Map.class);
                if(respMap.get("result") == null) {
                    return null;
                }
                return JacksonUtil.getInstance().fromJson(respMap.get("result").toString(), BigRequestTmpDto.class);
            }
        } catch (Exception ex) {
            //异常直接返回null,由调用方重新入队重试
            log.error("获取大报文分片异常taskId:{},index:{},msg:{}", taskId, index, ex.getMessage());
            return null;
        }
        return null;
    }

    public void setEventPublisher(ApplicationEventPublisher eventPublisher) {
        this.eventPublisher = eventPublisher;
    }

    public void setBigDataTmpRepository(BigDataTmpRepository bigDataTmpRepository) {
        this.bigDataTmpRepository = bigDataTmpRepository;
    }

    public void setHttpConfig(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }
}

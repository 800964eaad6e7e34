/*
 * Mapper for delayed messages, which handles storage keys, paged lookup of due rows and batch
 * inserts.
 */
package com.calnelor.janus.message.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.calnelor.janus.message.entity.MessageDelay;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface MessageDelayDao extends BaseMapper<MessageDelay> {

    /**
     * Writes the given oss_key and sets integral to 1 for the single row with this id.
     */
    @Update("update t_message_delay set oss_key = #{ossKey}, integral = 1 where id = #{id}")
    void updateOssKeyAndIntegral(@Param("id") String id, @Param("ossKey") String ossKey);

    /**
     * Selects only oss_key, for rows with status 0 that are valid, unlocked and due before
     * sendTime, oldest first. The Page argument drives MyBatis-Plus paging.
     */
    @Select("select oss_key from t_message_delay where status = 0 and send_time < #{sendTime} and is_valid = 1 and is_lock = 0 order by send_time asc")
    Page<String> findNotSent(Page<MessageDelay> page, @Param("sendTime") Date sendTime);

    void batchInsert(List<MessageDelay> messageDelays);
}

/*
 * Declares the MessageReplayDetail service over MyBatis-Plus IService, adding one paged query
 * filtered by a QReplayTaskDetailDTO and returning PageUtils.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.query.QReplayTaskDetailDTO;
import com.calnelor.janus.message.entity.MessageReplayDetail;
import com.calnelor.janus.message.uitls.PageUtils;

/**
 * <p>
 *  服务类
 * </p>
 *

 */
public interface IMessageReplayDetailService extends IService<MessageReplayDetail> {

    PageUtils queryPage(QueryPage queryPage, QReplayTaskDetailDTO queryPageDTO);
}

/*
 * Declares the ProcessEmailAttachment service: a no-argument refreshCache, a list of valid rows,
 * and a paged find by DTO. Attachments for a process set id come back as EmailAttachment objects
 * rather than as the entity type.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.ProcessEmailAttachmentDTO;
import com.calnelor.janus.message.entity.ProcessEmailAttachment;
import com.calnelor.janus.message.uitls.PageUtils;
import com.xforececlound.message.model.EmailAttachment;

import java.util.List;

/**
 * <p>
 *  服务类
 * </p>
 *

 */
public interface IProcessEmailAttachmentService extends IService<ProcessEmailAttachment> {

    void refreshCache();

    List<ProcessEmailAttachment> queryAllValid();

    List<EmailAttachment> getEmailAttachments(String processSetId);

    PageUtils find(QueryPage queryPage, ProcessEmailAttachmentDTO queryPageDTO);
}

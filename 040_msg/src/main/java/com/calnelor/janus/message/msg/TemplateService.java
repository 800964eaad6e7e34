/*
 * Groups the template application operations: listing templates, submitting and modifying
 * applications, recording approval or rejection, and handling status notifications. Every method
 * body is empty, so each call returns without doing anything.
 */
package com.calnelor.janus.message.msg;

import com.calnelor.janus.message.common.dto.sms.ModifyTemplateApplyDTO;
import com.calnelor.janus.message.common.dto.sms.TemplateApplyDTO;

import org.springframework.stereotype.Service;

@Service
public class TemplateService {
    //查询模板列表
    public void query(){}

    /**
     * 提交模板申请审核
     *
     * @param templateApplyDTO
     */
    public void submitApply(TemplateApplyDTO templateApplyDTO) {
    }

    /**
     * 修改模板申请
     *
     * @param modifyTemplateApplyDTO
     */
    public void modifyApply(ModifyTemplateApplyDTO modifyTemplateApplyDTO) {
    }

    //提交审核成功
    public void approved() {
    }

    //提交到aliyun
    private void submitApplyToAliyun() {

    }

    //提交审核失败
    public void rejected() {
    }

    //查询状态的消息处理
    public void notifyStatus() {
    }
}

/*
 * Declares a single job that re-pulls messages still lacking consumer feedback.
 */
package com.calnelor.janus.message.portal.service;

public interface TempFeedbackMessageRePullService {

    /**
     * 重新得到没有收到反馈的消息数据
     */
    void rePullMessageNotFeedBack();
}

/*
 * Wraps a string in a DingTalk message object and sends it through the given robot: plain text
 * through one method, a titled Markdown message through the other. Delivery and error handling are
 * left to DingTalkRobot.send.
 */
package com.calnelor.janus.bi.utils;

import com.calnelor.janus.bi.entity.dingtalk.DingTalkMarkdownMessage;
import com.calnelor.janus.bi.entity.dingtalk.DingTalkRobot;
import com.calnelor.janus.bi.entity.dingtalk.DingTalkTextMessage;

public class DingClientUtil {

    public void sendTextMsg(DingTalkRobot dingTalkRobot, String msg) {
        DingTalkTextMessage dingTalkTextMessage = new DingTalkTextMessage();
        dingTalkTextMessage.setContent(msg);
        dingTalkRobot.send(dingTalkTextMessage);
    }

    public void sendMdMsg(DingTalkRobot dingTalkRobot, String title, String text) {
        DingTalkMarkdownMessage dingTalkMarkdownMessage = new DingTalkMarkdownMessage();
        dingTalkMarkdownMessage.setTitle(title);
        dingTalkMarkdownMessage.setText(text);
        dingTalkRobot.send(dingTalkMarkdownMessage);
    }
}

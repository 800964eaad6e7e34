/*
 * Contract for the per-request data carrier shared by the nodes of one flow run. It holds keyed
 * inputs, outputs and extra data, request and response payloads, a success flag with an error
 * message, the end marker and recorded steps.
 */
package com.calnelor.janus.message.event.flow.core.data;

import com.calnelor.janus.message.event.flow.core.flow.CmpStep;

/**
 * 流程数据槽，流程执行的过程中，数据都放在槽中<br>
 * input：节点的输入<br>
 * output：节点的输出<br>
 * request data:请求数据、response data:响应数据<br>
 * data：其他数据<br>
 * steps：执行节点时记录的步骤<br>
 * end：是否流程终末端点<br>
 *
 */
public interface Slot {
    void setFlowId(String flowId);

    String getFlowId();

    <T> T getInput(String key);

    <T> void setInput(String key, T value);

    <T> T getOutput(String key);

    <T> void setOutput(String key, T output);

    <T> T getRequestData();

    <T> void setRequestData(T data);

    <T> T getResponseData();

    <T> void setResponseData(T data);

    <T> T getData(String key);

    <T> void setData(String key, T value);

    /**
     * AbsNodeExecutor.execute adds one step each time a node starts.
     */
    void addStep(CmpStep step);

    void printStep();

    void generateRequestId();

    String getRequestId();

    boolean isSuccess();

    void setSuccess(boolean success);

    String getErrorMsg();

    void setErrorMsg(String errorMsg);

    String getCurrNodeId();

    /**
     * Set by AbsNodeExecutor.execute before process() runs, so it names the node being executed.
     */
    void setCurrNodeId(String currNodeId);

    void setEnd(boolean isEnd);

    boolean isEnd();
}

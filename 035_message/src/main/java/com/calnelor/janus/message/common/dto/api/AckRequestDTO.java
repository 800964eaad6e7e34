/*
 * Carries the receipt handle that a consumer's acknowledgement request submits, extending the
 * shared request base type and describing itself to Swagger for API documentation. Equality,
 * hashing and the string form are all built from receiptHandle alone.
 */
package com.calnelor.janus.message.common.dto.api;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("消费者ack的请求体")
public class AckRequestDTO extends BaseRequestDTO {
    /**
     * The annotation marks this field as required and says its value comes from the send call's
     * response body; the setter stores whatever string it is given.
     */
    @ApiModelProperty(value = "从发送消息的响应体里面获取", required = true)
    private String receiptHandle;

    public String getReceiptHandle() {
        return receiptHandle;
    }

    public void setReceiptHandle(String receiptHandle) {
        this.receiptHandle = receiptHandle;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AckRequestDTO)) return false;
        final AckRequestDTO other = (AckRequestDTO) o;
        // canEqual lets a subclass that overrides it refuse the match, so a.equals(b) and
        // b.equals(a) agree.
        if (!other.canEqual((Object) this)) return false;
        final Object this$receiptHandle = this.getReceiptHandle();
        final Object other$receiptHandle = other.getReceiptHandle();
        if (this$receiptHandle == null ? other$receiptHandle != null : !this$receiptHandle.equals(other$receiptHandle))
            return false;
        return true;
    }

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof AckRequestDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $receiptHandle = this.getReceiptHandle();
        // 43 stands in for a null handle, so a request with no handle hashes to 1*59+43 = 102.
        result = result * PRIME + ($receiptHandle == null ? 43 : $receiptHandle.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AckRequestDTO(receiptHandle=" + this.getReceiptHandle() + ")";
    }
}

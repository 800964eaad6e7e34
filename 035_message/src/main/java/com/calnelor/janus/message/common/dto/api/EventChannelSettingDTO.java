/*
 * Describes how an event goes out on one channel: the channel, that channel's template id, an
 * optional recipient list and the rules that map values into template parameters. The class is
 * Serializable. equals, hashCode and toString all walk the four fields in the same order. The two
 * lists are compared, hashed and printed through List methods, which defer to their element types.
 */
package com.calnelor.janus.message.common.dto.api;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

public class EventChannelSettingDTO implements Serializable{

    @ApiModelProperty("渠道")
    private String channel;

    @ApiModelProperty("渠道模板ID")
    private String channelTemplateId;

    /**
     * Per the annotation, names specific recipients. The list reference is stored as passed, and
     * equals requires the same elements in the same order.
     */
    @ApiModelProperty("指定发给某些人")
    private List<String> tos;

    /**
     * Compared and hashed element by element through TemplateParamMappingRuleDTO's own equals and
     * hashCode. Java serialization of this object succeeds only if the list and its elements are
     * serializable too.
     */
    @ApiModelProperty("模板参数映射规则")
    private List<TemplateParamMappingRuleDTO> templateParamMappingRule;

    public String getChannel() {
        return this.channel;
    }

    public String getChannelTemplateId() {
        return this.channelTemplateId;
    }

    public List<String> getTos() {
        return this.tos;
    }

    public List<TemplateParamMappingRuleDTO> getTemplateParamMappingRule() {
        return this.templateParamMappingRule;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelTemplateId(String channelTemplateId) {
        this.channelTemplateId = channelTemplateId;
    }

    public void setTos(List<String> tos) {
        this.tos = tos;
    }

    public void setTemplateParamMappingRule(List<TemplateParamMappingRuleDTO> templateParamMappingRule) {
        this.templateParamMappingRule = templateParamMappingRule;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof EventChannelSettingDTO)) return false;
        final EventChannelSettingDTO other = (EventChannelSettingDTO) o;
        // The canEqual check keeps equals symmetric when a subclass narrows it.
        if (!other.canEqual((Object) this)) return false;
        final Object this$channel = this.getChannel();
        final Object other$channel = other.getChannel();
        // Every field uses the same null-safe pattern: both null match, a single null fails, and
        // otherwise the field's equals decides.
        if (this$channel == null ? other$channel != null : !this$channel.equals(other$channel)) return false;
        final Object this$channelTemplateId = this.getChannelTemplateId();
        final Object other$channelTemplateId = other.getChannelTemplateId();
        if (this$channelTemplateId == null ? other$channelTemplateId != null : !this$channelTemplateId.equals(other$channelTemplateId))
            return false;
        final Object this$tos = this.getTos();
        final Object other$tos = other.getTos();
        if (this$tos == null ? other$tos != null : !this$tos.equals(other$tos)) return false;
        final Object this$templateParamMappingRule = this.getTemplateParamMappingRule();
        final Object other$templateParamMappingRule = other.getTemplateParamMappingRule();
        if (this$templateParamMappingRule == null ? other$templateParamMappingRule != null : !this$templateParamMappingRule.equals(other$templateParamMappingRule))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof EventChannelSettingDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $channel = this.getChannel();
        // Starts from 1 and folds in each field as result*59 plus its hash, using 43 for null.
        // With all four fields null, the steps give 102, 6061, 357642 and then 21100921.
        result = result * PRIME + ($channel == null ? 43 : $channel.hashCode());
        final Object $channelTemplateId = this.getChannelTemplateId();
        result = result * PRIME + ($channelTemplateId == null ? 43 : $channelTemplateId.hashCode());
        final Object $tos = this.getTos();
        result = result * PRIME + ($tos == null ? 43 : $tos.hashCode());
        final Object $templateParamMappingRule = this.getTemplateParamMappingRule();
        result = result * PRIME + ($templateParamMappingRule == null ? 43 : $templateParamMappingRule.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "EventChannelSettingDTO(channel=" + this.getChannel() + ", channelTemplateId=" + this.getChannelTemplateId() + ", tos=" + this.getTos() + ", templateParamMappingRule=" + this.getTemplateParamMappingRule() + ")";
    }
}

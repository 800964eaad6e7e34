package com.calnelor.phoenix.pim.sqs.pubsub;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * 按 requestName 选出处理该消息的 PubSubChooser
 */
@Component
public class PubSubMessageHandle {

    private final Map<String, PubSubChooser> choosers;

    public PubSubMessageHandle(List<PubSubChooser> choosers) {
        this.choosers = choosers.stream().collect(Collectors.toMap(PubSubChooser::requestName, Function.identity()));
    }

    public PubSubChooser choose(String requestName) {
        return choosers.get(requestName);
    }
}

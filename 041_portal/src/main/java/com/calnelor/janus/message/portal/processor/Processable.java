/*
 * Contract for one step of a message flow: it is fetched by bean name, handed the application
 * context, then run on a node with a shared Input and Output.
 */
package com.calnelor.janus.message.portal.processor;

import com.calnelor.janus.message.entity.ProcessNode;
import com.calnelor.janus.message.portal.processor.io.Input;
import com.calnelor.janus.message.portal.processor.io.Output;

import org.springframework.context.ApplicationContext;

public interface Processable {

    void process(ProcessNode processNode, Input input, Output output);

    String getName();

    boolean traceable();

    void setApplicationContext(ApplicationContext applicationContext);
}

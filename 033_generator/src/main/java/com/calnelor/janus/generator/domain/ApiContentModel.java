/*
 * Mutable holder describing one API method to generate; Lombok supplies getters, setters, equals,
 * hashCode and toString, and makes every field private.
 */
package com.calnelor.janus.generator.domain;

import com.calnelor.janus.generator.dto.PathVariableDto;
import lombok.AccessLevel;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

import java.util.List;

@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
@NoArgsConstructor
public class ApiContentModel {
    String methodName;
    String methodType;
    String responseModel;
    String requestModel;
    String serviceMethod;
    String functionName;
    Boolean isNetty;
    String sourceType;
    String outType;
    List<PathVariableDto> pathVariables;
    String action;
    String authentication;
    String uiaSign;
    String fullUrl;
    String flowId;

    /**
     * Sets only source type, function name, method name, method type and action; the other fields,
     * including the Boolean isNetty, stay null until set.
     */
    public ApiContentModel(String sourceType, String functionName, String methodName, String methodType, String action) {
        this.sourceType = sourceType;
        this.methodName = methodName;
        this.methodType = methodType;
        this.action = action;
        this.functionName = functionName;
    }
}

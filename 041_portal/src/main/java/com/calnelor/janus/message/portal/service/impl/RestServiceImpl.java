/*
 * Sends POST requests through the shared RestTemplate and turns the response body into a
 * Result<Void>. The RestRequest overload sets the JSON content type explicitly. The
 * ResponseMessage overload sends no headers of its own, which leaves the content type to the
 * template's message converter.
 */
package com.calnelor.janus.message.portal.service.impl;

import com.calnelor.janus.message.common.dto.ResponseMessage;
import com.calnelor.janus.message.common.dto.RestRequest;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.portal.service.RestService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class RestServiceImpl implements RestService {
    private static final Logger log = LoggerFactory.getLogger(RestServiceImpl.class);

    @Resource
    private RestTemplate globalRestTemplate;

    @Override
    public Result<Void> post(String url, RestRequest message) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);

        final HttpEntity<RestRequest> entity = new HttpEntity<>(message, headers);

        // The anonymous subclass keeps the generic type Result<Void> at runtime, so the template
        // can deserialize the body into that exact type.
        final ParameterizedTypeReference<Result<Void>> typeRef = new ParameterizedTypeReference<Result<Void>>() {
        };
        final ResponseEntity<Result<Void>> responseEntity = globalRestTemplate.exchange(url, HttpMethod.POST, entity, typeRef);
        // Only the body is returned, and the status and headers are dropped; an empty body gives
        // null.
        return responseEntity.getBody();
    }

    @Override
    public Result<Void> post(String url, ResponseMessage message) {

        // No headers are set here, unlike the RestRequest overload.
        final HttpEntity<ResponseMessage> entity = new HttpEntity<>(message);
        final ParameterizedTypeReference<Result<Void>> typeRef = new ParameterizedTypeReference<Result<Void>>() {
        };
        final ResponseEntity<Result<Void>> responseEntity = globalRestTemplate.exchange(url, HttpMethod.POST, entity, typeRef);
        return responseEntity.getBody();
    }
}

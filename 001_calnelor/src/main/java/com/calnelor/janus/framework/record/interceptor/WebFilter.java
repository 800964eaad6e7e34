/*
 * Servlet filter that wraps non-multipart HTTP requests and any HTTP response in custom wrappers
 * and passes them down the chain. Afterwards it writes the response wrapper's bytes to the real
 * response's output stream.
 */
package com.calnelor.janus.framework.record.interceptor;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartRequest;

public class WebFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(WebFilter.class);

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {

        CustomHttpServletRequestWrapper requestWrapper = null;
        CustomHttpServletResponseWrapper responseWrapper = null;
        // Multipart requests are passed on as-is; only other HTTP requests get wrapped.
        if (servletRequest instanceof HttpServletRequest
                && !(servletRequest instanceof MultipartRequest)) {
            requestWrapper = new CustomHttpServletRequestWrapper((HttpServletRequest) servletRequest);
        }

        if (servletResponse instanceof HttpServletResponse) {
            responseWrapper = new CustomHttpServletResponseWrapper((HttpServletResponse) servletResponse);
        }

        //在chain.doFiler方法中传递新的request wrapper对象
        if (requestWrapper == null) {
            // Each wrapper is used only when it was created; otherwise the original object goes
            // down the chain.
            filterChain.doFilter(servletRequest, responseWrapper == null ? servletResponse : responseWrapper);
        } else {
            filterChain.doFilter(requestWrapper, responseWrapper == null ? servletResponse : responseWrapper);
        }

        if(responseWrapper != null ) {
            //在chain.doFiler方法后获取返回的内容
            byte[] bytes = responseWrapper.getBytes();
            // Runs only after the rest of the chain has returned, copying the wrapper's bytes onto
            // the original response's output stream. Nothing is written when the response was not
            // HTTP.
            servletResponse.getOutputStream().write(bytes);
        }
    }

    @Override
    public void destroy() {
    }

}

/*
 * Declares only getPodCount, an int, and does not extend IService.
 */
package com.calnelor.janus.message.core.service;

public interface IPodService {
    int getPodCount();
}

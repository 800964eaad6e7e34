/*
 * Declares operations to insert, delete, check uniqueness of, and save resource codes with their
 * names and values.
 */
package com.calnelor.janus.bi.commons.resourcecode.service;

public interface ResourceCodeService {

    void insertResourceCode(String resourceCode, String resourceName);

    void deleteResourceCode(String resourceCode);

    void validateResourceCodeUnique(String resourceCode);

    void saveResourceCode(String resourceCode, String resourceName, String resourceValue);

}

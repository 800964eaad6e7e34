/*
 * Declares an empty utility class that has no members yet.
 */
package com.calnelor.janus.commons.ext.compare;

public class CompareUtils {
}

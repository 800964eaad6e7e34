/*
 * Defines three public static final String constants, all sharing the UPLOAD_TYPE name prefix.
 */
package com.calnelor.janus.bridgehead.core.util;

public class Constant {
    public final static String UPLOAD_TYPE_SYNTABLE="uploadDbTables";
    public final static String UPLOAD_TYPE_MONITORNOTICE="monitorNotice";
    public final static String UPLOAD_TYPE_ACCEPTSTATICS="acceptStatics";
}

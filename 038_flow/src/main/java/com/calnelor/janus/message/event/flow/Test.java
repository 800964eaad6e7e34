/*
 * Declares an empty public class with no fields or methods.
 */
package com.calnelor.janus.message.event.flow;

public class Test {
}

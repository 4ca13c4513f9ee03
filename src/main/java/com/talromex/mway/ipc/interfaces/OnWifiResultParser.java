/*
 * Turns a raw result string into a parsed object whose type each implementation chooses.
 */
package com.talromex.mway.ipc.interfaces;

public interface OnWifiResultParser {
    Object parser(String result);
}

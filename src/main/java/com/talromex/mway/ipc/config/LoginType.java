/*
 * The two login modes that LoginConfig chooses between.
 */
package com.talromex.mway.ipc.config;

public enum LoginType {
    VERIFY,

    NORMAL
}

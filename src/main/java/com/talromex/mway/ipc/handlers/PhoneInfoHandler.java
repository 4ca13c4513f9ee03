/*
 * Declares an empty class with no members or behavior.
 */
package com.talromex.mway.ipc.handlers;

public class PhoneInfoHandler {}

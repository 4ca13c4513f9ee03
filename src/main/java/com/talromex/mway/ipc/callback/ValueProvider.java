/*
 * Single-method lookup from a string key to an untyped value.
 */
package com.talromex.mway.ipc.callback;

public interface ValueProvider {
  Object lookup(String key);
}

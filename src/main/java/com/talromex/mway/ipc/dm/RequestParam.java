/*
 * Holds one name/value pair for AccountManager.buildQuery, which skips any pair where either field
 * is null.
 */
package com.talromex.mway.ipc.dm;

class RequestParam {
  String name;

  String value;

  public RequestParam(String name, String value) {
    this.name = name;
    this.value = value;
  }
}

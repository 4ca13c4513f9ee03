/*
 * Success flag and result code returned by single-contact update helpers.
 */
package com.huawei.rcs.eab;

final class QueryResult {

	boolean success;

	int resultCode;
}

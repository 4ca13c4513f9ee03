/*
 * Inclusive first and last byte offsets of one requested range.
 */
package com.talromex.mway.ipc.streaming;

class ByteRange {
    long start, end;
}

/*
 * Produces MD5 hashes of strings as lowercase hex. md5Hex turns the string into bytes, digests
 * them with a new MessageDigest on each call, and hex-encodes the result at two characters per
 * byte, so a digest always gives 32 characters.
 */
package com.talromex.mway.ipc.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils2 {
  public static final Charset UTF8 = Charset.forName("UTF-8");
  private static final char[] HEX_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
      '9', 'a', 'b', 'c', 'd', 'e', 'f'};
  private static final char[] HEX_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
      '9', 'A', 'B', 'C', 'D', 'E', 'F'};

  // ==== md5

  public static MessageDigest md5Digest() {
    return DigestUtils2.getDigest("MD5");
  }

  public static byte[] toBytes(String value) {
    return DigestUtils2.getBytesOrNull(value);
  }

  /**
   * Defaults to lowercase digits; pass false to get uppercase.
   */
  public static char[] toHex(byte[] value) {
    return DigestUtils2.toHex(value, /* lowerCase */true);
  }

  public static char[] toHex(byte[] value, boolean lowerCase) {
    char[] hex = lowerCase ? HEX_LOWER : HEX_UPPER;
    return DigestUtils2.encodeHex(value, hex);
  }

  /**
   * Writes the high nibble first, then the low one: byte 0x3C becomes '3','c'. Masking after sign
   * extension keeps each index between 0 and 15, so -1 (0xFF) becomes "ff".
   */
  protected static char[] encodeHex(byte[] data, char[] hex) {
    final int length = data.length;
    char[] output = new char[length << 1];
    for (int i = 0, j = 0; i < length; i++) {
      output[j++] = hex[(0xF0 & data[i]) >>> 4];
      output[j++] = hex[0x0F & data[i]];
    }
    return output;
  }

  public static String toHexString(byte[] value) {
    return new String(DigestUtils2.toHex(value));
  }

  /**
   * An unsupported algorithm name is rethrown as an unchecked IllegalArgumentException.
   */
  public static MessageDigest getDigest(String algorithm) {
    try {
      return MessageDigest.getInstance(algorithm);
    } catch (final NoSuchAlgorithmException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public static byte[] md5Bytes(String value) {
    return DigestUtils2.md5(DigestUtils2.toBytes(value));
  }

  public static byte[] md5(byte[] value) {
    return DigestUtils2.md5Digest().digest(value);
  }

  public static String md5Hex(String value) {
    return DigestUtils2.toHexString(DigestUtils2.md5Bytes(value));
  }

  // ==== internal

  private static byte[] getBytesOrNull(String text) {
    if (text == null) {
      return null;
    }
    // getBytes with no argument uses the platform default charset.
    return text.getBytes();
  }
}

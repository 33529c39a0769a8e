/*
 * Computes MD5 hex digests of strings. getInstance builds a new instance on every call and
 * replaces the static MessageDigest, which every instance then shares. md5 wraps the string's
 * bytes in a stream, digestStream feeds it through that digest in 1024-byte chunks, and
 * toHexString renders the result.
 */
package com.beldavio.food.manager.image;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class Md5Utils {
  private static Md5Utils instance = null;
  private static MessageDigest digest = null;
  private char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6',
      '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

  private Md5Utils() {
  }

  public static Md5Utils getInstance() {
    try {
      instance = new Md5Utils();
      digest = MessageDigest.getInstance("MD5");
      return instance;
    } catch (Exception nsae) {}
    // Reached when the MD5 algorithm cannot be obtained, so callers get null.
    return null;
  }

  private String digestStream(InputStream stream) {
    String strResult = null;
    BufferedInputStream in = null;
    int byteCount = 0;
    byte buffer[] = new byte[1024];
    try {
      in = new BufferedInputStream(stream);
      // 读取输入流中的字节
      while ((byteCount = in.read(buffer)) > 0)
      {
          digest.update(buffer, 0, byteCount);
      }
      // After the stream is drained and closed, digest() below finishes the hash and resets the
      // shared digest for the next call.
      in.close();
      // 将摘要转换成十六进制的字符串
      strResult = toHexString(digest.digest());
    } catch (Exception e) {
      try {
        if (in != null)
          in.close();
      } catch (Exception e1) {
        e1.printStackTrace();
      }
      e.printStackTrace();
    }
    // Null when reading or hashing failed.
    return strResult;
  }

  private String toHexString(byte[] bts) {
    final StringBuilder result = new StringBuilder(bts.length * 2);
    for (int i = 0; i < bts.length; i++) {
        // Each byte becomes two lowercase hex digits, high half first: 0x3A gives 3a, so a 16-byte
        // MD5 yields 32 characters.
        result.append(hexDigits[(bts[i] & 0xF0) >>> 4])
                .append(hexDigits[bts[i] & 0x0F]);
    }
    return result.toString();
  }

  public final String md5(String param) {
    String strResult = null;
    try {
      // getBytes uses the platform default charset, so non-ASCII input can hash differently under
      // different defaults. A null param is caught and gives null.
      ByteArrayInputStream stream = new ByteArrayInputStream(param.getBytes());
      strResult = digestStream(stream);
      stream.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return strResult;
  }
}

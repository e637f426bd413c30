/*
 * Computes MD5 digests as lowercase hex, for a byte range of a file or a stream. computeFileMd5
 * checks that the range is valid, opens the file and hands the stream to computeMd5. computeMd5
 * skips to the offset, hashes in 8 KB chunks and formats the result with bytesToHex. Read and
 * digest errors give "", but an invalid range throws IllegalArgumentException to the caller.
 */
package com.tencent.yybsdk.apkpatch.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
   private static final char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

   public static final String bytesToHex(byte[] bytes) {
      // Any input that is not exactly 16 bytes gives "".
      if(bytes != null && bytes.length == 16) {
         char[] chars = new char[32];
         int index = 0;

         for(int i = 0; i < 16; ++i) {
            byte value = bytes[i];
            // The byte is widened with its sign, and & 15 keeps only the needed bits. Example:
            // 0xAB (-85) becomes 0xFFFFFFAB, and >>> 4 then & 15 gives 0xA, so the output is 'a'
            // then 'b'.
            chars[index++] = hexDigits[value >>> 4 & 15];
            chars[index++] = hexDigits[value & 15];
         }

         return new String(chars);
      }

      return "";
   }

   public static final String computeFileMd5(String path, long startPos, long endPos) {
      String result = "";
      File file = new File(path);
      // A missing or empty file returns "" without checking the range.
      if(file.exists() && file.length() > 0L) {
         // Runs before the stream is opened; an invalid range throws, and the exception is not
         // caught here.
         checkRange(file, startPos, endPos);
         FileInputStream stream = null;

         try {
            stream = new FileInputStream(file);
            // endPos is exclusive; start 100 and end 200 hash the 100 bytes at offsets 100 to 199.
            result = computeMd5(stream, startPos, endPos - startPos);
         } catch (FileNotFoundException e) {
            e.printStackTrace();
         } finally {
            if(stream != null) {
               try {
                  stream.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

         }

         return result;
      } else {
         Logger.d("jdoe-MD5", "filePath not exists! " + path);
         System.out.println("jdoe-MD5 E/filePath not exists! " + path);
         return result;
      }
   }

   // Hashes up to length bytes after skipping offset bytes; returns "" if nothing was read.
   public static final String computeMd5(InputStream stream, long offset, long length) {
      int total = 0;
      String result;

      try {
         MessageDigest digest = MessageDigest.getInstance("MD5");
         byte[] buffer = new byte[8192];
         stream.skip(offset);

         int read;
         for(; total < length; total += read) {
            // Each read is capped at the buffer size or the bytes still left; length 10000 reads
            // 8192, then 1808.
            read = stream.read(buffer, 0, (int)Math.min(buffer.length, length - total));
            if(read == -1) {
               break;
            }

            digest.update(buffer, 0, read);
         }

         // If no bytes were read, the result is "" and not the digest of empty input.
         return total == 0 ? "" : bytesToHex(digest.digest());
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
         result = "";
      } catch (IOException e) {
         e.printStackTrace();
         result = "";
      }

      return result;
   }

   private static final void checkRange(File file, long startPos, long endPos) {
      // endPos may equal the file length; for a 500-byte file, (0, 500) passes while (100, 100)
      // and (-1, 10) throw.
      if(file.length() < endPos || endPos <= startPos || startPos < 0L) {
         throw new IllegalArgumentException("Must be (length > endPos && endPos > startPos && startPos >= 0)!\t|length:" + file.length() + "|startPos:" + startPos + "|endPos:" + endPos + "\t|File:" + file.getPath());
      }
   }
}

/*
 * Hashes the platform-default bytes of a string with Sha256Digest and encodes the digest through
 * ByteEncoder, returning null if hashing throws.
 */
package com.zenraria.umid;

import android.util.Log;

import app.emm.ByteEncoder;
import app.emm.Sha256Digest;

public class HashUtil {
   public static String hashString(String s){
      String r = null;
      // This line is outside the try, so a null argument throws NullPointerException rather than
      // returning null.
      byte[] bytes = s.getBytes();

      try {
         Sha256Digest d = new Sha256Digest();
         Sha256Digest digest = d;
         d.update(bytes, 0, bytes.length);
         byte[] hash = new byte[d.getDigestLength()];
         digest.doFinal(hash, 0);
         r = ByteEncoder.encode(hash, true);
      } catch (Exception e) {
         Log.e("HashUtil","Exception:" + Log.getStackTraceString(e));
      }

      Log.d("HashUtil", "******* RESULT *******:" + r);
      return r;
   }
}

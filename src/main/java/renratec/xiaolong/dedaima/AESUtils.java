/*
 * Decrypts Base64 text with AES in CBC mode, using a key taken from the SHA-256 hash of a
 * password. decrypt stores the cipher, key and IV in static fields, and encrypt reuses them.
 * encrypt therefore encrypts under the key from the last decrypt call, and it works only after
 * decrypt has run at least once.
 */
package renratec.xiaolong.dedaima;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
   private static Cipher cipher;
   private static SecretKeySpec key;
   private static AlgorithmParameterSpec spec;

   public static String decrypt(String password, String str) {
      String s_result = "";

      MessageDigest tMd;
      byte[] aBits;
      byte[] byte_result;
      try {
         tMd = MessageDigest.getInstance("SHA-256");
         tMd.update(password.getBytes("UTF-8"));
         aBits = new byte[32];
         // SHA-256 yields exactly 32 bytes, which gives a 256-bit AES key.
         System.arraycopy(tMd.digest(), 0, aBits, 0, aBits.length);
         cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
         key = new SecretKeySpec(aBits, "AES");
         spec = getIV();
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, key, spec);
         // Flag 0 is Base64.DEFAULT.
         byte_result = Base64.decode(str, 0);
         byte_result = cipher.doFinal(byte_result);
         s_result = new String(byte_result,"UTF-8");
      }catch(Exception e) {
         e.printStackTrace();
      }
      return s_result;
   }

   public static AlgorithmParameterSpec getIV() {
      byte[] iv = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0};
      return new IvParameterSpec(iv);
   }

   public String encrypt(String s) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
      // Mode 1 is Cipher.ENCRYPT_MODE; if decrypt has never run, cipher is still null here and
      // this line throws NullPointerException.
      cipher.init(1, key, spec);
      byte[] encrypted = cipher.doFinal(s.getBytes("UTF-8"));
      return new String(Base64.encode(encrypted, 0),"UTF-8");
   }
}

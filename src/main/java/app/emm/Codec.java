/*
 * Reversible encryption of stored and transmitted secrets (passwords, device id). encrypt and
 * encode give the same form: the hex text (AesCrypto.toHex) of a random 16-byte IV followed by the
 * AES/CBC/PKCS5Padding ciphertext of the UTF-8 text, under a 128-bit key taken from the SHA-256 of
 * the SDK key name, so the server can read what LoginRequest sends. decrypt reverses it; text that
 * is not in that form (for example a value stored before it was encrypted) comes back unchanged.
 * null and empty text pass through both ways.
 */
package app.emm;

import android.text.TextUtils;

import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.aidl.AesCrypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Codec {
    private static final String TAG = "Codec";
    private static final String KEY_NAME = "EMM_CLIENT_SDK_KEY";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom random = new SecureRandom();

    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_NAME.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static String encrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return AesCrypto.toHex(out);
        } catch (Exception e) {
            // The JCE always has AES/CBC, so this is not expected; the text is not stored plain.
            NsLog.e(TAG, "encrypt exception:" + e);
            return "";
        }
    }

    public static String encode(String text) {
        return encrypt(text);
    }

    public static String decrypt(String text) {
        if (TextUtils.isEmpty(text) || !isEncrypted(text)) {
            return text;
        }
        try {
            byte[] all = AesCrypto.toByte(text);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(all, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            NsLog.d(TAG, "value is not encrypted by Codec, kept as it is");
            return text;
        }
    }

    /**
     * Hex text long enough for an IV and at least one cipher block, in whole blocks.
     */
    private static boolean isEncrypted(String text) {
        int length = text.length();
        if (length < 4 * IV_LENGTH || length % (2 * IV_LENGTH) != 0) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}

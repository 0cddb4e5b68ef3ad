/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a 128-bit key
 * derived from a seed string, and carries results as uppercase hex text. encrypt puts a fresh
 * random IV in front of the ciphertext before hex encoding, and decrypt splits that IV off again.
 * Both sides therefore need this layout and the same seed. The public hex helpers convert between
 * strings, bytes and hex on their own.
 */
package com.zenraria.emmsdk.service.aidl;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    private final static String HEX = "0123456789ABCDEF";

    public static String encrypt(String seed, String cleartext)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // String.getBytes uses the platform default charset, so seed and text must be encoded the
        // same way on both ends for decrypt to give back the original text.
        byte[] rawKey = getRawKey(seed.getBytes());
        byte[] result = encrypt(rawKey, cleartext.getBytes());
        return toHex(result);
    }

    public static String decrypt(String seed, String encrypted)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = getRawKey(seed.getBytes());
        byte[] enc = toByte(encrypted);
        byte[] result = decrypt(rawKey, enc);
        return new String(result);
    }

    private static byte[] getRawKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        // The key is whatever 128 bits the SHA1PRNG generator from the "Crypto" provider yields
        // after seeding. decrypt succeeds only if this call gives the same key bytes for the same
        // seed. getInstance throws NoSuchProviderException when that provider is not installed.
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    private static byte[] encrypt(byte[] raw, byte[] clear) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The AES block size is 16, so the IV is 16 random bytes and the output is the IV followed
        // by the ciphertext. Example: a 5-byte cleartext pads to 16 bytes, giving 32 bytes in all,
        // or 64 hex characters.
        byte[] iv = new byte[cipher.getBlockSize()];
        new SecureRandom().nextBytes(iv);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
        byte[] body = cipher.doFinal(clear);
        byte[] encrypted = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, encrypted, 0, iv.length);
        System.arraycopy(body, 0, encrypted, iv.length, body.length);
        return encrypted;
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The first block-size bytes are the IV that encrypt wrote, and only the bytes after them
        // go to doFinal as ciphertext.
        IvParameterSpec ivSpec = new IvParameterSpec(encrypted, 0, cipher.getBlockSize());
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
        byte[] decrypted = cipher.doFinal(encrypted, cipher.getBlockSize(), encrypted.length - cipher.getBlockSize());
        return decrypted;
    }

    public static String toHex(String txt) {
        return toHex(txt.getBytes());
    }

    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    public static byte[] toByte(String hexString) {
        // Two hex digits make one byte, and an odd trailing digit is ignored. Example: "0AFF"
        // gives len 2 and the bytes 0x0A and 0xFF, because Integer.valueOf("FF", 16) is 255 and
        // byteValue wraps it to -1.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
                    16).byteValue();
        return result;
    }

    public static String toHex(byte[] buf) {
        // A null array gives an empty string rather than an exception.
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // The mask keeps the sign-extended bits of a negative byte out of the index. For -1, (b >>
        // 4) is -1 and & 0x0f makes it 15, so the byte becomes "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

}

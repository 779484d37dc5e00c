/*
 * Encrypts and decrypts byte arrays and Base64 strings with a passphrase, and computes MD5 hex
 * digests. The MD5 of the passphrase's UTF-8 bytes is split into two 8-byte halves that configure
 * a DesPKCS7Encrypter. The plaintext is prefixed with its own 16-byte MD5 so that decrypt can
 * check it. encrypt and decrypt are inverses and return null on failure. The b64 variants wrap
 * them with Base64 and UTF-8 conversion.
 */
package com.misarel.gsp.android.utils;

import android.util.Base64;

import com.misarel.gsp.android.exception.GspFormatException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名及加解密辅助类
 * 
 */
public class SecretUtils {

    private static String TAG = SecretUtils.class.getName();

    public static byte[] decrypt(String digestKey, byte[] data) {
        byte[] keyiv = getMD5Byte(digestKey);
        byte[] iv = new byte[8];
        System.arraycopy(keyiv, 0, iv, 0, 8);
        byte[] key = new byte[8];
        System.arraycopy(keyiv, 8, key, 0, 8);

        try {
            // The first half of the digest, held in iv, is passed as the constructor's key
            // argument, and the second half, held in key, becomes the IV. encrypt passes them the
            // same way, so both sides agree.
            DesPKCS7Encrypter cryper = new DesPKCS7Encrypter(iv, key);

            InputStream is = new ByteArrayInputStream(data);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            cryper.decrypt(is, os);
            byte[] result = os.toByteArray();
            // First 16 bytes are the MD5 of the content
            byte[] md5 = new byte[16];
            System.arraycopy(result, 0, md5, 0, 16);
            // A decrypted result shorter than 16 bytes makes the copy above throw, and the catch
            // below turns that into null.
            byte[] content = new byte[result.length - 16];
            System.arraycopy(result, 16, content, 0, result.length - 16);

            byte[] md52 = getMD5Byte(content);

            boolean isValid = true;
            for (int k = 0; k < md52.length; k++) {
                if (md52[k] != md5[k]) {
                    isValid = false;
                    break;
                }
            }
            // Returns null when any of the 16 digest bytes differ, for example after a wrong
            // digestKey or altered data.
            if (isValid) {
                return content;
            } else {
                return null;
            }
        } catch (Exception e) {
            HeLog.e(TAG, "decrypt error", e);
            return null;
        }
    }

    public static String decryptb64(String digestKey, String base64Cryptdata) throws GspFormatException {
        byte[] data = StringUtils.base64Decode(base64Cryptdata);
        data = decrypt(digestKey, data);
        if (data == null) {
            return null;
        } else {
            return StringUtils.stringForUtf8(data);
        }
    }

    public static byte[] encrypt(String digestKey, byte[] data) {
        byte[] keyiv = getMD5Byte(digestKey);
        byte[] md5 = getMD5Byte(data);
        // Example: 5 input bytes give 21 bytes of digest plus data, which the encrypter pads to 24
        // bytes, or three DES blocks.
        byte[] content = new byte[md5.length + data.length];
        System.arraycopy(md5, 0, content, 0, 16);
        System.arraycopy(data, 0, content, 16, data.length);

        byte[] iv = new byte[8];
        System.arraycopy(keyiv, 0, iv, 0, 8);
        byte[] key = new byte[8];
        System.arraycopy(keyiv, 8, key, 0, 8);

        try {
            DesPKCS7Encrypter cryper = new DesPKCS7Encrypter(iv, key);

            InputStream is = new ByteArrayInputStream(content);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            cryper.encrypt(is, os);
            return os.toByteArray();
        } catch (Exception e) {
            HeLog.e(TAG, "encrypt error ", e);
            return null;
        }
    }

    public static String encryptb64(String digestKey, byte[] data) {
        data = encrypt(digestKey, data);
        if (data == null) {
            return null;
        } else {
            // NO_WRAP keeps the Base64 output on one line, with no line breaks.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        }
    }

    private static byte[] getMD5Byte(String value) {
        return getMD5Byte(StringUtils.getUtf8Bytes(value));
    }

    private static byte[] getMD5Byte(byte[] content) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(content);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            HeLog.e(TAG, "Unsuppprt md5", e);
            return null;
        }
    }

    public static String getMD5Str(String str) {
         
        byte[] digest = getMD5Byte(str);
        return StringUtils.hexEncode(digest);
    }
}

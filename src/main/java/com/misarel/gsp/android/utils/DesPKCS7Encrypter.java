/*
 * Encrypts and decrypts whole streams with DES in CBC mode, adding and removing PKCS7 padding by
 * hand because both ciphers use NoPadding. The constructors turn the key and IV into a SecretKey
 * and an IvParameterSpec. init then prepares one encrypting cipher and one decrypting cipher, and
 * every later call reuses them. Both stream methods close the caller's output stream and only log
 * an IOException, so a failure leaves partial output.
 */
package com.misarel.gsp.android.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesPKCS7Encrypter {

    private static String TAG = DesPKCS7Encrypter.class.getName();

    Cipher ecipher;
    Cipher dcipher;

    DesPKCS7Encrypter(DESKeySpec key, IvParameterSpec iv) throws Exception {
        this.init(key, iv);
    }

    DesPKCS7Encrypter(byte[] key, byte[] iv) throws Exception {
        this.init(key, iv);
    }
    private void init(SecretKey key, IvParameterSpec iv) throws Exception {
        // Padding is handled manually in encrypt/decrypt
        this.ecipher = Cipher.getInstance("DES/CBC/NoPadding");
        this.dcipher = Cipher.getInstance("DES/CBC/NoPadding");

        ecipher.init(Cipher.ENCRYPT_MODE, key, iv);
        dcipher.init(Cipher.DECRYPT_MODE, key, iv);
    }
    private void init(DESKeySpec key, IvParameterSpec iv) throws Exception {
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
        SecretKey sk = skf.generateSecret(key);

        this.init(sk, iv);
    }

    /**
     * DESKeySpec uses the first 8 bytes of key and rejects shorter arrays. With CBC the IV must be
     * exactly 8 bytes, or cipher init throws.
     */
    private void init(byte[] key, byte[] iv) throws Exception {
        DESKeySpec keySpec = new DESKeySpec(key);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
        SecretKey sk = skf.generateSecret(keySpec);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        this.init(sk, ivSpec);
    }

    public void decrypt(InputStream in, OutputStream out) {
        try {
            // Bytes read from in will be decrypted
            PushbackInputStream cin = new PushbackInputStream(new CipherInputStream(in, dcipher));
            int blockSize = dcipher.getBlockSize();
            byte[] buf = new byte[blockSize];
            int n, next;
            // A block is written only after one more byte has been read and pushed back. That
            // tells the loop whether this is the last block before it decides whether to strip
            // padding.
            while ((n = cin.read(buf)) >= 0) {
                if ((next = cin.read()) >= 0) {
                    cin.unread(next);
                    out.write(buf, 0, n);
                }
                else {
                    // Last block, the stream ends after it: strip PKCS7 padding if it is valid
                    byte lastN = buf[blockSize - 1];
                    // Example with block size 8: "AB" followed by six 0x06 bytes gives lastN 6 and
                    // i 2. Bytes 2 to 7 all match, so i reaches 8 and only "AB" is written. A pad
                    // byte of 0, a negative one or one above 8 leaves the whole block written
                    // unchanged.
                    int i = blockSize - lastN;

                    while (i >= 0 && i < blockSize && buf[i] == lastN)
                        i++;

                    if (i == blockSize) {
                        out.write(buf, 0, blockSize - lastN);
                    } else {
                        out.write(buf);
                    }
                }
            }
            out.close();
        } catch (java.io.IOException e) {
            HeLog.e(TAG, "Exception e in decrypt=", e);
        }
    }
    public void encrypt(InputStream in, OutputStream out) {
        try {
            // Bytes written to out will be encrypted
            out = new CipherOutputStream(out, ecipher);
            int blockSize = ecipher.getBlockSize();
            byte[] buf = new byte[blockSize];
            int n;
            boolean flag = false;
            while (true) {

                n = in.read(buf);
                // A short read is not the end: the block is filled until the stream ends
                for (int r; n >= 0 && n < blockSize && (r = in.read(buf, n, blockSize - n)) >= 0; )
                    n += r;
                // Example with block size 8: 19 input bytes give two full blocks, then n is 3 and
                // five 0x05 bytes fill the third. When the length is a multiple of 8, empty input
                // included, n is -1 and a whole block of 0x08 bytes is added, so the output always
                // ends in padding.
                if (n == -1 || n < blockSize) {

                    if (n == -1) {
                        n = 0;
                    }
                    byte paddingByte;
                    paddingByte= (byte) (blockSize - n);
                    for (int index = n; index < blockSize; index++) {
                        buf[index] = paddingByte;
                    }
                    flag = true;

                }
                out.write(buf);
                if (flag) {
                    break;
                }
            }
            out.close();
        } catch (java.io.IOException e) {
            HeLog.e(TAG, "Exception e in encrypt=", e);
        }
    }
}

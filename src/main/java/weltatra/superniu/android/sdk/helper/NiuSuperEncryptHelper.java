/*
 * Hashing and encryption for request signing and the order payload. md5 and the AES key both come
 * from the private digest helper. encryptByAES reads the app key from NiuSuperData, so that key
 * must be set before any order request. Checked exceptions are wrapped in IllegalStateException.
 */
package weltatra.superniu.android.sdk.helper;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import weltatra.superniu.android.sdk.common.NiuSuperData;

public class NiuSuperEncryptHelper {
    /** 小写十六进制MD5 */
    public static String md5(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest(text)) {
            // Masking to 0–255 and padding to two digits turns the 16-byte digest into exactly 32
            // characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * AES/CBC/PKCS5Padding，密钥为appKey的MD5摘要；随机IV放在密文前，输出URL安全的Base64。
     */
    public static String encryptByAES(String text) {
        try {
            byte[] plain = text.getBytes("UTF-8");
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The 16-byte MD5 digest makes this AES-128, and a null app key fails inside digest.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest(NiuSuperData.getInstance().getAppKey()), "AES"),
                    new IvParameterSpec(iv));
            // Copying the IV into a larger array puts it at offset 0, and doFinal writes the
            // ciphertext right after it. For example, 20 plaintext bytes pad to 32, giving 48
            // bytes and 64 Base64 characters.
            byte[] out = Arrays.copyOf(iv, iv.length + cipher.getOutputSize(plain.length));
            cipher.doFinal(plain, 0, plain.length, out, iv.length);
            return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

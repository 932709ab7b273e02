/*
 * Signs text with SHA1withRSA using a Base64 PKCS#8 private key and returns the signature as one
 * unwrapped Base64 line.
 */
package weltatra.superniu.android.sdk.third.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class Rsa {
    /**
     * SHA1withRSA签名，privateKey 为 PKCS#8 的 Base64 文本。
     */
    public static String sign(String content, String privateKey) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, from bad Base64 or a bad key format to signing itself, is rethrown
            // unchecked, so callers get no checked exception.
            throw new IllegalArgumentException("RSA sign failed", e);
        }
    }
}

/*
 * A single static helper that turns a string into AES-encrypted Base64 text.
 */
package com.qm.offernew.tracking;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    //AES加密(16字节密钥), 返回Base64文本, 失败返回null
    public static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // AES accepts only 16, 24 or 32 key bytes; any other length makes init throw, and the
            // catch turns that into null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

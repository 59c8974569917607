package com.megvii.facepp.sdk;

/**
 * 人脸数据加解密
 */
public interface UnlockEncryptor {
    /**
     * 加密
     */
    byte[] encrypt(byte[] bytes);

    /**
     * 解密
     */
    byte[] decrypt(byte[] bytes);
}

/*
 * AES/GCM for message bodies. Keys and ciphertexts travel as NO_WRAP Base64 strings. encryptData
 * draws a fresh random 12-byte IV for every message and puts it in front of the output, and
 * decryptData splits the IV off again. A 5-byte plaintext becomes 12 + 5 + 16 tag bytes = 33
 * bytes, which is 44 Base64 characters.
 */
package com.iflytek.pl.lib.service.api.encrypt

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-128-GCM for request and response bodies. A key travels as Base64 of its 16 bytes; a
 * ciphertext as Base64 of the 12-byte IV followed by the encrypted bytes and tag.
 */
object AESUtils {
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val IV_LENGTH = 12
    private const val TAG_BITS = 128
    private val random = SecureRandom()

    @JvmStatic
    fun generateKey(): String {
        val key = ByteArray(16)
        random.nextBytes(key)
        return Base64.encodeToString(key, Base64.NO_WRAP)
    }

    @JvmStatic
    fun encryptData(key: String, data: String): String {
        val iv = ByteArray(IV_LENGTH)
        // GCM needs a unique IV per key, so a new random one is drawn for each call instead of
        // reusing one.
        random.nextBytes(iv)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), GCMParameterSpec(TAG_BITS, iv))
        return Base64.encodeToString(iv + cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    @JvmStatic
    fun decryptData(key: String, data: String?): String {
        val bytes = Base64.decode(data, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), GCMParameterSpec(TAG_BITS, bytes, 0, IV_LENGTH))
        // doFinal verifies the tag over the bytes after the IV and throws if the key is wrong or
        // the data was altered.
        return String(cipher.doFinal(bytes, IV_LENGTH, bytes.size - IV_LENGTH), Charsets.UTF_8)
    }

    /**
     * The decoded key length picks the AES variant; the 16 bytes from generateKey give AES-128.
     */
    private fun secretKey(key: String) = SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES")
}

/*
 * Wraps and unwraps short strings with RSA/OAEP using SHA-256 for both the digest and MGF1.
 * encryptByPublicKey encrypts a UTF-8 string with the embedded server public key and returns
 * Base64. decryptByPrivateKey reverses this with the embedded app private key. Each call parses
 * its key from the Base64 constant anew and builds a new Cipher, so no cipher state is shared
 * between calls or threads. This makes the pair suited to carrying the Base64 AES keys from
 * AESUtils.
 */
package com.iflytek.pl.lib.service.api.encrypt

import android.util.Base64
import java.security.KeyFactory
import java.security.spec.MGF1ParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

/**
 * RSA-2048 OAEP (SHA-256) wrapping of the per-message AES keys: a request's key with the server's
 * public key, an answer's key unwrapped with the app's own private key. The server holds the
 * matching halves (stubs/server/keys.properties).
 */
object RSAUtils {
    /** The server's public key, X.509 DER in Base64. */
    private const val SERVER_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvHt8vMbX3Mp9TN3zauJoLk0VeZQ7cqBVN5N/TsM9uhdLZordJU2l8JYuFAQi1PJsw5ORNxiIT6wm2sTxgSFW0FgJROl1tQHV6mwfnhDQRyjOJ7P90guSse4+5ep452g4HF/fs44oEGm0GaBUcgwb2m1SaUjM/YnotWLUEoEgg7daBVH2Fa9SvMdTeyLJ/gFvEi8w1G/iunu9cbVToWgzHT9wQHZTIj6YIi90r+ml++IJ5N4JNAqwvQfyG/rrGvGOb5Om7k6xvsH4YFwyMAUmCPBkCJ8sKL3XRvcliql7PXazFW7oPvcGnfJ+mOumurYHbblMno5pdVk8+su44tQ7LwIDAQAB"

    /** The app's private key, PKCS#8 DER in Base64. */
    private const val APP_PRIVATE_KEY = "MIIEvwIBADANBgkqhkiG9w0BAQEFAASCBKkwggSlAgEAAoIBAQDeAAm0ZcKApy4c9HzXpE4uZUoVJU/mvNaW+xRHftUIjoHheMVqyDRVIBpEca+lRu32tMRwuHlbh2p2//F7BCSW22L4E67GnMZ6krJlV4JXJH7GzoNDM+q0K/q8ARjaDTzoy3EwmEnUY0y+eLDcCl2N2XVYhCel2dyC7aKak4mwTIvynOakb43dUt4QRSrWuKR3WkhmxquHB0mEUTusHCSOeTc++y8mL7ZleeiGQ5xdlZXoW9ro02pJCvGP0jHWJ6pSTaAtmQ37QWcPkZzqkEq/HKN4JLqPR82m18rH05VajkgLr5HaqG9XYE2V2l+n11DRCe5bKwnrqcnrFEGnCK5wMnAIWDIGdjEMUo/Si2sQq4fJ6IUFCAYIOCuaJ56bwkoDjRIv07bLEe9P+y3umPC5dsvY1nmyJ890yPHzpYSrxjkiFq6ZM0pMsnASbb9DlJp//b2Imzxl7rHeow+Gdt9v4XqRjAmnT2neMxUJ+nE0cSuMyO8xMatSmr68IApb2JVor+KDqkKJcyOVB7qKt0WQ+NG0Ffu2FkCpom0kD7op/GZS1vgd/80ZrTYh4Heg9zPBw3s4WpGIn9L3DuO9YUhUoDGMgVUOjEqXvKSqp6i+6fjXK4eFD4rTgVhKj6IBjaRb9LzdjvjP5ROXIb9lNxaxJ3jVN9BFXYl5jhMxiBfSa4nUKCMmttoQnaMZaWS+HRmImM2RLR+VDx8yxICXQPC9w4pyqR12CfpOA1Kr7MZUAlU0EFR7jbDiJS+fMAvqil/kRUrd+Icd6YgO5jGnjZxhlVmqRc3U3e7wSBiXVlccKA92buaUy4m9tqApYFTk6EzOgilKmg3SErT/+biAf3VpifTbhlu/qN5bZhiGXdTOiHPln2cptVVJ5oAJvUQU2BvsSz4VFbc5VRmwtMIMd7Zh8P20swEWjxHUgJE3Yd6iNPZ7V0nUKf/leKZydl5pzsm77JoS8jkPINClSiu9o72aZDZibPqdMiHjzH7a1Y1hcS+I1xsftevWo1qbkEf7mt0pchmfaFaYmgpY+DYrHgNPccVPeYIJ3wguZfgx2NkTHUKU4xR8A1q9THDXRfCT3PvtdbzifNKQctKfCcdzxyZzOM7Q3hrr37fEubslA/xWtQxmYjnROsZRyAZkvRaWS++OJ6PNDdUZE2JjoV5lcshwGgOxoa2eGFO8DUZ5yMsVh9tMjuHRhkFKJ2k035MByFY2qDzgHRSVzIZC64DPyHvQ7UEyBLXA9yX0BZ8MPvCVC/PK/bPzALU11uZhuxvMGdQrQ8tKD9nRPyA30y8muuz4/LuGOtb/d17xHycQErYyojOTP5Whf16EK70v4NufsFOR5SjLJbPj7YMY/aO4DaWYysX9IRNWNGpqg2j1fWVeW9JPyNk/HYh41lICbYYIgp3ZsHqUk1dIGJ5z9aTtZ+zWNB5Mf3HQLC4qZ7Ky/kzmUhDGMMqnSUlrZBOuDMAWGHrxTk3HcQujScn9godgpVBtXRnbpqU9qR93aGdo8sQAMMAhSL3hjtkdShf8XGM/T+Z2jAE1HW1RBGJgFI4zMco1I2kBXE5TNGJfgUVASz=="

    /**
     * OAEP limits the plaintext to the modulus length minus 66 bytes with SHA-256; for the
     * 2048-bit (256-byte) modulus the header states, that is 190 bytes. A 24-character Base64
     * AES-128 key fits easily, but long strings would fail.
     */
    private const val TRANSFORMATION = "RSA/ECB/OAEPPadding"
    /**
     * Both sides must use the same digest, mask function and empty label; a mismatch makes
     * decryption throw instead of returning wrong text.
     */
    private val OAEP = OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT)

    @JvmStatic
    fun encryptByPublicKey(data: String): String {
        // X.509 SubjectPublicKeyInfo DER, decoded from NO_WRAP Base64.
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(SERVER_PUBLIC_KEY, Base64.NO_WRAP)))
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, OAEP)
        // OAEP is randomized, so encrypting the same key twice gives different outputs.
        return Base64.encodeToString(cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    @JvmStatic
    fun decryptByPrivateKey(data: String?): String {
        // PKCS#8 DER, decoded from NO_WRAP Base64.
        val key = KeyFactory.getInstance("RSA")
            .generatePrivate(PKCS8EncodedKeySpec(Base64.decode(APP_PRIVATE_KEY, Base64.NO_WRAP)))
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, OAEP)
        // The input must be NO_WRAP Base64 of exactly one RSA block; the decrypted bytes are read
        // back as UTF-8.
        return String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), Charsets.UTF_8)
    }
}

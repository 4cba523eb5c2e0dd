/*
 * Holds one SecureRandom, created on first use of the object, and turns its random bytes into
 * base64 salt strings; setup or drawing failures are rethrown as SystemException.
 */
package com.raldefen.common.core.crypto

import com.raldefen.common.core.exception.SystemException
import com.raldefen.common.core.utils.toBase64
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

object CryptoUtils {
    val secureRandom: SecureRandom

    init {
        val secureRandomAlg = "SHA1PRNG";

        try {
            secureRandom = SecureRandom.getInstance(secureRandomAlg)
        } catch (e: NoSuchAlgorithmException) {
            throw SystemException("Exception while initializing the SecureRandom using algorithm [" + secureRandomAlg + "]", e);
        }
    }

    /**
     * length counts random bytes, not characters of the returned string.
     */
    fun generateSalt(length: Int = 8): String {
        try {
            var saltBytes = ByteArray(length)
            secureRandom.nextBytes(saltBytes)

            return saltBytes.toBase64()
        } catch (e: Exception) {
            throw SystemException(e);
        }
    }
}

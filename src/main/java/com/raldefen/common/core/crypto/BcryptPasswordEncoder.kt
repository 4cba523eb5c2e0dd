package com.raldefen.common.core.crypto

import com.raldefen.common.core.utils.fromBase64
import com.raldefen.common.core.utils.fromJson
import com.raldefen.common.core.utils.toBase64
import com.raldefen.common.core.utils.toJson

object BcryptPasswordEncoder: PasswordEncoder {
    val encoder = BCryptEncoder(10)

    // The result is a base64 encoded JSON object holding the salt and the bcrypt hash of salt + password
    override fun encode(rawPassword: CharSequence): String {
        val salt = CryptoUtils.generateSalt()
        // The same salt is prefixed again in matches, so it is stored beside the hash.
        val encodedPassword = encoder.encode(salt + rawPassword)
        return mapOf("type" to "bcrypt", "salt" to salt, "hash" to encodedPassword).toJson().toBase64()
    }

    override fun matches(rawPassword: CharSequence, encodedPassword: String): Boolean {
        val enc = encodedPassword.fromBase64().fromJson()
        // With no salt entry, only the raw password is checked against the hash.
        val salt = enc["salt"]?.toString() ?: ""
        // A missing or non-string hash entry throws instead of returning false.
        return encoder.matches(salt + rawPassword, enc["hash"] as String)
    }
}

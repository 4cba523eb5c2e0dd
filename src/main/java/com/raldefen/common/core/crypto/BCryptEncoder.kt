package com.raldefen.common.core.crypto

import org.mindrot.jbcrypt.BCrypt

/**
 * Bcrypt hashing through jbcrypt, with a new bcrypt salt of the given strength for each hash.
 */
class BCryptEncoder(private val strength: Int) {
    fun encode(rawPassword: String): String {
        return BCrypt.hashpw(rawPassword, BCrypt.gensalt(strength))
    }

    fun matches(rawPassword: String, encodedPassword: String): Boolean {
        return BCrypt.checkpw(rawPassword, encodedPassword)
    }
}

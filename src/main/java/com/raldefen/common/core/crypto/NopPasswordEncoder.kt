/*
 * Keeps passwords as plain text: encoding returns the input unchanged, and matching compares the
 * two strings exactly.
 */
package com.raldefen.common.core.crypto

object NopPasswordEncoder: PasswordEncoder {
    override fun encode(rawPassword: CharSequence): String {
        return rawPassword.toString()
    }

    override fun matches(rawPassword: CharSequence, encodedPassword: String): Boolean {
        return rawPassword.toString() == encodedPassword
    }
}

/*
 * Declares the encode and match contract; main round-trips one password through the pass-through
 * encoder and prints both results.
 */
package com.raldefen.common.core.crypto

fun main(args: Array<String>) {
    var encoder = NopPasswordEncoder
    var secret = encoder.encode("test")
    println(secret)
    var matches = encoder.matches("test", secret)
    println(matches)
}

interface PasswordEncoder {
    fun encode(rawPassword: CharSequence): String

    fun matches(rawPassword: CharSequence, encodedPassword: String): Boolean
}

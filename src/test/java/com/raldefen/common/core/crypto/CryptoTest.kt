/*
 * Tests the crypto helpers: main's console output, the plain-text NopPasswordEncoder,
 * BcryptPasswordEncoder, and CryptoUtils.generateSalt. BcryptPasswordEncoder stores each password
 * as Base64 of a JSON entry that holds type, hash and salt.
 */
package com.raldefen.common.core.crypto

import com.raldefen.common.core.utils.fromBase64
import com.raldefen.common.core.utils.fromJson
import com.raldefen.common.core.utils.toBase64
import com.raldefen.common.core.utils.toJson
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.Base64

class CryptoTest {
    @Test
    fun `main prints the encoding of test and then true`() {
        val out = ByteArrayOutputStream()
        val console = System.out
        // Swaps in an autoflushing stream so main's output lands in the buffer; the finally puts
        // the real console back even if main throws.
        System.setOut(PrintStream(out, true))
        try {
            main(arrayOf())
        } finally {
            System.setOut(console)
        }
        // Empty lines are dropped, so only the two printed values are compared.
        assertEquals(listOf("test", "true"), out.toString().lines().filter { it.isNotEmpty() })
    }

    @Test
    fun `nop encoder keeps the text and matches by equality`() {
        assertEquals("p@ss", NopPasswordEncoder.encode("p@ss"))
        assertTrue(NopPasswordEncoder.matches("p@ss", "p@ss"))
        assertFalse(NopPasswordEncoder.matches("p@ss", "P@ss"))
    }

    @Test
    fun `bcrypt stores a salt beside the hash and matches only its password`() {
        val encoded = BcryptPasswordEncoder.encode("secret")
        // Decodes the stored string back into its JSON map so the fields can be checked.
        val entry = encoded.fromBase64().fromJson()
        assertEquals("bcrypt", entry["type"])
        // The $2a$10$ prefix is bcrypt's version and cost marker, so the inner encoder hashes at
        // cost 10.
        assertTrue((entry["hash"] as String).startsWith("\$2a\$10\$"))
        assertTrue(BcryptPasswordEncoder.matches("secret", encoded))
        assertFalse(BcryptPasswordEncoder.matches("Secret", encoded))
        // A second encoding of the same password differs because each call draws a new salt.
        assertNotEquals(encoded, BcryptPasswordEncoder.encode("secret"))

        // Builds an entry with only a hash, straight from the inner encoder. matches then checks
        // the bare password, so putting the old salt in front of it fails.
        val noSalt = mapOf("hash" to BcryptPasswordEncoder.encoder.encode("secret")).toJson().toBase64()
        assertTrue(BcryptPasswordEncoder.matches("secret", noSalt))
        assertFalse(BcryptPasswordEncoder.matches(entry["salt"].toString() + "secret", noSalt))
    }

    @Test
    fun `generateSalt gives base64 of the given number of random bytes`() {
        // With no argument the salt is 8 random bytes; with an argument it has that many bytes.
        assertEquals(8, Base64.getDecoder().decode(CryptoUtils.generateSalt()).size)
        assertEquals(16, Base64.getDecoder().decode(CryptoUtils.generateSalt(16)).size)
        assertNotEquals(CryptoUtils.generateSalt(), CryptoUtils.generateSalt())
    }
}

/*
 * Tests Preconditions, whose assertNotBlank, assertNotNull and assertTrue throw AssertionError. A
 * one-word message is used as the parameter name in a "Parameter [name] cannot be ..." text;
 * longer messages are used as given. The paired forms take value and name pairs.
 */
package com.raldefen.common.core.utils

import com.raldefen.common.core.exception.SystemException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class PreconditionsTest {
    @Test
    fun `assertNotBlank fails on null, blank text and empty containers`() {
        // Null, whitespace-only text, and an empty map, list or object array all count as blank.
        for (blank in listOf(null, " \t", emptyMap<String, String>(), emptyList<String>(), arrayOf<String>())) {
            val error = assertThrows<AssertionError> { Preconditions.assertNotBlank(blank, "userId") }
            assertEquals("Parameter [userId] cannot be null or blank", error.message)
        }
        val ints = IntArray(0)
        // An empty primitive int array passes and comes back as the same instance.
        assertSame(ints, Preconditions.assertNotBlank(ints, "ids"))
    }

    @Test
    fun `assertNotNull and assertTrue take a one-word message as the parameter name`() {
        assertEquals(5, Preconditions.assertNotNull(5, "id"))
        // The name is trimmed, so " id " becomes id.
        assertEquals("Parameter [id] cannot be null", assertThrows<AssertionError> { Preconditions.assertNotNull(null, " id ") }.message)
        assertEquals("id is missing", assertThrows<AssertionError> { Preconditions.assertNotNull(null, "id is missing") }.message)
        Preconditions.assertTrue(true, "ok")
        // assertTrue uses its message as given, even when it is one word.
        assertEquals("ok", assertThrows<AssertionError> { Preconditions.assertTrue(false, "ok") }.message)
    }

    @Test
    fun `paired forms stop at the first failure and refuse an odd count`() {
        // Pairs are checked in order. "a" passes and "" fails, so the third pair is never reached.
        val blank = assertThrows<AssertionError> { Preconditions.assertNotBlank("a", "first", "", "second", null, "third") }
        assertEquals("Parameter [second] cannot be null or blank", blank.message)
        // An empty string isn't null, so the first pair passes and the second pair fails.
        val missing = assertThrows<AssertionError> { Preconditions.assertNotNull("", "first", null, "second", null, "third") }
        assertEquals("Parameter [second] cannot be null", missing.message)
        // Three arguments leave a value without a name, which throws SystemException instead of
        // AssertionError.
        assertThrows<SystemException> { Preconditions.assertNotNull("a", "first", "b") }
    }
}

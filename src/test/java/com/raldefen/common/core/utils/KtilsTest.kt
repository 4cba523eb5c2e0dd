/*
 * Tests the Kotlin extension helpers of the utils package: Base64 and JSON conversion, UTC time
 * checks, reflective bean property access and validation, and stack trace formatting. It also
 * covers calls that swallow throws and small string and collection helpers. Person and Bean are
 * the fixtures for the JSON and reflection cases.
 */
package com.raldefen.common.core.utils

import com.raldefen.common.core.exception.ValEx
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.io.IOException
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.util.Optional
import java.util.concurrent.TimeUnit
import com.raldefen.common.core.utils.isEmpty as optionalIsEmpty

class KtilsTest {
    data class Person(var name: String? = null, var age: Int = 0, var tags: MutableList<String> = mutableListOf())

    class Bean {
        var name: String? = "Ann"
        var unit: String? = "SECONDS"
        /**
         * Private, so the test can show that reads reach fields without a public getter.
         */
        private val secret = "s"
    }

    @Test
    fun `base64 and JSON round trips`() {
        assertEquals("aGk=", "hi".toBase64())
        assertEquals("hé", "hé".toBytes().toBase64().fromBase64())
        val person = Person("Ann", 3, mutableListOf("x"))
        assertTrue(person.toJson().contains("\n"))
        assertFalse(person.toJsonLine().contains("\n"))
        // Without a class, fromJson gives plain maps and lists, with the number as Int.
        assertEquals(mapOf("name" to "Ann", "age" to 3, "tags" to listOf("x")), person.toJsonLine().fromJson())
        assertEquals(person, person.toJson().fromJson(Person::class.java))
        val copy = person.deepClone()
        assertEquals(person, copy)
        // The clone gets its own tags list because it is rebuilt from JSON.
        assertNotSame(person.tags, copy.tags)
    }

    @Test
    fun `time helpers compare against now in UTC`() {
        assertEquals(ZoneOffset.UTC, now().zone)
        val hourAgo = now().minusHours(1)
        val inHour = now().plusHours(1)
        assertTrue(hourAgo.isExpired())
        assertFalse(inHour.isExpired())
        // An hour ago counts as more than 59 elapsed minutes but not 61.
        assertTrue(hourAgo.hasElapsedMins(59))
        assertFalse(hourAgo.hasElapsedMins(61))
        assertEquals(60, hourAgo.elapsedMins())
        assertTrue(isNowInRange(hourAgo, inHour))
        assertFalse(isNowInRange(inHour, inHour.plusHours(1)))
        // With no argument isOnOrAfter compares against now; comparing a time with itself gives
        // true.
        assertTrue(inHour.isOnOrAfter())
        assertTrue(hourAgo.isOnOrAfter(hourAgo))
        assertFalse(hourAgo.isOnOrAfter())
        // 2 days times 1440 minutes a day is 2880.
        assertEquals(2880, 2.daysToMins())
        val start = ZonedDateTime.of(2026, 1, 1, 0, 0, 0, 0, ZoneOffset.UTC)
        assertEquals(2, start.diff(start.plusDays(2), ChronoUnit.DAYS))
        // The difference runs from the receiver to the argument, so a target 90 seconds earlier
        // gives -90.
        assertEquals(-90, start.diffSecs(start.minusSeconds(90)))
    }

    @Test
    fun `bean properties are read and written and validated`() {
        val bean = Bean()
        bean.setBeanProperty("name", "Bob")
        // Setting a property that doesn't exist does nothing, but reading one throws.
        bean.setBeanProperty("missing", 1)
        assertEquals("Bob", bean.getBeanProperty("name"))
        assertEquals("s", bean.getBeanProperty("secret"))
        assertThrows<RuntimeException> { bean.getBeanProperty("missing") }

        bean.validateRequiredFields(listOf("name", "secret"))
        bean.validateEnum(TimeUnit::class.java, "unit")
        bean.name = " "
        // A value of only whitespace counts as missing, the same as null.
        assertThrows<ValEx> { bean.validateRequiredFields(listOf("name")) }
        bean.name = null
        assertThrows<ValEx> { bean.validateRequiredFields(listOf("name")) }
        bean.unit = "seconds"
        // validateEnum needs the exact constant name, so lowercase seconds fails.
        assertThrows<ValEx> { bean.validateEnum(TimeUnit::class.java, "unit") }

        val target = mutableMapOf("a" to 1)
        // Copies only listed keys that the source has: b is copied, d is absent, and c isn't
        // listed.
        target.copyProps(mapOf("b" to 2, "c" to 3), listOf("b", "d"))
        assertEquals(mapOf("a" to 1, "b" to 2), target)
    }

    @Test
    fun `stack traces keep the project frames and collapse the rest`() {
        val error = assertThrows<AssertionError> { Preconditions.assertNotNull(null, "userId") }
        // A one-word message becomes the parameter name in "Parameter [userId] cannot be null".
        assertTrue(error.toStackTraceString().contains("Parameter [userId] cannot be null"))
        assertTrue(error.messageContainsIc("USERID"))
        // A null message never matches.
        assertFalse(RuntimeException().messageContainsIc("x"))

        // The trimmed form joins frames with ", ". The test expects frames[0] to be "..." and
        // frames[1] to be the Preconditions.assertNotNull frame.
        val frames = error.toStackTraceStringTrimmed().split(", ")
        assertEquals("...", frames[0])
        assertTrue(frames[1].trim().startsWith("at com.raldefen.common.core.utils.Preconditions.assertNotNull("))
        assertTrue(frames.all { it == "..." || it.trim().startsWith("at com.raldefen.") })
        // Every entry is a project frame or "...", and no two markers sit side by side, so each
        // run of other frames collapses into one marker.
        assertTrue(frames.zipWithNext().none { it.first == "..." && it.second == "..." })
    }

    @Test
    fun `quiet calls give null on a throw`() {
        assertEquals(1, callQuietly { 1 })
        // Even an Error such as StackOverflowError is swallowed, and the result is null.
        assertNull(callQuietly<Int> { throw StackOverflowError() })
        assertEquals(Unit, runQuietly<Any> { })
        assertNull(runQuietly<Any> { throw IOException() })
        // The IOException thrown by close must not escape.
        AutoCloseable { throw IOException("closed") }.closeQuietly()
        assertEquals(3, timeit("sum") { 1 + 2 })
    }

    @Test
    fun `small helpers`() {
        // The alias is needed because Optional already has a member isEmpty, which Kotlin would
        // call instead of the extension.
        assertTrue(Optional.empty<String>().optionalIsEmpty())
        assertFalse(Optional.of("a").optionalIsEmpty())
        assertEquals(listOf(1, 2), listOf(1, 2).iterator().toList())
        assertEquals("a, b", listOf("a", "b").joinToCsv())
        assertTrue("Ab".equalsIc("aB"))
        assertFalse("a".equalsIc(null))
        // This ifBlank takes a plain default value and also accepts a null receiver.
        assertEquals("x", (null as String?).ifBlank("x"))
        assertEquals("y", "y".ifBlank("x"))
        // Form encoding: a space becomes +, & becomes %26, and é becomes its two UTF-8 bytes.
        assertEquals("a+b%26%C3%A9", "a b&é".urlEncode())
    }
}

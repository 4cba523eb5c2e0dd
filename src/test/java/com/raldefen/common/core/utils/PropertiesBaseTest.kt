/*
 * Tests PropertiesBase, a property bag with chained typed setters and getters whose keys match in
 * any case. Settings is the smallest subclass that fixes the type the setters return.
 */
package com.raldefen.common.core.utils

import com.raldefen.common.core.exception.ValEx
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.util.concurrent.TimeUnit

class PropertiesBaseTest {
    /**
     * Passing itself as the type argument lets each setter return Settings, so the calls chain.
     */
    class Settings : PropertiesBase<Settings>()

    @Test
    fun `typed getters read keys in any case`() {
        val settings = Settings().setString("Name", "  Ann ").setInt("Age", 150).setBoolean("Active", true)
            .setString("Flag", " TRUE ").setString("Count", " 42 ").setString("Blank", " ")
        /**
         * getString trims the value, and NAME finds the key stored as Name.
         */
        assertEquals("Ann", settings.getString("NAME"))
        /**
         * A blank value counts as missing, so the default comes back.
         */
        assertEquals("none", settings.getString("blank", "none"))
        assertEquals("none", settings.getString("missing", "none"))
        /**
         * getRString returns the raw untrimmed value and throws ValEx when it is blank.
         */
        assertEquals("  Ann ", settings.getRString("name"))
        assertThrows<ValEx> { settings.getRString("blank") }
        assertTrue(settings.getBoolean("active"))
        /**
         * " TRUE " reads as true after trimming, with case ignored.
         */
        assertTrue(settings.getBoolean("flag"))
        /**
         * The key exists but Ann isn't true, so the default true is not used.
         */
        assertFalse(settings.getBoolean("name", true))
        assertTrue(settings.getBoolean("missing", true))
        assertEquals(42, settings.getInt("count", null, null, null))
        /**
         * The arguments are key, default, min and max, so 150 is clamped to the max of 100.
         */
        assertEquals(100, settings.getInt("age", 1, 0, 100))
        /**
         * 150 is raised to the min of 200; a null max sets no upper bound.
         */
        assertEquals(200, settings.getInt("age", 1, 200, null))
        /**
         * A missing key returns the default of 7 unclamped, even though it is below the min of 10.
         */
        assertEquals(7, settings.getInt("missing", 7, 10, 20))
    }

    @Test
    fun `getEnum takes the exact constant name`() {
        val settings = Settings().setString("unit", "SECONDS").setString("lower", "seconds").setString("blank", " ")
        assertEquals(TimeUnit.SECONDS, settings.getEnum("UNIT", TimeUnit::class.java))
        assertThrows<ValEx> { settings.getEnum("lower", TimeUnit::class.java) }
        assertThrows<ValEx> { settings.getEnum("blank", TimeUnit::class.java) }
    }

    @Test
    fun `defaults fill only missing keys and required keys must be present`() {
        // A matches the existing a, which keeps 1; b is missing and gets 3.
        val settings = Settings().setString("a", "1").applyDefaults(mapOf("A" to "2", "b" to "3"))
        assertEquals("1", settings.getString("a"))
        assertEquals("3", settings.getString("B"))
        settings.validateRequiredProps(listOf("A", "b"))
        assertThrows<ValEx> { settings.validateRequiredProps(listOf("a", "c")) }
    }

    @Test
    fun `goes to JSON and back with keys in any case`() {
        val json = Settings().setString("Name", "Ann").setInt("age", 3).toJson()
        // The JSON keeps each key's original case under a properties field.
        assertEquals(mapOf("properties" to mapOf("Name" to "Ann", "age" to 3)), json.fromJson())
        val settings = json.fromJson(Settings::class.java)
        assertEquals("Ann", settings.getString("NAME"))
        assertEquals(3, settings.getInt("AGE", null, null, null))
    }
}

/*
 * Top-level extension helpers shared across the codebase: Base64 and JSON conversion through the
 * shared JsonMapper instance, UTC time arithmetic built on now(), reflective property access,
 * stack trace formatting, and wrappers that swallow exceptions. Time helpers default their
 * reference point to now(), so comparisons run against the current UTC instant.
 * validateRequiredFields and validateEnum read values through getBeanProperty, which tries a
 * JavaBean getter before falling back to the declared field. Logging goes through the one
 * file-level logger.
 */
package com.raldefen.common.core.utils

import com.raldefen.common.core.exception.ValEx
import com.raldefen.common.core.json.JsonMapper
import org.apache.commons.lang3.EnumUtils
import org.apache.commons.lang3.exception.ExceptionUtils
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.beans.PropertyDescriptor
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.time.temporal.ChronoUnit.SECONDS
import java.util.Arrays
import java.util.Base64
import java.util.Optional
import kotlin.reflect.KMutableProperty
import kotlin.reflect.full.memberProperties

private val logger: Logger = LoggerFactory.getLogger("com.raldefen.common.core.utils.Ktils")

fun String.toBytes(): ByteArray {
    return this.toByteArray()
}

fun String.toBase64(): String {
    return Base64.getEncoder().encodeToString(toBytes())
}

fun ByteArray.toBase64(): String {
    return Base64.getEncoder().encodeToString(this)
}

fun String.fromBase64() = String(Base64.getDecoder().decode(this.toBytes()))

fun Any.toJson(): String {
    return JsonMapper.INSTANCE.toJson(this)
}

fun Any.toJsonLine(): String {
    return JsonMapper.INSTANCE.toJsonLine(this)
}

fun String.fromJson(): Map<String, Any> {
    // The cast to Map<String, Any> is unchecked, so value types are whatever the mapper put into
    // the HashMap.
    return this.fromJson(HashMap::class.java) as Map<String, Any>
}

fun <T> String.fromJson(cls: Class<T>): T {
    return JsonMapper.INSTANCE.toObject(this, cls)
}

fun ZonedDateTime.isExpired(zonedDateTime: ZonedDateTime = now()): Boolean {
    // Strictly before: a time equal to the reference is not yet expired.
    return this.isBefore(zonedDateTime)
}

/**
 * True only once more than mins minutes have passed: with this at 10:00 and mins = 5, a call at
 * exactly 10:05 gives false and one at 10:05:01 gives true.
 */
fun ZonedDateTime.hasElapsedMins(mins: Int) = this.isBefore(now().minusMinutes(mins.toLong()))

fun ZonedDateTime.elapsedMins(): Int {
    // Truncates to whole minutes, so 90 seconds gives 1; a time in the future gives a negative
    // count.
    return ChronoUnit.MINUTES.between(this, now()).toInt()
}

fun <T> timeit(operation: String, block: () -> T): T {
    val startTime = System.currentTimeMillis()

    val result = block()
    // If block throws, the exception propagates and no timing is logged.
    logger.info("Time taken to execute [$operation] is ${System.currentTimeMillis() - startTime}ms")
    return result
}

fun Any.setBeanProperty(name: String, value: Any?) {
    // Does nothing when no property has that name or the property is read-only.
    val prop = this::class.memberProperties.find { it.name == name }

    if(prop is KMutableProperty<*>) {
        prop.setter.call(this, value)
    }
}

fun Any.getBeanProperty(name: String): Any? {
    // try to invoke the method identified by getter or via Field reflection

    try {
        try {
            // This constructor expects both a getter and a setter; when either is missing it
            // throws, and the declared-field path below runs instead.
            val propertyDescriptor = PropertyDescriptor(name, this.javaClass)
            val getter = propertyDescriptor.readMethod
            if (getter != null) return getter.invoke(this)
            // else lets go via field reflection
        } catch (e: Exception) { // ignore this
        }

        // getDeclaredField searches only the runtime class, so a field declared in a superclass
        // ends in the RuntimeException below.
        val declaredField = javaClass.getDeclaredField(name)
        declaredField.isAccessible = true
        return declaredField[this]
    } catch (e: Exception) {
        throw RuntimeException("Error reading the property [$name from [$this]. Error: ${e.message}", e)
    }
}

fun Throwable.toStackTraceString(): String = ExceptionUtils.getStackTrace(this)

/**
 * A null message gives false.
 */
fun Throwable.messageContainsIc(value: String) = message?.toLowerCase()?.contains(value.toLowerCase()) == true

/**
 * Frames of com.raldefen classes ("at com.raldefen..." after the leading whitespace) are kept,
 * and each run of other lines collapses into a single "..." entry.
 */
fun Throwable.toStackTraceStringTrimmed(): String {
    // Tracing frames [header, at com.raldefen.A, at java.X, at java.Y, at com.raldefen.B] gives
    // "..., at com.raldefen.A, ..., at com.raldefen.B"; the exception header line also collapses
    // into "...".
    var addedEllipsis = false
    val arr = mutableListOf<String>()

    for (element in ExceptionUtils.getStackFrames(this)) {
        if (element.trimStart().startsWith("at com.raldefen")) {
            arr.add(element)
            addedEllipsis = false
        } else if (!addedEllipsis) {
            arr.add("...")
            addedEllipsis = true
        }
    }

    return arr.joinToCsv()
}

fun <T> Optional<T>.isEmpty(): Boolean {
    return !isPresent
}

fun <T> Iterator<T>.toList(): List<T> {
    val arr = mutableListOf<T>()
    while (this.hasNext()) {
        arr.add(this.next())
    }

    return arr
}

fun String.equalsIc(other: String?) = other?.let { this.equals(other, ignoreCase = true) } ?: false

/**
 * Uses joinToString's default ", " separator.
 */
fun <T> Iterable<T>.joinToCsv() = joinToString()

fun <T> T.deepClone(): T {
    return JsonMapper.INSTANCE.deepClone(this)
}

fun Any.validateRequiredFields(fields: List<String>) {
    fields.forEach {
        val value = getBeanProperty(it)
        // Whitespace-only strings count as missing; the first failing field throws and the rest
        // are not checked.
        if (value == null || (value is String && value.isBlank())) {
            throw ValEx("Field [$it] cannot be null or blank")
        }
    }
}

fun <E: Enum<E>> Any.validateEnum(cls: Class<E>, name: String) {
    val value = getBeanProperty(name)

    // A null or non-String value fails the cast before the enum check runs; the name match against
    // the constants is case-sensitive.
    if(!EnumUtils.isValidEnum(cls, value as String)) {
        throw ValEx("Property [$name] value [$value] is invalid for Enum [${cls.simpleName}]. Valid values are ${Arrays.asList(*cls.enumConstants)}")
    }
}

fun <T, V> MutableMap<T, V>.copyProps(props: Map<T, V>, fields: List<T>) {
    fields.forEach { field->
        if(props.containsKey(field)) {
            // A key present in props with a null value is copied as null; absent keys leave this
            // map untouched.
            this[field] = props[field] as V
        }
    }
}

fun <T> callQuietly(supplier: () -> T?): T? {
    // Catches every Throwable, including Errors, so a null result cannot tell a failure from a
    // supplier that returned null.
    return try {
        supplier();
    } catch (ignore: Throwable) {
        null;
    }
}

fun <T> runQuietly(supplier: () -> Unit): Unit? {
    return try {
        // Returns Unit on success and null on failure.
        supplier()
    } catch (ignore: Throwable) {
        null
    }
}

fun AutoCloseable.closeQuietly() {
    try {
        this.close()
    } catch (ignore: Throwable) {
        logger.warn("Error while closing the object [${this}] but ignoring it. ${ignore.message}", ignore)
    }
}

fun isNowInRange(from: ZonedDateTime, to: ZonedDateTime): Boolean {
    val now = now()
    // Both bounds are inclusive.
    return (now.isEqual(from) || now.isAfter(from)) && (now.isEqual(to) || now.isBefore(to))
}

/**
 * Zone "Z" is UTC.
 */
fun now() = ZonedDateTime.now(ZoneId.of("Z"))

fun ZonedDateTime.isOnOrAfter(time: ZonedDateTime = now()) = this.isEqual(time) || this.isAfter(time)

fun Int.daysToMins(): Int {
    // For example, 2 gives 2880; more than 1491308 days exceeds Int range and wraps.
    return this * 24 * 60
}

fun ZonedDateTime.diff(d2: ZonedDateTime = now(), unit: ChronoUnit): Long {
    // Positive when d2 is after this, truncated to whole units.
    return unit.between(this, d2)
}

fun ZonedDateTime.diffSecs(d2: ZonedDateTime = now()): Long {
    return diff(d2, SECONDS)
}

/**
 * Returns value for null, empty or whitespace-only input.
 */
fun CharSequence?.ifBlank(value: CharSequence) = if(this.isNullOrBlank()) value else this;

fun String.urlEncode(): String = Dtils.urlEncode(this)

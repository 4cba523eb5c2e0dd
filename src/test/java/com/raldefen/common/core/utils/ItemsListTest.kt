/*
 * Tests ItemsList, a list wrapper built with an optional comparator and a unique flag. When the
 * flag is true, values that compare equal are dropped, using the comparator or else natural order.
 * Its add, insert, remove, sort, move and shift calls either return the list for chaining or
 * return the new indices of the moved items.
 */
package com.raldefen.common.core.utils

import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ItemsListTest {
    @Test
    fun `collects items and keeps them unique by the comparator or natural order`() {
        val plain = ItemsList<String>().add("a", "b", "a").add(listOf("c"))
        // items still holds four entries after this clear, so items hands out a copy each time.
        plain.items.clear()
        assertEquals(listOf("a", "b", "a", "c"), plain.items)
        assertEquals(4, plain.size())
        assertEquals("b", plain.get(1))
        assertTrue(plain.clear().isEmpty)

        // Unique mode with a null comparator uses natural order, so the second a and b are
        // skipped. After clear, a is accepted again.
        val natural = ItemsList<String>(null, true).add("a", "b", "a").add(listOf("b", "c"))
        assertEquals(listOf("a", "b", "c"), natural.items)
        assertEquals(listOf("a"), natural.clear().add("a").items)
        // The case-insensitive comparator makes A a duplicate of a.
        val ignoringCase = ItemsList(String.CASE_INSENSITIVE_ORDER, true).add("a", "A", "b")
        assertEquals(listOf("a", "b"), ignoringCase.items)
    }

    @Test
    fun `removed values can be added again and inserts stay unique in unique mode`() {
        val list = ItemsList<String>(null, true).add("a", "b", "c", "d", "e")
        // Removing a frees it, so adding a again appends it at the end.
        list.remove(0)
        list.add("a")
        assertEquals(listOf("b", "c", "d", "e", "a"), list.items)
        // On [b, c, d, e, a], index 2 (d) and index 0 (b) are removed. The repeated 2 and the
        // out-of-range 9 and -1 are ignored, which leaves c, e, a.
        list.remove(intArrayOf(2, 0, 2, 9, -1))
        assertEquals(listOf("c", "e", "a"), list.items)
        assertTrue(list.remove("e"))
        assertFalse(list.remove("x"))
        // c is already present and is skipped, so only e and b are appended.
        list.add("e", "b", "c")
        assertEquals(listOf("c", "a", "e", "b"), list.items)

        // Inserting x gives c, x, a, e, b. Inserting a and adding x again are skipped as
        // duplicates. Then swap(0, 4) gives b, x, a, e, c.
        list.insert(1, "x")
        list.insert(0, "a")
        list.add("x")
        list.swap(0, 4)
        assertEquals(listOf("b", "x", "a", "e", "c"), list.items)
    }

    @Test
    fun `sorts both ways with a comparator and without`() {
        // With no comparator the strings sort in natural order, not by length.
        val natural = ItemsList<String>().add("b", "cc", "aaa")
        assertEquals(listOf("aaa", "b", "cc"), natural.sortAsc().items)
        assertEquals(listOf("cc", "b", "aaa"), natural.sortDesc().items)

        val byLength = ItemsList<String>(compareBy { it.length }, false).add("b", "aaa", "cc")
        assertEquals(listOf("b", "cc", "aaa"), byLength.sortAsc().items)
        assertEquals(listOf("aaa", "cc", "b"), byLength.sortDesc().items)
    }

    @Test
    fun `moves and shifts clamp at both ends and return the new indices`() {
        val list = ItemsList<String>().add("a", "b", "c", "d", "e")
        // On a, b, c, d, e, shifting d and b down by 10 is clamped at the end, so b and d finish
        // at indices 3 and 4.
        assertArrayEquals(intArrayOf(3, 4), list.shift(intArrayOf(3, 1), 10))
        assertEquals(listOf("a", "c", "e", "b", "d"), list.items)
        // d and e go to the top and keep their relative order, e before d.
        assertArrayEquals(intArrayOf(0, 1), list.moveTop(intArrayOf(4, 2)))
        assertEquals(listOf("e", "d", "a", "c", "b"), list.items)
        // The item at index 0 can't move up, so it stays at 0. Then moveDown gives e, a, d, c, b,
        // and moveBottom sends e to the end.
        assertArrayEquals(intArrayOf(0), list.moveUp(0))
        assertArrayEquals(intArrayOf(2), list.moveDown(1))
        assertArrayEquals(intArrayOf(4), list.moveBottom(0))
        assertEquals(listOf("a", "d", "c", "b", "e"), list.items)

        val indices = intArrayOf(3, 1)
        // A shift of 0 hands back the same array instance.
        assertSame(indices, list.shift(indices, 0))
    }
}

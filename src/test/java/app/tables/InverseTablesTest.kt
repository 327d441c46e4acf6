/*
 * Checks that every inverse table in InverseTables leads each value back to its key, and how
 * invertMap treats a value that two keys share.
 */
package app.tables

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class InverseTablesTest {
    @Test
    fun eachInverseLeadsEveryValueBackToItsKey() {
        val inverses = InverseTables::class.java.fields.filter { it.name.endsWith("Inverse") }
        assertEquals(16, inverses.size)
        for (inverse in inverses) {
            val table = InverseTables::class.java.getField(inverse.name.removeSuffix("Inverse")).get(null) as Map<*, *>
            val back = inverse.get(null) as Map<*, *>
            // Equal sizes together with back[value] == key for every entry mean the table's values
            // are all distinct.
            assertEquals(inverse.name, table.size, back.size)
            table.forEach { (key, value) -> assertEquals(inverse.name, key, back[value]) }
        }
        assertEquals(listOf(5, 1, 2, 3, 4, 6), InverseTables.sixPairsInverse.keys.toList())
        assertEquals(0, InverseTables.fourPairsDInverse[0])
        assertEquals(0, InverseTables.sixtyOnePairsInverse[58])
        assertNull(InverseTables.sixtyOnePairsInverse[62])
    }

    @Test
    fun laterKeyWinsAtTheFirstKeysPlace() {
        val inverse = InverseTables.invertMap(linkedMapOf(1 to 5, 2 to 7, 3 to 5))
        // Given 1→5, 2→7, 3→5, value 5 maps to the later key 3 but keeps the first key's place,
        // before 7.
        assertEquals(mapOf(5 to 3, 7 to 2), inverse)
        assertEquals(listOf(5, 7), inverse.keys.toList())
    }
}

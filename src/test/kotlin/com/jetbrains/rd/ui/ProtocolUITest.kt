/*
 * Tests the gray color check and the split of rich text into a normal prefix and a trailing gray
 * suffix.
 */
package com.jetbrains.rd.ui

import com.jetbrains.rd.ide.model.RgbColor
import com.jetbrains.rd.ide.model.RichTextModel
import com.jetbrains.rd.ide.model.RichTextPart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ProtocolUITest {
    private val gray = RgbColor(128, 128, 128)

    @Test
    fun grayIsEqualChannelsStrictlyBetweenBlackAndWhite() {
        assertTrue(gray.isGrayed())
        assertFalse(RgbColor(0, 0, 0).isGrayed())
        assertFalse(RgbColor(255, 255, 255).isGrayed())
        // One channel that differs is enough to stop the color counting as gray.
        assertFalse(RgbColor(128, 128, 129).isGrayed())
    }

    @Test
    fun trailingGrayPartsAreSplitOff() {
        val text = RichTextModel(listOf(RichTextPart("name", RgbColor(200, 0, 0)), RichTextPart(" : "), RichTextPart("type", gray), RichTextPart("s", gray)))
        // The part texts are joined in order.
        assertEquals("name : types", text.toSimpleText())
        assertEquals("name : " to "types", text.splitByGrayColor())
    }

    @Test
    fun aNormalPartAfterAGrayOneKeepsTheWholeTextNormal() {
        val text = RichTextModel(listOf(RichTextPart("a"), RichTextPart("b", gray), RichTextPart("c")))
        // A gray part in the middle does not split the text, and with no gray run at the end the
        // suffix is empty.
        assertEquals("abc" to "", text.splitByGrayColor())
    }
}

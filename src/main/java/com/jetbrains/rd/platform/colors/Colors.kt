/*
 * Turns a color model into an AWT Color, one channel at a time.
 */
package com.jetbrains.rd.platform.colors

import com.jetbrains.rd.ide.model.ColorModel
import com.jetbrains.rd.ide.model.RgbColor
import java.awt.Color

fun ColorModel.toColor(): Color = when (this) {
    is RgbColor -> Color(red, green, blue)
}

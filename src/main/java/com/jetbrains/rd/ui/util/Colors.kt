/*
 * Chooses a readable foreground by comparing its brightness with the background's.
 */
package com.jetbrains.rd.ui.util

import java.awt.Color

/**
 * Brightness is 299R + 587G + 114B, with dark meaning below 128,000. Gray (128, 128, 128) gives
 * exactly 128,000 and so counts as light.
 */
private fun Color.isDark() = red * 299 + green * 587 + blue * 114 < 128_000

/** The foreground as it is when themed; else, where it is as dark or as light as this background, its inverse. */
fun Color.getContrastedForegroundIfNotThemed(foreground: Color, isThemed: Boolean): Color {
    if (isThemed || isDark() != foreground.isDark()) return foreground
    return Color(255 - foreground.red, 255 - foreground.green, 255 - foreground.blue)
}

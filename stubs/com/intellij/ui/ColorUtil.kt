// Stand-in for the host platform's colour helpers.
package com.intellij.ui

import java.awt.Color

object ColorUtil {
    @JvmStatic
    fun toHtmlColor(color: Color) = String.format("#%02x%02x%02x", color.red, color.green, color.blue)
}

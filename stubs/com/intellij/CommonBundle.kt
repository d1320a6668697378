// Stand-in for the host platform's common message bundle.
package com.intellij

/**
 * A fixed string here, where the platform reads the title from its message bundle.
 */
object CommonBundle {
    @JvmStatic
    fun getErrorTitle() = "Error"
}

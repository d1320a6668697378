// Stand-in for the host platform's action system.
package com.intellij.openapi.actionSystem

import javax.swing.KeyStroke

interface DataProvider {
    fun getData(dataId: String): Any?
}

class DataKey<T>(private val name: String) {
    fun `is`(dataId: String) = name == dataId
}

object LangDataKeys {
    @JvmField
    val NO_NEW_ACTION = DataKey<Boolean>("NO_NEW_ACTION")
}

/**
 * Empty here, while the platform's event carries a data context and a presentation.
 */
class AnActionEvent

abstract class Shortcut

class KeyboardShortcut(val firstKeyStroke: KeyStroke, val secondKeyStroke: KeyStroke?) : Shortcut()

interface ShortcutSet {
    val shortcuts: Array<Shortcut>
}

class CustomShortcutSet(vararg shortcuts: Shortcut) : ShortcutSet {
    override val shortcuts: Array<Shortcut> = arrayOf(*shortcuts)
}

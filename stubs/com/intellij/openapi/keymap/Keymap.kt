// Stand-in for the host platform's keymaps.
package com.intellij.openapi.keymap

import com.intellij.openapi.actionSystem.Shortcut

class Keymap {
    private val shortcutsByAction = HashMap<String, MutableList<Shortcut>>()

    fun getShortcuts(actionId: String): Array<Shortcut> = shortcutsByAction[actionId].orEmpty().toTypedArray()

    fun addShortcut(actionId: String, shortcut: Shortcut) {
        shortcutsByAction.getOrPut(actionId) { ArrayList() }.add(shortcut)
    }
}

class KeymapManager private constructor() {
    /**
     * Starts empty here, while the platform's active keymap holds the default bindings.
     */
    val activeKeymap = Keymap()

    companion object {
        private val instance = KeymapManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

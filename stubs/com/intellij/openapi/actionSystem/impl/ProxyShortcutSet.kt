// Stand-in for the host platform's shortcut set of an action.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.Shortcut
import com.intellij.openapi.actionSystem.ShortcutSet
import com.intellij.openapi.keymap.KeymapManager

/** The active keymap's shortcuts for [actionId]. */
class ProxyShortcutSet(val actionId: String) : ShortcutSet {
    override val shortcuts: Array<Shortcut> get() = KeymapManager.getInstance().activeKeymap.getShortcuts(actionId)
}

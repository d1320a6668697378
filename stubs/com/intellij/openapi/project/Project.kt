// Stand-in for the host platform's project and dumb-aware action.
package com.intellij.openapi.project

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.KeyboardShortcut
import com.intellij.openapi.actionSystem.ShortcutSet
import java.awt.event.ActionEvent
import javax.swing.AbstractAction
import javax.swing.JComponent

interface Project

abstract class DumbAwareAction {
    open fun update(e: AnActionEvent) {}
    abstract fun actionPerformed(e: AnActionEvent)
    open fun displayTextInToolbar() = false

    /** Binds each keyboard shortcut's first keystroke in [component] to this action. */
    fun registerCustomShortcutSet(shortcutSet: ShortcutSet, component: JComponent) {
        // Binds only first keystrokes in the focused input map, while the platform hands the set
        // to its key dispatcher.
        for (shortcut in shortcutSet.shortcuts.filterIsInstance<KeyboardShortcut>()) {
            component.inputMap.put(shortcut.firstKeyStroke, this)
        }
        component.actionMap.put(this, object : AbstractAction() {
            override fun actionPerformed(e: ActionEvent?) {
                val event = AnActionEvent()
                update(event)
                this@DumbAwareAction.actionPerformed(event)
            }
        })
    }
}

/*
 * Converts between IntelliJ shortcut sets and the keystroke strings carried by the UI automation
 * model types, and binds shortcut sets to Swing components. Strings are parsed with
 * KeyStroke.getKeyStroke. In the listener path an unparseable string is simply dropped, but in the
 * context-action path it makes the whole result null. Registered shortcuts fire the listener's
 * reaction signal.
 */
package com.jetbrains.rd.ui.util

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CustomShortcutSet
import com.intellij.openapi.actionSystem.KeyboardShortcut
import com.intellij.openapi.actionSystem.ShortcutSet
import com.intellij.openapi.actionSystem.impl.ProxyShortcutSet
import com.intellij.openapi.keymap.KeymapManager
import com.intellij.openapi.project.DumbAwareAction
import com.jetbrains.ide.model.uiautomation.BeActionListener
import com.jetbrains.ide.model.uiautomation.BeContextActionShortcut
import com.jetbrains.ide.model.uiautomation.BeShortcutListener
import com.jetbrains.rd.util.reactive.fire
import javax.swing.JComponent
import javax.swing.KeyStroke
import javax.swing.SwingUtilities

/**
 * Only keyboard shortcuts count, and only their first keystroke, so the second stroke of a
 * two-stroke shortcut is lost.
 */
val ShortcutSet.stringPresentation
    get() = shortcuts.filterIsInstance<KeyboardShortcut>().map { it.firstKeyStroke.toString() }.filter { it.isNotEmpty() }

/**
 * The action id is set only for a ProxyShortcutSet and is null otherwise, which makes
 * getShortcutSet(BeContextActionShortcut) fall back to the strings.
 */
val ShortcutSet.contextActionShortcut: BeContextActionShortcut
    get() = BeContextActionShortcut((this as? ProxyShortcutSet)?.actionId, this.stringPresentation)

fun JComponent.registerShortcuts(shortcuts: ShortcutSet?, actionListener: BeActionListener) {
    if (shortcuts != null) {
        // The empty update leaves the action's presentation untouched; each shortcut hit fires the
        // listener's reaction.
        object: DumbAwareAction() {
            override fun update(e: AnActionEvent) {}
            override fun actionPerformed(e: AnActionEvent) {
                actionListener.reaction.fire()
            }
            override fun displayTextInToolbar(): Boolean = false
        }.registerCustomShortcutSet(shortcuts, this)
    }
}

fun getShortcutSet(actionListener: BeShortcutListener, component: JComponent): ShortcutSet? =
    getShortcutSet(actionListener.shortcuts, component, actionListener.overrideDefault)

fun getShortcutSet(shortcutsPresentation: List<String>, component: JComponent, overrideDefault: Boolean): ShortcutSet? {
    val shortcuts = shortcutsPresentation.mapNotNull { shortcutText ->
        getShortcut(shortcutText, component, overrideDefault)
    }
    // Gives null rather than an empty set when every string was unparseable or skipped as already
    // bound.
    return if (shortcuts.isEmpty()) null else CustomShortcutSet(*shortcuts.toTypedArray())
}

fun getShortcut(shortcutTextPresentation: String, component : JComponent, overrideDefault: Boolean): KeyboardShortcut? {
    val keystroke = KeyStroke.getKeyStroke(shortcutTextPresentation) ?: return null
    // A component with no UI input map for this condition counts as having the keystroke unbound.
    fun default(flag: Int) = SwingUtilities.getUIInputMap(component, flag)?.get(keystroke) != null

    // Keystrokes already bound in the component's UI input maps are skipped unless overriding
    if (overrideDefault || !default(JComponent.WHEN_IN_FOCUSED_WINDOW) && !default(JComponent.WHEN_FOCUSED) && !default(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)) {
        return KeyboardShortcut(keystroke, null)
    }
    return null
}

fun getShortcutSet(actionShortcut: BeContextActionShortcut): ShortcutSet? {
    // A known action id wins: its shortcuts come from the active keymap, possibly none, and the
    // strings are ignored.
    actionShortcut.shortcutActionId?.let { id ->
        val activeKeymap = KeymapManager.getInstance().activeKeymap
        return CustomShortcutSet(*activeKeymap.getShortcuts(id))
    }

    val keyboardShortcuts = actionShortcut.shortcuts.map { shortcutStroke ->
        val stroke = KeyStroke.getKeyStroke(shortcutStroke) ?: return null
        KeyboardShortcut(stroke, null)
    }

    if (keyboardShortcuts.isEmpty())
        return null

    return CustomShortcutSet(*keyboardShortcuts.toTypedArray())
}

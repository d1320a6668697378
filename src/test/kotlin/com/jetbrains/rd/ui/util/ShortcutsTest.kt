/*
 * Checks how keystroke texts become shortcut sets and key bindings. getShortcutSet parses the
 * texts, drops those that a component already binds unless told to override, and gives null when
 * nothing is left. A context-action shortcut, given by action id or by texts, turns back into a
 * set, and an unparsable text or an empty list gives null. registerShortcuts then binds a set in a
 * component, so that its keystroke fires the listener's reaction.
 */
package com.jetbrains.rd.ui.util

import com.intellij.openapi.actionSystem.KeyboardShortcut
import com.intellij.openapi.actionSystem.impl.ProxyShortcutSet
import com.intellij.openapi.keymap.KeymapManager
import com.jetbrains.ide.model.uiautomation.BeContextActionShortcut
import com.jetbrains.ide.model.uiautomation.BeShortcutListener
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import javax.swing.JPanel
import javax.swing.JTextField
import javax.swing.KeyStroke

class ShortcutsTest {
    @Test
    fun textsTheComponentAlreadyBindsAreSkippedUnlessOverriding() {
        val field = JTextField()
        // ctrl A is dropped because the text field already binds it, and the unparsable text is
        // skipped, which leaves only ctrl Q.
        assertEquals(listOf("ctrl pressed Q"), getShortcutSet(listOf("ctrl A", "ctrl Q", "no such key"), field, false)!!.stringPresentation)
        assertEquals(listOf("ctrl pressed A"), getShortcutSet(BeShortcutListener(listOf("ctrl A"), true), field)!!.stringPresentation)
        assertNull(getShortcutSet(listOf("ctrl A"), field, false))
    }

    @Test
    fun contextActionShortcutByActionIdOrByStrokes() {
        val stroke = KeyStroke.getKeyStroke("ctrl shift F")
        KeymapManager.getInstance().activeKeymap.addShortcut("Find", KeyboardShortcut(stroke, null))
        val byId = ProxyShortcutSet("Find").contextActionShortcut
        // Strokes come back as KeyStroke text, which puts shift before ctrl.
        assertEquals(BeContextActionShortcut("Find", listOf("shift ctrl pressed F")), byId)
        assertEquals(listOf(stroke), getShortcutSet(byId)!!.shortcuts.map { (it as KeyboardShortcut).firstKeyStroke })

        assertEquals(listOf("alt pressed X"), getShortcutSet(BeContextActionShortcut(null, listOf("alt X")))!!.stringPresentation)
        // Unlike the list form, a single unparsable text makes the whole result null.
        assertNull(getShortcutSet(BeContextActionShortcut(null, listOf("alt X", "no such key"))))
        assertNull(getShortcutSet(BeContextActionShortcut(null, emptyList())))
    }

    @Test
    fun registeredShortcutsFireTheReaction() {
        val panel = JPanel()
        val listener = BeShortcutListener(listOf("F5"), false)
        var fired = 0
        listener.reaction.advise(LifetimeDefinition()) { fired++ }
        panel.registerShortcuts(getShortcutSet(listener, panel), listener)
        // Runs the action that the panel's input map binds to F5, as a key press would.
        panel.actionMap[panel.inputMap[KeyStroke.getKeyStroke("F5")]].actionPerformed(null)
        assertEquals(1, fired)
    }
}

/*
 * Tests the listener that moves a tabbed pane's selection from the model, and that getView rejects
 * control types with no registered view.
 */
package com.jetbrains.rd.ui.bindable.views

import com.intellij.openapi.project.Project
import com.intellij.ui.TabbedPaneWrapper
import com.jetbrains.ide.model.uiautomation.BeSpacer
import com.jetbrains.rd.platform.util.noReenter
import com.jetbrains.rd.ui.bindable.getView
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import javax.swing.JLabel

class TabbedViewTest {
    @Test
    fun selectedIndexReachesThePaneUnlessOutOfRangeOrReentered() {
        val pane = TabbedPaneWrapper {}
        repeat(2) { pane.insertTab("tab $it", null, JLabel(), null, it) }
        val processingContents = Any()
        val listener = SelectedIndexListener(processingContents, pane)

        listener(1)
        assertEquals(1, pane.selectedIndex)
        listener(2)
        // Index 2 is out of range for two tabs, so the pane keeps 1.
        assertEquals(1, pane.selectedIndex)
        // While noReenter holds processingContents, the listener does nothing, so the 0 is
        // ignored.
        processingContents.noReenter { listener(0) }
        assertEquals(1, pane.selectedIndex)
    }

    @Test
    fun aControlTypeTheRegistryDoesNotKnowIsAnError() {
        // BeSpacer has no entry in the registry's views.
        assertThrows(IllegalArgumentException::class.java) { BeSpacer().getView(LifetimeDefinition(), object : Project {}) }
    }
}

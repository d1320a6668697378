/*
 * Tests the combo box view built through the registry. List events must follow item changes, and
 * selection must pass both ways. Typed text must reach the model's text only with nothing selected
 * and lock clear, and the model's text must be written into the editor.
 */
package com.jetbrains.rd.ui.bindable.views.customControls

import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.uiautomation.BeCheckbox
import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeSpacer
import com.jetbrains.rd.ui.bedsl.extensions.getBeLabel
import com.jetbrains.rd.ui.bindable.getView
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.Assert.assertEquals
import org.junit.Test
import javax.swing.JTextField
import javax.swing.event.ListDataEvent
import javax.swing.event.ListDataListener

class CustomComboBoxControlTest {
    /**
     * Each test gets a fresh model and view, starting with one spacer item.
     */
    private val model = BeComboBox().apply { items.add(BeSpacer()) }
    private val combo = model.getView(LifetimeDefinition(), object : Project {}) as CustomComboBoxControl
    private val editor = combo.editor.editorComponent as JTextField

    @Test
    fun theListFollowsTheItems() {
        val events = ArrayList<String>()
        combo.model.addListDataListener(object : ListDataListener {
            override fun intervalAdded(e: ListDataEvent) { events.add("added ${e.index0}") }
            override fun intervalRemoved(e: ListDataEvent) { events.add("removed ${e.index0}") }
            override fun contentsChanged(e: ListDataEvent) { events.add("changed ${e.index0}") }
        })
        val checkbox = BeCheckbox("check".getBeLabel())
        model.items.add(checkbox)
        checkbox.property.set(true)
        model.items[0] = BeSpacer()
        model.items.removeAt(1)

        // Replacing item 0 shows up as a removal and then an add at 0. A change inside an item,
        // the checkbox's property, shows up as a contents change at that item's index 1.
        assertEquals(listOf("added 1", "changed 1", "removed 0", "added 0", "removed 1"), events)
        assertEquals(1, combo.itemCount)
        // Selecting in Swing writes the index into the model through setSelectedItem.
        combo.selectedIndex = 0
        assertEquals(0, model.selectedIndex.value)
    }

    @Test
    fun typedTextReachesTheModelOnlyWhenNothingIsSelectedAndNotUnderLock() {
        model.tooltip.set("tip")
        editor.text = "typed"
        assertEquals("typed", model.text.value)
        // The tooltip was set after the view was built and still reached it.
        assertEquals("tip", combo.toolTipText)

        // While lock is held the edit is dropped and the model keeps "typed".
        combo.lock = true
        editor.text = "locked"
        combo.lock = false
        assertEquals("typed", model.text.value)

        // Once item 0 is selected, typed text is no longer passed on.
        model.selectedIndex.set(0)
        editor.text = "with selection"
        assertEquals("typed", model.text.value)
    }

    @Test
    fun theModelsTextIsWrittenIntoTheEditor() {
        model.text.set("from model")
        assertEquals("from model", editor.text)
    }
}

/*
 * Tests the DSL builders: textBox and its option methods, the expandable box, the spinner, the
 * path selector's two buttons, and the action data for tree grids. Within a test all bindings
 * share one lifetime. The two-way binding test ends that lifetime to check that the binding stops.
 */
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeCommonBehavior
import com.jetbrains.ide.model.uiautomation.BeFontStyle
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import org.junit.Assert.assertEquals
import org.junit.Test

class BeDslTest {
    /**
     * JUnit makes a new instance for each test, so ending the lifetime in one test leaves the
     * others unaffected.
     */
    private val lifetime = LifetimeDefinition()

    @Test
    fun textBoxIsBoundBothWaysWithoutEchoUntilTheLifetimeEnds() {
        val property = Property("start")
        val changes = ArrayList<String>()
        property.change.advise(lifetime) { changes.add(it) }
        val box = textBox(property, lifetime, id = "name").withPlaceholder("type here") as BeTextBox

        assertEquals("start", box.text.value)
        // The selection length equals the starting text's length, 5 for "start".
        assertEquals(5, box.settings.selectionLength.value)
        assertEquals("name", box.controlId.value)
        assertEquals("type here", box.placeholder.value)
        box.text.set("typed")
        property.set("set")
        assertEquals("set", box.text.value)
        // Only the two real changes appear. The binding's echo adds no second "typed" or "set".
        assertEquals(listOf("typed", "set"), changes)

        lifetime.terminate()
        box.text.set("after")
        // After termination the box no longer writes to the property, which keeps "set".
        assertEquals("set", property.value)
    }

    @Test
    fun textBoxOptionsAndOtherEditors() {
        val box = textBox(lifetime).withReadOnly().withMonospaceFont()
        assertEquals(true, box.settings.readonly.value)
        assertEquals(BeFontStyle.MONOSPACE, box.settings.textSettings.fontStyle.value)

        val expandable = textBoxExpandable(Property("long"), lifetime)
        assertEquals("long", expandable.text.value)

        val count = Property(7)
        // 7 lies within 1..9. The spinner starts from the property's value and writes its own
        // changes back.
        val spinner = spinner(count, lifetime, min = 1, max = 9)
        assertEquals(7, spinner.value.value)
        spinner.value.set(8)
        assertEquals(8, count.value)
    }

    @Test
    fun pathSelectorHasASelectButtonAndAResetButton() {
        val path = Property("/tmp")
        val selector = pathSelector(path, lifetime) as BeTextBox
        assertEquals("/tmp", selector.text.value)
        // Destructuring needs at least two actions, taken in the order select, then reset.
        val (select, reset) = selector.rightActions.value
        assertEquals(null, select.behavior.valueOrNull)
        assertEquals(BeCommonBehavior.RESET_VALUE, reset.behavior.valueOrNull)
        // The reset button acts on the single path DslContext.property.
        assertEquals(listOf(DslContext.property), reset.paths.value)
    }

    @Test
    fun treeGridActionDataHoldsTheActionContext() {
        val selected = Property("b")
        val items = ViewableList<String>().apply { addAll(listOf("a", "b")) }
        val grid = BeTreeGrid()
        // The third component is skipped with _.
        val (element, collection, _, list) = TreeGridActionData(selected, items, lifetime, grid)
        assertEquals("b", element.value)
        assertEquals(listOf("a", "b"), collection)
        assertEquals(grid, list)
    }
}

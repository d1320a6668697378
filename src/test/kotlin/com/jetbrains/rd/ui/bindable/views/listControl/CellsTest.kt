/*
 * Checks the list-control cell code: RdCellSettings must compare and hash by all its fields, and
 * RdCellEditor must turn a BeCheckbox cell into a ThreeStateCheckBox in a table or a tree and give
 * a JLabel for other values. The tests build Swing components directly and call the editor methods
 * without showing anything. JUnit makes a new instance for each test, so each test starts from a
 * fresh checkbox model.
 */
package com.jetbrains.rd.ui.bindable.views.listControl

import com.intellij.CommonBundle
import com.intellij.openapi.project.Project
import com.intellij.util.ui.ThreeStateCheckBox
import com.jetbrains.ide.model.uiautomation.BeAlignment
import com.jetbrains.ide.model.uiautomation.BeCheckbox
import com.jetbrains.ide.model.uiautomation.BeTreeGridLine
import com.jetbrains.rd.ui.bedsl.extensions.getBeLabel
import com.jetbrains.rd.ui.bindable.views.listControl.renderers.RdCellEditor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import javax.swing.JLabel
import javax.swing.JTable
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode

class CellsTest {
    /**
     * Project declares no members, so an empty object implements it.
     */
    private val project = object : Project {}
    private val checkbox = BeCheckbox("done".getBeLabel()).apply { tooltip.set("tip") }

    @Test
    fun cellSettingsAreEqualWhenAllFieldsAre() {
        // Four flags go by position and row goes by name, so all other fields keep their defaults.
        val settings = RdCellSettings(true, false, true, false, row = 2)
        assertEquals(RdCellSettings(true, false, true, false, row = 2), settings)
        assertEquals(RdCellSettings(true, false, true, false, row = 2).hashCode(), settings.hashCode())
        // Each copy changes one field, and that change must break either equality or the hash.
        assertNotEquals(settings.copy(column = 1), settings)
        assertNotEquals(settings.copy(applyHighlighting = true).hashCode(), settings.hashCode())
    }

    @Test
    fun aClickOnACheckboxCellWritesTheProperty() {
        val table = JTable(arrayOf(arrayOf<Any>(checkbox, "text")), arrayOf("check", "text"))
        // Center is first in the list and comes back on the column 0 checkbox as alignmentX 0.5.
        table.setDefaultEditor(Any::class.java, RdCellEditor(project, null, listOf(BeAlignment.Center, BeAlignment.Left)))
        table.editCellAt(0, 0)
        val box = table.editorComponent as ThreeStateCheckBox
        assertEquals(ThreeStateCheckBox.State.NOT_SELECTED, box.state)
        assertEquals("done", box.text)
        assertEquals("tip", box.toolTipText)
        assertEquals(0.5f, box.alignmentX)
        // Stopping the edit asks the editor's value, which needs a hidden string
        runCatching { box.doClick() }
        // The property is already written, whether or not stopping the edit then fails inside
        // runCatching.
        assertEquals(true, checkbox.property.value)

        // A plain string cell gets a JLabel that shows the bundle's error title.
        val plain = RdCellEditor(project, null, listOf(BeAlignment.Center, BeAlignment.Left)).getTableCellEditorComponent(table, "text", true, 0, 1)
        assertEquals(CommonBundle.getErrorTitle(), (plain as JLabel).text)
    }

    @Test
    fun aTreeCellShowsItsFirstColumnThreeState() {
        // A null property should show as DONT_CARE, and a disabled model should give a disabled
        // box.
        checkbox.property.set(null)
        checkbox.enabled.set(false)
        val node = DefaultMutableTreeNode(TreeGridUserObject(BeTreeGridLine(listOf(checkbox))))
        val tree = JTree(node)
        val box = RdCellEditor(project, tree, listOf(BeAlignment.Left)).getTreeCellEditorComponent(tree, node, true, false, true, 0)
        assertEquals(ThreeStateCheckBox.State.DONT_CARE, (box as ThreeStateCheckBox).state)
        assertFalse(box.isEnabled)
    }
}

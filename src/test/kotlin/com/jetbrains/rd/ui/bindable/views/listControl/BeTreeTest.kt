/*
 * Tests BeTree over a grid model. In list mode the Enter binding that starts editing is removed.
 * Busy painting and empty text follow the model until the lifetime ends, and getData answers the
 * grid's keys. Tooltips come from the deepest renderer component under the mouse.
 */
package com.jetbrains.rd.ui.bindable.views.listControl

import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import java.awt.BorderLayout
import java.awt.event.MouseEvent
import javax.swing.InputMap
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.KeyStroke
import javax.swing.SwingUtilities
import javax.swing.UIManager
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreeCellRenderer

class BeTreeTest {
    private val lifetime = LifetimeDefinition()
    private val grid = BeTreeGrid().apply { controlId.set("grid") }
    private val enter = KeyStroke.getKeyStroke("ENTER")

    private fun tree(showAsList: Boolean): BeTree {
        (UIManager.get("Tree.focusInputMap") as InputMap).put(enter, "startEditing")
        return BeTree(lifetime, DefaultTreeModel(DefaultMutableTreeNode("root")), showAsList, grid)
    }

    @Test
    fun listModeDropsTheEnterBinding() {
        assertNotNull(SwingUtilities.getUIInputMap(tree(false), JComponent.WHEN_FOCUSED)[enter])
        // Only the tree built in list mode loses the binding.
        assertNull(SwingUtilities.getUIInputMap(tree(true), JComponent.WHEN_FOCUSED)[enter])
    }

    @Test
    fun busyPaintingEmptyTextAndDataFollowTheModel() {
        val tree = tree(false)
        grid.progress.set(true)
        grid.emptyText.set("Nothing here")
        assertEquals(true, tree.isPaintBusy)
        assertEquals("Nothing here", tree.emptyText.text)
        // NO_NEW_ACTION gives true, the control id key gives the grid's id "grid", and any other
        // id gives null.
        assertEquals(true, tree.getData("NO_NEW_ACTION"))
        assertEquals("grid", tree.getData("TREE_GRID_CONTROL_ID"))
        assertNull(tree.getData("other"))
        lifetime.terminate()
        grid.progress.set(false)
        // After termination the progress advice is gone, so the tree stays busy.
        assertEquals(true, tree.isPaintBusy)
    }

    @Test
    fun tooltipComesFromTheDeepestRendererComponentUnderTheMouse() {
        val tree = tree(false)
        val label = JLabel("root")
        tree.cellRenderer = TreeCellRenderer { _, _, _, _, _, _, _ ->
            JPanel(BorderLayout()).apply { toolTipText = "row"; add(label) }
        }
        val bounds = tree.getRowBounds(0)
        // A point 2 pixels inside row 0's bounds falls on the label inside the panel.
        val event = MouseEvent(tree, MouseEvent.MOUSE_MOVED, 0, 0, bounds.x + 2, bounds.y + 2, 0, false)
        // The label has no tooltip yet, so the text comes from its parent panel.
        assertEquals("row", tree.getToolTipText(event))
        label.toolTipText = "label"
        // Once the label has a tooltip of its own, the deepest component's text is used.
        assertEquals("label", tree.getToolTipText(event))
    }
}

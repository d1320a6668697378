/*
 * Shows a BeTreeGrid view model as a Swing tree for the given lifetime. Construction sets the
 * border, strips the Enter key binding in list mode, and ties the busy indicator and empty text to
 * the model. Data requests are answered through treeGetData, keyed by the model's control id.
 * Tooltips come from the innermost renderer component under the mouse.
 */
package com.jetbrains.rd.ui.bindable.views.listControl

import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.diagnostic.Logger
import com.intellij.ui.treeStructure.Tree
import com.intellij.util.ui.JBEmptyBorder
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.rd.ui.bindable.views.listControl.utils.getDeepestRendererComponentByEvent
import com.jetbrains.rd.ui.bindable.views.listControl.utils.pathToRoot
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdclient.util.idea.ui.bindToBeEmptyText
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.KeyStroke
import javax.swing.SwingUtilities
import javax.swing.tree.DefaultTreeModel

class BeTree(
    lifetime: Lifetime,
    treeModel: DefaultTreeModel,
    val showAsList: Boolean,
    private val viewModel: BeTreeGrid
) : Tree(treeModel), DataProvider {
    private val logger = Logger.getInstance(BeTree::class.java)

    init {
        // Tree mode yields VK_UNDEFINED, which skips the removal below. List mode gets no inset,
        // while tree mode gets a 4-pixel left inset.
        val keyCode = if (showAsList) {
            border = JBEmptyBorder(0)
            KeyEvent.VK_ENTER
        } else {
            border = JBEmptyBorder(0, 4, 0, 0)
            KeyEvent.VK_UNDEFINED
        }

        // In list mode the Enter key binding of the tree UI is dropped
        if (keyCode != KeyEvent.VK_UNDEFINED) {
            val key = KeyStroke.getKeyStroke(keyCode, 0)
            // Both input maps are cleared so Enter stays unbound whether the tree or its window
            // has focus; a null map is skipped.
            SwingUtilities.getUIInputMap(this, JComponent.WHEN_IN_FOCUSED_WINDOW)?.remove(key)
            SwingUtilities.getUIInputMap(this, JComponent.WHEN_FOCUSED)?.remove(key)
        }

        bindProgress(lifetime, viewModel.progress) { busy -> isPaintBusy = busy }
        emptyText.bindToBeEmptyText(lifetime, viewModel.emptyText)
    }

    override fun getData(dataId: String): Any? {
        // Answered true before delegating, whatever control id the model holds.
        if (LangDataKeys.NO_NEW_ACTION.`is`(dataId)) return true

        return treeGetData(viewModel.controlId.value, dataId, logger)
    }

    override fun shouldShowBusyIconIfNeeded(): Boolean {
        return true
    }

    override fun getToolTipText(event: MouseEvent?): String? {
        if (event == null) {
            return super.getToolTipText()
        }

        // Falls back to the tree's own tooltip when no renderer child supplies one.
        return getRendererComponentToolTip(event) ?: super.getToolTipText()
    }

    private fun getRendererComponentToolTip(event: MouseEvent): String? {
        val path = getPathForLocation(event.x, event.y) ?: return null
        val bounds = getPathBounds(path) ?: return null
        val row = getRowForPath(path)
        if (row == -1) {
            return null
        }

        val renderer = cellRenderer ?: return null
        val lastPathComponent = path.lastPathComponent
        // The renderer is set up with the row's real selection, expansion and leaf state, so
        // hit-testing matches what is painted.
        val treeCellRendererComponent = renderer.getTreeCellRendererComponent(
            this,
            lastPathComponent,
            isRowSelected(row),
            isExpanded(row),
            model.isLeaf(lastPathComponent),
            row,
            true
        )

        if (treeCellRendererComponent !is JComponent) {
            return null
        }

        val component = getDeepestRendererComponentByEvent(treeCellRendererComponent, bounds, event) ?: return null
        // Walks outward from the deepest hit component, so the innermost non-null tooltip wins.
        return component
            .pathToRoot(this)
            .mapNotNull { it as? JComponent }
            .mapNotNull(JComponent::getToolTipText)
            .firstOrNull()
    }
}

// Stand-in for the host platform's tree.
package com.intellij.ui.treeStructure

import com.intellij.util.ui.StatusText
import javax.swing.JTree
import javax.swing.tree.TreeModel

open class Tree(model: TreeModel) : JTree(model) {
    /**
     * Never painted here, unlike the platform's tree.
     */
    val emptyText = StatusText()

    var isPaintBusy = false
        set(busy) {
            field = busy
            repaint()
        }

    protected open fun shouldShowBusyIconIfNeeded() = false
}

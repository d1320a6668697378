// Stand-in for the host platform's tree of a tree table.
package com.intellij.ui.treeStructure.treetable

import com.intellij.ui.treeStructure.Tree
import javax.swing.JTable
import javax.swing.tree.TreeModel

open class TreeTableTree(model: TreeModel) : Tree(model) {
    var treeTable: JTable? = null
}

/*
 * Small helpers for tree grid views: the data key for a grid's control id, node user objects, busy
 * state binding and data lookup.
 */
package com.jetbrains.rd.ui.bindable.views.listControl

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.ide.model.uiautomation.BeTreeGridLine
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import javax.swing.tree.DefaultMutableTreeNode

/** The data key under which a tree grid gives its control id. */
val TREE_GRID_CONTROL_ID = DataKey<String>("TREE_GRID_CONTROL_ID")

/** A tree grid node's user object. */
class TreeGridUserObject(val line: BeTreeGridLine)

/**
 * Throws ClassCastException when the node's user object is anything else, such as a plain string
 * root.
 */
fun DefaultMutableTreeNode.treeGridUserObject() = userObject as TreeGridUserObject

fun bindProgress(lifetime: Lifetime, progress: IProperty<Boolean>, setBusy: (Boolean) -> Unit) = progress.advise(lifetime, setBusy)

fun treeGetData(controlId: String, dataId: String, logger: Logger): Any? {
    // Only the control id key gets an answer, and any other data id gives null.
    if (!TREE_GRID_CONTROL_ID.`is`(dataId)) return null
    if (logger.isTraceEnabled) logger.trace("$dataId: $controlId")
    return controlId
}

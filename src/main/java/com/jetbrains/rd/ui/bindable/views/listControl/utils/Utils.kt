/*
 * Hit-testing and coloring helpers for grid cells. A renderer component is never on screen, so to
 * find what lies under the mouse it is sized to the cell, laid out by hand, and searched with
 * coordinates taken relative to the cell. The other helpers list a component's parents and read
 * table colors from the look and feel.
 */
package com.jetbrains.rd.ui.bindable.views.listControl.utils

import java.awt.Color
import java.awt.Component
import java.awt.Container
import java.awt.Rectangle
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.SwingUtilities
import javax.swing.UIManager

/** The deepest component of [renderer], laid out at the cell's [bounds], under the event's point. */
fun getDeepestRendererComponentByEvent(renderer: JComponent, bounds: Rectangle, event: MouseEvent): Component? {
    renderer.size = bounds.size
    renderer.layoutAll()
    // For example, a cell at (20, 40) and an event at (25, 42) search the renderer at the point
    // (5, 2).
    return SwingUtilities.getDeepestComponentAt(renderer, event.x - bounds.x, event.y - bounds.y)
}

fun getDeepestRendererComponentByEvent(tree: JTree, renderer: Component, bounds: Rectangle, event: MouseEvent): JComponent? {
    // The event may come from another component, so its point is first moved into the tree's
    // coordinates, which the bounds use.
    val treeEvent = SwingUtilities.convertMouseEvent(event.component, event, tree)
    // Gives null when the renderer or the component found is not a JComponent.
    return (renderer as? JComponent)?.let { getDeepestRendererComponentByEvent(it, bounds, treeEvent) } as? JComponent
}

// A renderer has no peer, so validate() would not lay it out
private fun Component.layoutAll() {
    // Leaves are skipped. Each container lays itself out before its children, so the children
    // already have their sizes when they lay out.
    if (this !is Container) return
    doLayout()
    components.forEach { it.layoutAll() }
}

/** This component and its parents up to [root]. */
fun Component.pathToRoot(root: Component): List<Component> = generateSequence(this) { if (it === root) null else it.parent }.toList()

/**
 * The extension and this function would both compile to pathToRoot(Component, Component), so this
 * one gets another JVM name. The list includes root, and when root is not an ancestor it runs up
 * to the topmost parent.
 */
@JvmName("pathOfComponentToRoot")
fun pathToRoot(component: Component, root: Component) = component.pathToRoot(root)

object BeGridUI {
    fun getForeground(isSelected: Boolean, hasFocus: Boolean) = tableColor(isSelected, hasFocus, "Foreground")

    fun getBackground(isSelected: Boolean, hasFocus: Boolean) = tableColor(isSelected, hasFocus, "Background")

    // Selection wins over focus: a selected cell uses Table.selectionForeground, a focused one
    // Table.focusCellForeground, and any other Table.foreground.
    private fun tableColor(isSelected: Boolean, hasFocus: Boolean, part: String): Color = UIManager.getColor(when {
        isSelected -> "Table.selection$part"
        hasFocus -> "Table.focusCell$part"
        else -> "Table.${part.lowercase()}"
    })
}

/*
 * Adapts the registry's per-type cell renderers to a grid. It looks up the renderer for a control
 * and lets it refill its component for the cell. It then applies the grid's opacity and the
 * column's alignment.
 */
package com.jetbrains.rd.ui.bindable.views.listControl.renderers

import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.uiautomation.BeAlignment
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ui.bindable.ViewRegistry
import com.jetbrains.rd.ui.bindable.views.listControl.RdCellSettings
import java.awt.Component
import javax.swing.JComponent
import javax.swing.JTree

/** Shows any control in a grid cell through the renderer the registry holds for it. */
class BeGridRenderer(private val project: Project, private val backgroundIsVisible: Boolean, private val tree: JTree? = null) {

    /** The control's renderer component in [component]'s cell, or null where no renderer is registered. */
    fun reset(control: BeControl, settings: RdCellSettings, component: JComponent?, alignment: BeAlignment): JComponent? {
        // A type with no renderer gives null rather than an error, unlike getView.
        val renderer = ViewRegistry.getInstance(project).getRenderer(control) ?: return null
        // When no component is given, the tree, which may itself be null, is passed as the cell's
        // holder.
        return renderer.reset(component ?: tree, control, settings).apply {
            // When this is false, whatever lies behind the cell shows through it.
            isOpaque = backgroundIsVisible
            alignmentX = when (alignment) {
                BeAlignment.Left -> Component.LEFT_ALIGNMENT
                BeAlignment.Center -> Component.CENTER_ALIGNMENT
                BeAlignment.Right -> Component.RIGHT_ALIGNMENT
            }
        }
    }
}

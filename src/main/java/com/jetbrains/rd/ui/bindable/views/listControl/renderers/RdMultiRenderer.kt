/*
 * Base class for the cell renderers of one control type. Subclasses say how to build, refill and
 * watch a component, and getElement decides when a new one is built. Rendering shares one cached
 * component across all cells, so reset must overwrite all of its state, while each editor gets a
 * component of its own.
 */
package com.jetbrains.rd.ui.bindable.views.listControl.renderers

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ui.bindable.views.listControl.RdCellSettings
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JComponent
import javax.swing.JTable
import javax.swing.JTree

/** Shows a control of type [M] in grid cells as a component of type [C]. */
abstract class RdMultiRenderer<C : JComponent, M : BeControl> {
    /**
     * Built on the first rendering request and never replaced afterwards.
     */
    private var rendererComponent: C? = null

    abstract val isEditable: Boolean

    abstract fun containsEditor(model: M): Boolean

    /** Calls [update] whenever what the control shows changes, until [lifetime] ends. */
    abstract fun addUpdate(element: M, lifetime: Lifetime, update: () -> Unit)

    abstract fun getNewInstance(isEditor: Boolean, model: M): C

    /** The component showing [value] with [settings]; [component] is the table or tree that holds the cell. */
    abstract fun reset(component: JComponent?, value: M, settings: RdCellSettings): C

    /** The one reused component when rendering, a new one for each editor. */
    fun getElement(isEditor: Boolean, model: M): C {
        if (isEditor) return getNewInstance(true, model)
        return rendererComponent ?: getNewInstance(false, model).also { rendererComponent = it }
    }

    companion object {
        /**
         * Ends an edit in a table or tree that holds the cell. Any other component, null, or a
         * table with no active editor is left alone.
         */
        fun stopEditing(component: JComponent?) {
            when (component) {
                is JTable -> component.cellEditor?.stopCellEditing()
                is JTree -> component.stopEditing()
            }
        }
    }
}

/*
 * Maps control model classes to view binders and cell renderers, with one registry per project.
 * Each registry is made on first request and kept in a synchronized map. getView on a BeControl
 * looks up a binder by the control's exact runtime class and binds the control with its lifetime
 * to get a Swing component. Because the match is on the exact class, a subclass of a registered
 * type finds no entry.
 */
package com.jetbrains.rd.ui.bindable

import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.uiautomation.BeCheckbox
import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeTabbedControl
import com.jetbrains.rd.ui.bindable.views.TabbedViewControl
import com.jetbrains.rd.ui.bindable.views.customControls.CustomComboBoxControl
import com.jetbrains.rd.ui.bindable.views.listControl.renderers.BeCheckBoxRenderer
import com.jetbrains.rd.ui.bindable.views.listControl.renderers.RdMultiRenderer
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JComponent

fun interface ViewBinder<T : BeControl> {
    fun bind(viewModel: T, lifetime: Lifetime): JComponent
}

/** The views and cell renderers of a project's controls, by control type. */
class ViewRegistry private constructor(project: Project) {
    /**
     * Both binders capture this registry's project.
     */
    private val views = mapOf<Class<*>, ViewBinder<*>>(
        BeTabbedControl::class.java to TabbedViewControl(project),
        BeComboBox::class.java to ViewBinder<BeComboBox> { model, lifetime -> CustomComboBoxControl(model, lifetime, project) }
    )
    private val renderers = mapOf<Class<*>, RdMultiRenderer<*, *>>(BeCheckbox::class.java to BeCheckBoxRenderer())

    /**
     * An unregistered class throws IllegalArgumentException here, as BeSpacer does in the tabbed
     * view test.
     */
    @Suppress("UNCHECKED_CAST")
    fun getView(control: BeControl): ViewBinder<BeControl> =
        views[control.javaClass] as ViewBinder<BeControl>? ?: throw IllegalArgumentException("No view for ${control.javaClass.name}")

    /**
     * Gives null instead of throwing, and BeGridRenderer turns that null into "no component".
     */
    @Suppress("UNCHECKED_CAST")
    fun getRenderer(control: BeControl) = renderers[control.javaClass] as RdMultiRenderer<*, BeControl>?

    companion object {
        // Entries are only ever added, so each registry stays for as long as this map does.
        private val instances = HashMap<Project, ViewRegistry>()

        fun getInstance(project: Project) = synchronized(instances) { instances.getOrPut(project) { ViewRegistry(project) } }
    }
}

fun BeControl.getView(lifetime: Lifetime, project: Project): JComponent = ViewRegistry.getInstance(project).getView(this).bind(this, lifetime)

/*
 * Copies a control's tooltip and enabled flag onto its component once, so later changes to the
 * control are not copied.
 */
package com.jetbrains.rdclient.ui.bindableUi.views.utils

import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JComponent

/** Brings the control's tooltip and enabled state onto [component]. */
fun addExtensions(control: BeControl, component: JComponent, lifetime: Lifetime, project: Project) {
    component.toolTipText = control.tooltip.value
    component.isEnabled = control.enabled.value
}

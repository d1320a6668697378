/*
 * Relays add and remove events from a reactive control list to the combo box model as one-index
 * interval notifications. For each added control, it also subscribes to that control's renderer
 * updates for the given lifetime, so later changes refire that index.
 */
package com.jetbrains.rd.ui.bindable.views.customControls

import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ui.bindable.ViewRegistry
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.AddRemove

internal class ComboBoxModelChangeHandler(
  private val model: CustomComboBoxControl.ComboBoxModel,
  private val project: Project,
  private val lifetime: Lifetime
) : (AddRemove, Int, BeControl) -> Unit {
  override fun invoke(event: AddRemove, index: Int, control: BeControl) {
    if (event == AddRemove.Remove) {
      model.fireIntervalRemoved(model, index, index)
    }

    // Any event other than Add ends here, so removed controls never get a renderer subscription.
    if (event != AddRemove.Add) {
      return
    }

    model.fireIntervalAdded(model, index, index)

    // With no registered renderer, the item's later content changes are not reported.
    ViewRegistry.getInstance(project).getRenderer(control)?.addUpdate(control, lifetime) {
      model.fireContentsChanged(model, index, index)
    }
  }
}

/*
 * Renders and edits a BeCheckbox model as a ThreeStateCheckBox grid cell. addUpdate triggers a
 * redraw when the model's value or enabled flag changes. reset takes a component from getElement
 * and fills it from the model and cell settings. In editor mode, it also writes the user's click
 * back to the model.
 */
package com.jetbrains.rd.ui.bindable.views.listControl.renderers

import com.intellij.util.ui.JBUI
import com.intellij.util.ui.ThreeStateCheckBox
import com.jetbrains.ide.model.uiautomation.BeCheckbox
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.ui.bindable.views.listControl.RdCellSettings
import com.jetbrains.rd.ui.bindable.views.listControl.utils.BeGridUI
import com.jetbrains.rd.ui.bindable.views.utils.getLabelText
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.valueOrDefault
import javax.swing.JComponent
import javax.swing.SwingConstants

class BeCheckBoxRenderer : RdMultiRenderer<ThreeStateCheckBox, BeCheckbox>() {
  override val isEditable = true

  override fun containsEditor(model: BeCheckbox): Boolean = true

  /**
   * These are the two model values reset reads for the shown state and the enabled flag.
   */
  override fun addUpdate(element: BeCheckbox, lifetime: Lifetime, update: () -> Unit) {
    element.property.change.advise(lifetime) { update() }
    element.enabled.change.advise(lifetime) { update() }

  }

  override fun getNewInstance(isEditor: Boolean, model: BeCheckbox): ThreeStateCheckBox = ThreeStateCheckBox().apply {
    border = JBUI.Borders.empty(0, 0, 0, 0)
    isOpaque = true
  }



  /**
   * A null value maps to DONT_CARE, so an unset property is drawn as indeterminate.
   */
  fun getState(checked: Boolean?): ThreeStateCheckBox.State? {
    return when (checked) {
      true -> ThreeStateCheckBox.State.SELECTED
      false -> ThreeStateCheckBox.State.NOT_SELECTED
      null -> ThreeStateCheckBox.State.DONT_CARE
    }
  }


  override fun reset(
      component: JComponent?,
      value: BeCheckbox,
      settings: RdCellSettings
  ): ThreeStateCheckBox {


    return getElement(settings.isEditor, value).apply {
      // Both must allow it: a disabled cell stays disabled even when value.enabled is true.
      isEnabled = settings.isEnabled && value.enabled.value

      text = value.description.getLabelText()

      state = getState(value.property.value)
      // A user click then only toggles between selected and not selected, while DONT_CARE can
      // still come from a null value.
      isThirdStateEnabled = false
      isRequestFocusEnabled = false
      horizontalAlignment = SwingConstants.CENTER
      verticalAlignment = SwingConstants.CENTER
      alignmentY = 0.5f
      foreground = BeGridUI.getForeground(settings.isSelected, settings.hasFocus)
      background = BeGridUI.getBackground(settings.isSelected, settings.hasFocus)

      toolTipText = value.tooltip.value


      // Visibility counts as Visible when unset. Each item change stores true only for SELECTED,
      // then ends editing on the given component.
      if (settings.isEditor) {
        if (value.visible.valueOrDefault(ControlVisibility.Visible) == ControlVisibility.Visible) {
          addItemListener {
            value.property.set(state == ThreeStateCheckBox.State.SELECTED)
            stopEditing(component)
          }
        }
      }
    }

  }
}

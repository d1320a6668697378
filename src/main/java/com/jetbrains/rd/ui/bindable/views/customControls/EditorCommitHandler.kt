package com.jetbrains.rd.ui.bindable.views.customControls

import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.rdclient.ui.bindableUi.views.utils.addExtensions
import javax.swing.JTextField

internal class EditorCommitHandler(
  private val control: CustomComboBoxControl,
  private val editorComponent: JTextField,
  private val beComboBox: BeComboBox
) : (String) -> Unit {
  override fun invoke(text: String) {
    if (control.lock) {
      editorComponent.repaint()
      return
    }

    control.lock = true
    // Free text is pushed to the model only when no item is selected on either side
    if (control.selectedIndex < 0 || beComboBox.selectedIndex.value < 0) {
      beComboBox.text.set(editorComponent.text)
    }
    control.lock = false

    addExtensions(
      beComboBox,
      control,
      control.lifetime,
      control.project
    )
  }
}

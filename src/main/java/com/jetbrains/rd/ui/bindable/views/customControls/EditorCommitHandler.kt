package com.jetbrains.rd.ui.bindable.views.customControls

import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.rdclient.ui.bindableUi.views.utils.addExtensions
import java.awt.Component
import javax.swing.JTextField
import kotlin.jvm.internal.Ref

internal class EditorCommitHandler(
  private val control: CustomComboBoxControl,
  private val editorComponent: Ref.ObjectRef<Component?>,
  private val beComboBox: BeComboBox
) : (String) -> Unit {
  override fun invoke(t: String) {
    if (control.lock) {
      (editorComponent.element as JTextField).repaint()
      return
    }

    control.lock = true
    // Free text is pushed to the model only when no item is selected on either side
    if (control.selectedIndex < 0 || beComboBox.selectedIndex.value.toInt() < 0) {
      val comboBoxEditorComponent = editorComponent.element as JTextField
      beComboBox.text.set(comboBoxEditorComponent.text)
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

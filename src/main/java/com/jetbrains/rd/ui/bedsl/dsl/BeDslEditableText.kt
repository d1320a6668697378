/*
 * Builds editable Be UI model controls (text boxes, an expandable text box, spinners and a path
 * selector), fills in their default settings and binds them to reactive properties for a lifetime.
 * Each property-taking builder first creates the unbound control through its sibling builder, then
 * binds the property to the control's text or value. The `with…` extensions change one setting and
 * return the receiver so calls can be chained.
 */
package com.jetbrains.rd.ui.bedsl.dsl

import com.intellij.util.containers.ContainerUtil
import com.jetbrains.ide.model.uiautomation.BeButton
import com.jetbrains.ide.model.uiautomation.BeCommonBehavior
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeControlWithEditableText
import com.jetbrains.ide.model.uiautomation.BeExpandableTextBox
import com.jetbrains.ide.model.uiautomation.BeFontSize
import com.jetbrains.ide.model.uiautomation.BeFontStyle
import com.jetbrains.ide.model.uiautomation.BeSpinner
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.BeTextBoxSettings
import com.jetbrains.ide.model.uiautomation.UpdateSourceTrigger
import com.jetbrains.ide.model.uiautomation.ValidationResult
import com.jetbrains.rd.ui.bedsl.extensions.bind
import com.jetbrains.rd.ui.bedsl.extensions.getBeLabel
import com.jetbrains.rd.ui.bedsl.pathSelectionButton
import com.jetbrains.rd.ui.bedsl.predefinedBehaviorButton
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty

/**
 * Create text box control bound to given property.
 *
 * @param property The source property that will be bound to the text box's input.
 */
fun textBox(property: IProperty<String>, lifetime: Lifetime, isReadonly: Boolean = false, id: String = "",
            trigger: UpdateSourceTrigger = UpdateSourceTrigger.TextChanged): BeTextBox = textBox(lifetime, isReadonly, id, trigger).also {
  // Binding comes first, then the selection length is recomputed so it matches the text present
  // after binding, not the length taken during construction.
  property.bind(lifetime, it.text)

  it.settings.selectionLength.value = it.text.value.length
}

/**
 * Builds an unbound text box with the caret at zero, the selection spanning the current text,
 * default font style and size, and camel humps off.
 */
fun textBox(lifetime: Lifetime, isReadonly: Boolean = false, id: String = "",
            trigger: UpdateSourceTrigger = UpdateSourceTrigger.TextChanged): BeTextBox = BeTextBox(BeTextBoxSettings(trigger)).apply {
  beInit(id)
  // Starts with a validation result that has no icon.
  validationResult.set(ValidationResult().also { it.icon.value = null })
  handledByParent.value = false
  revalidate.advise(lifetime) { }
  completionItems.set(arrayListOf())
  settings.caret.value = 0
  settings.selectionLength.value = text.value.length
  settings.readonly.value = isReadonly
  settings.textSettings.fontStyle.set(BeFontStyle.DEFAULT)
  settings.textSettings.fontSize.set(BeFontSize.DEFAULT)
  settings.useCamelHumps.value = false
}

/**
 * Binding happens in the trailing `also`, after `apply` has initialized fonts, id and validation,
 * so the property is bound to a fully set up control.
 */
fun textBoxExpandable(property: IProperty<String>, lifetime: Lifetime, id: String = ""): BeExpandableTextBox = BeExpandableTextBox().apply {
  settings.fontStyle.set(BeFontStyle.DEFAULT)
  settings.fontSize.set(BeFontSize.DEFAULT)
  beInit(id)
  validationResult.set(ValidationResult().also { it.icon.value = null })
  handledByParent.value = false
  revalidate.advise(lifetime) { }
}.also { property.bind(lifetime, it.text) }


fun BeControlWithEditableText.withPlaceholder(placeholder: String): BeControlWithEditableText = apply {
  this.placeholder.set(placeholder)
}

fun BeTextBox.withReadOnly() = apply {
  this.settings.readonly.set(true)
}

fun BeTextBox.withMonospaceFont() = apply {
  this.settings.textSettings.fontStyle.set(BeFontStyle.MONOSPACE)
}

/**
 * The defaults span the whole `Int` range, so the spinner is unbounded unless limits are given.
 */
fun spinner(min: Int = Int.MIN_VALUE, max: Int = Int.MAX_VALUE, id: String = ""): BeSpinner {
  return BeSpinner(min, max).also { it.beInit(id) }
}

fun spinner(property: IProperty<Int>, lifetime: Lifetime, min: Int = Int.MIN_VALUE, max: Int = Int.MAX_VALUE, id: String = ""): BeSpinner {
  return spinner(min, max, id).also { property.bind(lifetime, it.value) }
}

fun pathSelector(property: IProperty<String>, lifetime: Lifetime, id: String = "",
                  trigger: UpdateSourceTrigger = UpdateSourceTrigger.TextChanged): BeControl {
  return textBox(property, lifetime, isReadonly = false, id, trigger).also {
    // Adds two buttons to the right of the text box, a path selection button and a reset-value
    // button, each with a label built from an empty string.
    it.rightActions.set(ContainerUtil.immutableList<BeButton>(
      pathSelectionButton("".getBeLabel(), lifetime),
      predefinedBehaviorButton("".getBeLabel(), lifetime, BeCommonBehavior.RESET_VALUE, paths = { arrayOf(DslContext.property) })
    ))
  }
}

/*
 * Plain model classes for UI controls, where every piece of state is a reactive Property,
 * OptProperty, Signal or ViewableList. Views and DSL builders read these, set them and advise on
 * them. Every control gets its id, enabled flag, tooltip and visibility from BeControl, and the
 * editable text controls add text, placeholder, validation and a revalidate signal. Composite
 * models hold other models: a button holds a label, a tab holds a name and content, and grid lines
 * and combo boxes hold lists of controls, so views walk them as a tree. No class here holds
 * behavior of its own.
 */
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableList

enum class ControlVisibility { Visible, Hidden }
enum class BeFontStyle { DEFAULT, MONOSPACE }
enum class BeFontSize { DEFAULT }
enum class UpdateSourceTrigger { TextChanged }
enum class BeCommonBehavior { RESET_VALUE }
enum class BeAlignment { Left, Center, Right }

/** An icon by its look-and-feel key. */
data class IconModel(val key: String)

class ValidationResult {
    val icon = Property<IconModel?>(null)
}

open class BeControl {
    val controlId = Property("")
    val enabled = Property(true)
    val tooltip = Property<String?>(null)
    /**
     * OptProperty starts with no value, unlike Property, so "never set" can be told apart from any
     * set value.
     */
    val visible = OptProperty<ControlVisibility>()
}

abstract class BeControlWithEditableText : BeControl() {
    val text = Property("")
    val placeholder = Property("")
    val validationResult = OptProperty<ValidationResult>()
    val handledByParent = Property(false)
    val revalidate = Signal<Unit>()
}

class BeTextSettings {
    val fontStyle = Property(BeFontStyle.DEFAULT)
    val fontSize = Property(BeFontSize.DEFAULT)
}

class BeTextBoxSettings(val trigger: UpdateSourceTrigger) {
    val caret = Property(0)
    val selectionLength = Property(0)
    val readonly = Property(false)
    val textSettings = BeTextSettings()
    val useCamelHumps = Property(false)
}

class BeTextBox(val settings: BeTextBoxSettings) : BeControlWithEditableText() {
    /**
     * Left unset until completion items are given.
     */
    val completionItems = OptProperty<List<String>>()
    val rightActions = Property<List<BeButton>>(emptyList())
}

class BeExpandableTextBox : BeControlWithEditableText() {
    val settings = BeTextSettings()
}

/**
 * min and max are fixed when the spinner is built, and value starts at 0 whatever the range is.
 */
class BeSpinner(val min: Int, val max: Int) : BeControl() {
    val value = Property(0)
}

abstract class BeAbstractText : BeControl() {
    val text = Property("")
}

class BeLabel : BeAbstractText() {
    val icon = Property<IconModel?>(null)
}

class BeButton(val label: BeLabel) : BeControl() {
    /**
     * Stays unset for a plain button. A button built by predefinedBehaviorButton carries a
     * behavior together with the property paths it applies to.
     */
    val behavior = OptProperty<BeCommonBehavior>()
    val paths = Property<List<String>>(emptyList())
}

class BeSpacer : BeControl()

class BeTab(val tabName: BeLabel, val content: BeControl)

class BeTabbedControl : BeControl() {
    val tabs = ViewableList<BeTab>()
    /**
     * Unset until a tab is chosen.
     */
    val selectedIndex = OptProperty<Int>()
}

class BeTreeGridLine(val columnElements: List<BeControl>)

class BeTreeGrid : BeControl() {
    val progress = Property(false)
    val emptyText = Property("")
}

class BeCheckbox(val description: BeAbstractText) : BeControl() {
    /**
     * Boolean? leaves room for a third, null state beside true and false. It starts at false.
     */
    val property = Property<Boolean?>(false)
}

class BeComboBox : BeControl() {
    val items = ViewableList<BeControl>()
    /**
     * -1 means no item is selected. The combo box view treats it as no selection, and its tests
     * show typed text reaching text only while it is -1.
     */
    val selectedIndex = Property(-1)
    val text = Property("")
}

open class BeActionListener {
    val reaction = Signal<Unit>()
}

class BeShortcutListener(val shortcuts: List<String>, val overrideDefault: Boolean) : BeActionListener()

/**
 * The action id may be null and then only the shortcut strings are given.
 */
data class BeContextActionShortcut(val shortcutActionId: String?, val shortcuts: List<String>)

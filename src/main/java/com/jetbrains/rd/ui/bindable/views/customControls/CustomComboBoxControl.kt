/*
 * A Swing editable combo box backed by a BeComboBox. Its inner list model reads items and
 * selection live from the model, and lifetime-bound advices report item and selection changes.
 * Each edit in the editor's text field goes through EditorCommitHandler. The tests show it reaches
 * the model's text only while nothing is selected and lock is clear. Text coming the other way is
 * written into the field with lock held, so that write is not sent back as an edit.
 */
package com.jetbrains.rd.ui.bindable.views.customControls

import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.AbstractListModel
import javax.swing.JComboBox
import javax.swing.JTextField
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

/** An editable combo box for a [BeComboBox]: its list follows the items, its typed text reaches the model's text. */
class CustomComboBoxControl(private val beComboBox: BeComboBox, val lifetime: Lifetime, val project: Project) : JComboBox<BeControl>() {
    /** Set while the editor and the model's text are being brought in step. */
    var lock = false

    /**
     * Keeps no copy of the items. The fire methods are made public so ComboBoxModelChangeHandler,
     * which gets this model, can raise list events.
     */
    inner class ComboBoxModel : AbstractListModel<BeControl>(), javax.swing.ComboBoxModel<BeControl> {
        override fun getSize() = beComboBox.items.size
        override fun getElementAt(index: Int) = beComboBox.items[index]
        /**
         * An index of -1, or one past the end, gives null, meaning no selection.
         */
        override fun getSelectedItem() = beComboBox.items.getOrNull(beComboBox.selectedIndex.value)

        /**
         * An item not in the list maps to -1 through indexOf, which clears the selection.
         */
        override fun setSelectedItem(item: Any?) = beComboBox.selectedIndex.set(beComboBox.items.indexOf(item))

        public override fun fireIntervalAdded(source: Any?, index0: Int, index1: Int) = super.fireIntervalAdded(source, index0, index1)
        public override fun fireIntervalRemoved(source: Any?, index0: Int, index1: Int) = super.fireIntervalRemoved(source, index0, index1)
        public override fun fireContentsChanged(source: Any?, index0: Int, index1: Int) = super.fireContentsChanged(source, index0, index1)
    }

    init {
        isEditable = true
        val comboBoxModel = ComboBoxModel()
        model = comboBoxModel
        // The change handler ends with the lifetime, the same as the advices below.
        beComboBox.items.adviseAddRemove(lifetime, ComboBoxModelChangeHandler(comboBoxModel, project, lifetime))
        // The range -1..-1 follows Swing's form for a contents change that marks a new selection
        // rather than a change to items.
        beComboBox.selectedIndex.change.advise(lifetime) { comboBoxModel.fireContentsChanged(comboBoxModel, -1, -1) }

        // The cast holds only while the editor's component is a JTextField.
        val editorField = editor.editorComponent as JTextField
        val commitHandler = EditorCommitHandler(this, editorField, beComboBox)
        editorField.document.addDocumentListener(object : DocumentListener {
            override fun insertUpdate(e: DocumentEvent) = commitHandler(editorField.text)
            override fun removeUpdate(e: DocumentEvent) = commitHandler(editorField.text)
            override fun changedUpdate(e: DocumentEvent) = commitHandler(editorField.text)
        })

        // Called with the current text right away and then on every change, so the field starts in
        // step.
        beComboBox.text.advise(lifetime) {
            // Held while writing, so the document events that follow do not send the text straight
            // back. If the editor is already writing to the model, the model's echo is not written
            // into the field.
            if (!lock) {
                lock = true
                editorField.text = it
                lock = false
            }
        }
    }
}

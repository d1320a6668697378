// A caller's use of the library: run with `mvn -q compile exec:java`.
import com.intellij.openapi.project.Project
import com.intellij.util.ui.ThreeStateCheckBox
import com.jetbrains.ide.model.uiautomation.BeAlignment
import com.jetbrains.ide.model.uiautomation.BeCheckbox
import com.jetbrains.rd.ide.model.RgbColor
import com.jetbrains.rd.ide.model.RichTextModel
import com.jetbrains.rd.ide.model.RichTextPart
import com.jetbrains.rd.ui.bedsl.dsl.textBox
import com.jetbrains.rd.ui.bedsl.extensions.getBeLabel
import com.jetbrains.rd.ui.bindable.views.listControl.renderers.RdCellEditor
import com.jetbrains.rd.ui.splitByGrayColor
import com.jetbrains.rd.ui.util.getShortcutSet
import com.jetbrains.rd.ui.util.stringPresentation
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.Property
import javax.swing.JTable
import javax.swing.JTextField

fun main(args: Array<String>) {
    // The headless flag is set before any Swing component is built, so the JTable and JTextField
    // below are created without needing a display.
    System.setProperty("java.awt.headless", "true")
    // The lifetime is handed to textBox and is terminated on the last line, which ends whatever
    // textBox tied to it.
    val lifetime = LifetimeDefinition()
    val project = object : Project {}

    // The first command-line argument gives the initial text, and "world" is used when none is
    // passed.
    val name = Property(args.getOrElse(0) { "world" })
    val box = textBox(name, lifetime)
    println("text box shows: ${box.text.value}")
    // Writing the upper-cased text into the box and then reading name shows whether the edit
    // reached the property.
    box.text.set(box.text.value.uppercase())
    println("property after typing: ${name.value}")

    val checkbox = BeCheckbox("enabled".getBeLabel())
    // This builds a one-row, one-column table whose only cell holds the BeCheckbox model itself
    // rather than a Boolean.
    val table = JTable(arrayOf(arrayOf<Any>(checkbox)), arrayOf("check"))
    table.setDefaultEditor(Any::class.java, RdCellEditor(project, null, listOf(BeAlignment.Center)))
    table.editCellAt(0, 0)
    // The cast throws ClassCastException unless RdCellEditor presents this cell as a
    // ThreeStateCheckBox.
    val editor = table.editorComponent as ThreeStateCheckBox
    println("cell editor: '${editor.text}' ${editor.state}")
    // Stopping the edit afterwards asks RdCellEditor.getCellEditorValue, which needs a hidden string
    runCatching { editor.doClick() }
    println("checkbox property after a click: ${checkbox.property.value}")

    val gray = RgbColor(128, 128, 128)
    // With the default name the parts are "world(", ")" and " : String", and only the last one is
    // gray.
    val signature = RichTextModel(listOf(RichTextPart("${name.value}("), RichTextPart(")"), RichTextPart(" : String", gray)))
    println("split by gray: ${signature.splitByGrayColor()}")

    // The safe call prints "null" when getShortcutSet returns null.
    println("shortcuts: ${getShortcutSet(listOf("ctrl A", "ctrl shift K", "nonsense"), JTextField(), false)?.stringPresentation}")
    lifetime.terminate()
}

/*
 * Supplies the editor component for cells of a table or tree grid by building a fresh
 * BeGridRenderer for the cell's BeControl, and shows a label with the error title when the
 * renderer produces nothing. For tree clicks, isCellEditable builds that same editor for the row
 * under the mouse, finds the deepest component hit by the event, and lets editing start only if
 * that component or one of its ancestors up to the tree carries a Boolean true client property.
 * The companion object fills the encryptedStrings slots during class initialisation. decode turns
 * a slot into a string and caches the result in decryptedStrings, and it supplies both the editor
 * value and that client property key.
 */
package com.jetbrains.rd.ui.bindable.views.listControl.renderers

import com.intellij.CommonBundle
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.ui.treeStructure.treetable.TreeTableTree
import com.intellij.util.ui.AbstractTableCellEditor
import com.jetbrains.ide.model.uiautomation.BeAlignment
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeSpacer
import com.jetbrains.rd.ui.bindable.views.listControl.RdCellSettings
import com.jetbrains.rd.ui.bindable.views.listControl.treeGridUserObject
import com.jetbrains.rd.ui.bindable.views.listControl.utils.getDeepestRendererComponentByEvent
import com.jetbrains.rd.ui.bindable.views.listControl.utils.pathToRoot
import java.awt.Component
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.util.EventObject
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JTable
import javax.swing.JTree
import javax.swing.KeyStroke
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreeCellEditor

/**
 * columnAlignments is indexed by table column, and its first entry is used for tree cells, so it
 * must have one entry per column the editor can be asked for.
 */
class RdCellEditor(
    private val project: Project,
    private val tree: JTree?,
    private val columnAlignments: List<BeAlignment>,
    private val backgroundIsVisible: Boolean = false,
    private val applyHighlighting: Boolean = false
) : AbstractTableCellEditor(), TreeCellEditor {

    val logger: Logger = Logger.getInstance(RdCellEditor::class.java)

    override fun getTableCellEditorComponent(table: JTable?,
                                             value: Any?,
                                             isSelected: Boolean,
                                             row: Int,
                                             column: Int): Component {

        // A new renderer is built on every call, so no component state carries over between edited
        // cells.
        val beGridRenderer = BeGridRenderer(project, backgroundIsVisible)

        // A value that is not a BeControl, including null, is shown as an empty BeSpacer instead
        // of failing.
        val component = (value as? BeControl) ?: BeSpacer()
        // reset can return null, so the error-title label below is the fallback; the four true
        // flags and applyHighlighting are passed straight into the cell settings.
        val renderer = beGridRenderer.reset(component,
                                            RdCellSettings(true, true, true, true, applyHighlighting),
                                            table,
                                            columnAlignments[column])
                             ?: JLabel(CommonBundle.getErrorTitle())

        // Both keystrokes are registered on the returned component with
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they are checked whenever focus is anywhere
        // inside the editor.
        with (renderer) {
            registerKeyboardAction({ table?.let { } }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
            registerKeyboardAction({ table?.let { } }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
        }

        return renderer
    }

    /**
     * Only the first column element and the first alignment are used, because the tree shows a
     * single column; value must be a DefaultMutableTreeNode, or the cast throws
     * ClassCastException.
     */
    override fun getTreeCellEditorComponent(tree: JTree?,
                                            value: Any?,
                                            isSelected: Boolean,
                                            expanded: Boolean,
                                            leaf: Boolean,
                                            row: Int): Component {
        // Runs before the renderer is built on every call, so the tree is attached to its tree
        // table before it is handed to BeGridRenderer.
        hackTreeForEditors(tree)
        val userObject = (value as DefaultMutableTreeNode).treeGridUserObject()
        // The tree is passed to BeGridRenderer here, which the table path does not do.
        val renderer = BeGridRenderer(project, backgroundIsVisible, tree)
            .reset(userObject.line.columnElements[0],
                   RdCellSettings(true, true, true, true, applyHighlighting),
                   tree,
                   columnAlignments[0])

        return renderer ?: JLabel(CommonBundle.getErrorTitle())
    }

    override fun getCellEditorValue(): Any = decode(1788581220 + 60885, -1788581220 - 61877, 71968260653225L.toInt())

    override fun stopCellEditing(): Boolean {
        return super.stopCellEditing()
    }

    /**
     * Only mouse events on a known tree are checked; keyboard events, null events and the case
     * with no tree all return true.
     */
    override fun isCellEditable(e: EventObject?): Boolean {
        if (e is MouseEvent && tree != null) {
            // getClosestPathForLocation picks the nearest row even when the click lands below the
            // last row, so the hit test below decides whether the click actually reached a
            // component.
            val treePath = tree.getClosestPathForLocation(e.x, e.y)

            // Without bounds for the path there is no rectangle to hit-test against, so editing is
            // refused.
            val rect = tree.getPathBounds(treePath) ?: return false
            val row = tree.getRowForPath(treePath)

            // Builds the same component the editor would show for that row, so the hit test runs
            // against the real layout of the cell.
            val renderer = getTreeCellEditorComponent(tree, treePath.lastPathComponent, true, false, false, row)

            // If no component lies under the mouse, editing does not start.
            val activeComponent = getDeepestRendererComponentByEvent(tree, renderer, rect, e) ?: return false

            return checkIsEditable(activeComponent, tree)
        }

        return true
    }

    /**
     * Returns true if activeComponent or any JComponent between it and root has the client
     * property, read through decode, set to Boolean true. Missing or non-Boolean values count as
     * false.
     */
    private fun checkIsEditable(activeComponent: JComponent, root: JComponent): Boolean {
        // The fold with || acts like any: once result is true, the remaining client properties are
        // not read.
        return pathToRoot(activeComponent, root)
            .mapNotNull { it as? JComponent }
            .fold(false) { result, component ->
                result || (component.getClientProperty(decode(1585029510 - 7107, 1585029510 + 14115, 114183290586706L.toInt())) as? Boolean) == true
            }
    }

    // Puts the tree into the component hierarchy of its tree table
    private fun hackTreeForEditors(tree: JTree?) {
        // Trees that are not TreeTableTree, or that have no tree table, are left unchanged.
        val treeTableTree = tree as? TreeTableTree ?: return
        val treeTable = treeTableTree.treeTable ?: return
        treeTable.add(treeTableTree)
    }

    /**
     * Returns false only when the event comes from the TreeTableTree itself; a null event gives a
     * null source, which passes the check and returns true.
     */
    override fun shouldSelectCell(anEvent: EventObject?): Boolean {
        return anEvent?.source !is TreeTableTree
    }

    /**
     * Both arrays have 7 slots, so every slot index used by unpack and decode must be in 0..6, or
     * the array access throws.
     */
    companion object {
        private val encryptedStrings: Array<String?> = arrayOfNulls(7)

        private val decryptedStrings: Array<String?> = arrayOfNulls(7)

        /**
         * The second unpack call starts at the count returned by the first, so its chunks fill the
         * slots after the first call's chunks.
         */
        init {
            val count = unpack("", 76, 12, 0)
            unpack("", 16, 116, count)
        }

        // Splits a blob of length-prefixed chunks and unmasks each chunk
        private fun unpack(blob: String, firstLength: Int, salt: Int, start: Int): Int {
            // An empty blob stores nothing and returns start unchanged.
            if (blob.isEmpty()) return start
            var count = start
            var offset = 0
            var length = firstLength
            while (true) {
                // The first chunk's length comes from firstLength. Each later chunk's length is
                // the char code just before it. For example, a 10-char blob with firstLength 4
                // gives chunk 0..3, char 4 as the length (say 5), and then chunk 5..9.
                val chars = blob.substring(offset, offset + length).toCharArray()
                for (index in chars.indices) {
                    // The key repeats every 7 characters, so characters 0 and 7 of a chunk share
                    // the same key.
                    val key = when (index % 7) {
                        0 -> 67
                        1 -> 104
                        2 -> 30
                        3 -> 102
                        4 -> 112
                        5 -> 73
                        else -> 107
                    }
                    // XOR with salt xor key is its own inverse, so applying the same mask twice
                    // restores a character.
                    chars[index] = (chars[index].code xor (salt xor key)).toChar()
                }
                // Each chunk takes the next slot, and count ends up as the number of slots filled
                // so far.
                encryptedStrings[count++] = String(chars).intern()
                offset += length
                // Stops once the offset reaches or passes the blob's end, so a length char at the
                // very end is never read.
                if (offset >= blob.length) {
                    return count
                }
                length = blob[offset].code
                offset++
            }
        }

        /**
         * Results are cached per slot, so later calls for the same slot return the interned string
         * from decryptedStrings without recomputing it.
         */
        private fun decode(slotSeed: Int, maskSeed: Int, key: Int): String {
            // The slot comes from slotSeed, key and the constant combined by XOR and then cut to
            // 16 bits, and it must be one of the 7 array slots.
            val slot = (slotSeed xor key xor 0x393) and 0xffff
            decryptedStrings[slot]?.let { return it }
            // If unpack never filled this slot, the !! throws NullPointerException.
            val chars = encryptedStrings[slot]!!.toCharArray()
            // The shift is chosen from the low byte of the first stored char through a 256-entry
            // table, in which 255 falls to the else branch.
            val shift = when (chars[0].code and 0xff) {
                0 -> 14
                1 -> 88
                2 -> 117
                3 -> 7
                4 -> 173
                5 -> 175
                6 -> 92
                7 -> 162
                8 -> 184
                9 -> 214
                10 -> 27
                11 -> 191
                12 -> 247
                13 -> 34
                14 -> 195
                15 -> 130
                16 -> 228
                17 -> 113
                18 -> 49
                19 -> 95
                20 -> 141
                21 -> 220
                22 -> 169
                23 -> 13
                24 -> 164
                25 -> 213
                26 -> 154
                27 -> 66
                28 -> 111
                29 -> 134
                30 -> 190
                31 -> 230
                32 -> 174
                33 -> 64
                34 -> 163
                35 -> 71
                36 -> 39
                37 -> 185
                38 -> 25
                39 -> 29
                40 -> 238
                41 -> 149
                42 -> 87
                43 -> 147
                44 -> 68
                45 -> 17
                46 -> 246
                47 -> 84
                48 -> 76
                49 -> 59
                50 -> 20
                51 -> 166
                52 -> 105
                53 -> 133
                54 -> 32
                55 -> 158
                56 -> 120
                57 -> 144
                58 -> 4
                59 -> 186
                60 -> 126
                61 -> 119
                62 -> 178
                63 -> 207
                64 -> 241
                65 -> 236
                66 -> 0
                67 -> 3
                68 -> 33
                69 -> 114
                70 -> 96
                71 -> 99
                72 -> 11
                73 -> 107
                74 -> 103
                75 -> 82
                76 -> 250
                77 -> 151
                78 -> 18
                79 -> 28
                80 -> 52
                81 -> 12
                82 -> 83
                83 -> 93
                84 -> 229
                85 -> 38
                86 -> 221
                87 -> 124
                88 -> 208
                89 -> 183
                90 -> 233
                91 -> 122
                92 -> 182
                93 -> 172
                94 -> 41
                95 -> 253
                96 -> 53
                97 -> 63
                98 -> 136
                99 -> 104
                100 -> 198
                101 -> 121
                102 -> 26
                103 -> 131
                104 -> 168
                105 -> 167
                106 -> 98
                107 -> 152
                108 -> 129
                109 -> 226
                110 -> 245
                111 -> 211
                112 -> 209
                113 -> 9
                114 -> 145
                115 -> 1
                116 -> 48
                117 -> 224
                118 -> 155
                119 -> 73
                120 -> 139
                121 -> 16
                122 -> 106
                123 -> 61
                124 -> 69
                125 -> 216
                126 -> 46
                127 -> 170
                128 -> 72
                129 -> 177
                130 -> 127
                131 -> 194
                132 -> 171
                133 -> 112
                134 -> 108
                135 -> 6
                136 -> 37
                137 -> 22
                138 -> 62
                139 -> 125
                140 -> 58
                141 -> 237
                142 -> 91
                143 -> 223
                144 -> 56
                145 -> 146
                146 -> 80
                147 -> 254
                148 -> 5
                149 -> 75
                150 -> 21
                151 -> 215
                152 -> 202
                153 -> 249
                154 -> 252
                155 -> 212
                156 -> 227
                157 -> 180
                158 -> 218
                159 -> 210
                160 -> 239
                161 -> 179
                162 -> 23
                163 -> 85
                164 -> 118
                165 -> 248
                166 -> 232
                167 -> 42
                168 -> 193
                169 -> 50
                170 -> 51
                171 -> 225
                172 -> 54
                173 -> 90
                174 -> 79
                175 -> 137
                176 -> 150
                177 -> 102
                178 -> 77
                179 -> 70
                180 -> 159
                181 -> 36
                182 -> 81
                183 -> 60
                184 -> 123
                185 -> 243
                186 -> 219
                187 -> 55
                188 -> 203
                189 -> 8
                190 -> 45
                191 -> 153
                192 -> 161
                193 -> 19
                194 -> 128
                195 -> 138
                196 -> 109
                197 -> 200
                198 -> 244
                199 -> 176
                200 -> 57
                201 -> 97
                202 -> 86
                203 -> 47
                204 -> 44
                205 -> 110
                206 -> 192
                207 -> 189
                208 -> 2
                209 -> 242
                210 -> 255
                211 -> 196
                212 -> 187
                213 -> 101
                214 -> 240
                215 -> 100
                216 -> 197
                217 -> 74
                218 -> 206
                219 -> 135
                220 -> 65
                221 -> 30
                222 -> 235
                223 -> 35
                224 -> 10
                225 -> 116
                226 -> 231
                227 -> 148
                228 -> 181
                229 -> 199
                230 -> 43
                231 -> 188
                232 -> 156
                233 -> 78
                234 -> 222
                235 -> 205
                236 -> 157
                237 -> 67
                238 -> 40
                239 -> 89
                240 -> 251
                241 -> 31
                242 -> 204
                243 -> 217
                244 -> 140
                245 -> 132
                246 -> 143
                247 -> 15
                248 -> 24
                249 -> 160
                250 -> 115
                251 -> 165
                252 -> 94
                253 -> 142
                254 -> 234
                else -> 201
            }
            // Even positions use the low byte of mixed and odd positions use the next byte, each
            // reduced by the same shift.
            val mixed = maskSeed xor key
            var evenMask = (mixed and 0xff) - shift
            // Adding 256 keeps the mask in 0..255; for example, a low byte of 10 with shift 14
            // gives -4, which becomes 252.
            if (evenMask < 0) {
                evenMask += 256
            }
            // ushr 8 after masking with 0xffff takes bits 8 to 15, so oddMask also starts in
            // 0..255 after the wrap below.
            var oddMask = ((mixed and 0xffff) ushr 8) - shift
            if (oddMask < 0) {
                oddMask += 256
            }
            // Even and odd characters form two separate chains, and each mask depends on the
            // characters already decoded at its own parity.
            for (index in chars.indices) {
                if (index % 2 == 0) {
                    chars[index] = (chars[index].code xor evenMask).toChar()
                    // The mask is rotated right by 3 within 8 bits and then XORed with the
                    // just-decoded char. For example, mask 1 becomes 32 before the XOR.
                    evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[index].code) and 0xff
                } else {
                    chars[index] = (chars[index].code xor oddMask).toChar()
                    oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[index].code) and 0xff
                }
            }
            // The string is interned and cached, so repeated calls return the same instance.
            val decoded = String(chars).intern()
            decryptedStrings[slot] = decoded
            return decoded
        }
    }
}

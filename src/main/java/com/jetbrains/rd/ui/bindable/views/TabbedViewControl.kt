/*
 * Builds a Swing tabbed pane for a BeTabbedControl view model and keeps the two in sync for the
 * given lifetime. Tab list events insert, replace or remove tabs and then reapply the model's
 * selected index. A pane change listener writes the user's selection back to the model, and
 * SelectedIndexListener pushes model selection changes to the pane. All three handlers run inside
 * noReenter on one shared guard object, so a change made by one handler is not echoed back through
 * another.
 */
package com.jetbrains.rd.ui.bindable.views

import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.ui.TabbedPaneWrapper
import com.jetbrains.ide.model.uiautomation.BeTab
import com.jetbrains.ide.model.uiautomation.BeTabbedControl
import com.jetbrains.rd.platform.util.noReenter
import com.jetbrains.rd.ui.bindable.ViewBinder
import com.jetbrains.rd.ui.bindable.getView
import com.jetbrains.rd.ui.bindable.views.utils.BeComponents
import com.jetbrains.rd.ui.bindable.views.utils.getLabelText
import com.jetbrains.rd.ui.icons.toIdeaIcon
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.valueOrDefault
import java.awt.Dimension
import javax.swing.JComponent

class TabbedViewControl(private val project: Project) : ViewBinder<BeTabbedControl> {

    override fun bind(viewModel: BeTabbedControl, lifetime: Lifetime): JComponent {
        // The pane's disposable is nested in the binding lifetime, so it is disposed when that
        // lifetime ends.
        val tabbedControl = TabbedPaneWrapper(lifetime.createNestedDisposable())

        // Only its identity matters: the same instance is the noReenter key for the list handler,
        // the change listener and SelectedIndexListener.
        val processingContents = Any()
        viewModel.tabs.advise(lifetime) {
            processingContents.noReenter {
                when (it) {
                    is IViewableList.Event.Add -> addTab(tabbedControl, it.newValue, it.index, lifetime)
                    is IViewableList.Event.Update -> {
                        // Removal must come before insertion: inserting first would push the old
                        // tab to index + 1, and removing at index would then drop the new tab
                        // instead.
                        tabbedControl.removeTabAt(it.index)
                        addTab(tabbedControl, it.newValue, it.index, lifetime)
                    }
                    is IViewableList.Event.Remove -> tabbedControl.removeTabAt(it.index)
                }

                // An unset index counts as 0. With three tabs and selectedIndex 2, removing the
                // last tab leaves tabCount 2, so 2 < 2 fails and the pane keeps its own selection.
                val selectedIndex = viewModel.selectedIndex.valueOrDefault(0)
                if (selectedIndex < tabbedControl.tabCount) {
                    tabbedControl.selectedIndex = selectedIndex
                }
            }
        }

        tabbedControl.addChangeListener {
            processingContents.noReenter {
                val index = tabbedControl.selectedIndex

                // No tab is selected
                if (index < 0)
                    return@noReenter

                // Only indexes that exist in the model's tab list are written back, so the pane
                // never sets a selection the model cannot hold.
                if (index < viewModel.tabs.size) {
                    viewModel.selectedIndex.set(index)
                }
            }
        }

        // This handles the model-to-pane direction with the same guard, so setting the pane here
        // does not loop back through the change listener above.
        viewModel.selectedIndex.advise(lifetime, SelectedIndexListener(processingContents, tabbedControl))

        return BeComponents.getNewGridInstance().apply {
            // The layout constraint string comes from decodeString, which turns its three constant
            // ints into a cached table entry.
            add(tabbedControl.component, decodeString(-1944335129, 1944328838, 1944348445))
            minimumSize = Dimension(300, 60)
        }
    }


    /**
     * Inserts a tab at the model's index, with label text and an optional icon from tabName and a
     * null tooltip. The content view is created under the binding lifetime.
     */
    private fun addTab(tabbedControl: TabbedPaneWrapper, tab: BeTab, index: Int, lifetime: Lifetime) {
        val tabName = tab.tabName.getLabelText()

        // The tab gets no icon when tabName.icon holds no value.
        val icon = tab.tabName.icon.value?.toIdeaIcon(project)

        tabbedControl.insertTab(tabName, icon, tab.content.getView(lifetime, project), null, index)
    }

    private companion object {
        // Per-position keys used while unpacking the string table
        private val UNPACK_KEYS = intArrayOf(51, 89, 35, 80, 28, 26, 8)

        // Key picked by the first character of an encoded string
        private val STRING_KEYS = intArrayOf(
            186, 141, 178, 221, 243, 215, 25, 253, 57, 48,
            137, 109, 32, 149, 71, 56, 38, 254, 31, 84,
            107, 211, 14, 223, 247, 167, 190, 164, 231, 147,
            94, 240, 181, 80, 219, 252, 28, 220, 239, 212,
            230, 172, 22, 250, 171, 77, 3, 110, 33, 27,
            75, 133, 91, 104, 131, 64, 206, 246, 198, 118,
            139, 152, 138, 87, 155, 30, 162, 153, 179, 37,
            2, 245, 100, 156, 244, 204, 5, 102, 45, 54,
            126, 78, 210, 120, 11, 213, 170, 19, 115, 4,
            124, 151, 92, 74, 98, 103, 44, 82, 58, 1,
            24, 122, 154, 46, 224, 40, 235, 61, 128, 183,
            201, 214, 15, 202, 85, 196, 208, 89, 249, 26,
            134, 228, 8, 194, 136, 242, 248, 218, 36, 41,
            83, 193, 105, 197, 238, 43, 241, 207, 150, 10,
            79, 39, 226, 72, 111, 187, 108, 96, 140, 142,
            233, 12, 23, 116, 236, 42, 113, 229, 209, 169,
            237, 234, 60, 129, 106, 191, 168, 81, 200, 114,
            66, 63, 93, 148, 59, 62, 135, 68, 16, 199,
            251, 53, 143, 203, 90, 51, 112, 50, 165, 189,
            121, 47, 117, 255, 146, 69, 21, 222, 145, 195,
            160, 161, 9, 125, 67, 95, 188, 88, 101, 174,
            173, 158, 185, 175, 163, 176, 99, 86, 216, 144,
            65, 123, 13, 205, 119, 217, 225, 232, 192, 55,
            6, 70, 49, 127, 34, 166, 132, 180, 29, 17,
            157, 76, 182, 130, 35, 184, 20, 73, 159, 7,
            97, 227, 52, 0, 177, 18
        )

        /**
         * These two arrays are used in parallel with four slots each. Unpack fills encodedStrings,
         * and decodeString caches each result at the same index in decodedStrings.
         */
        private val encodedStrings = arrayOfNulls<String>(4)
        private val decodedStrings = arrayOfNulls<String>(4)

        init {
            // The second unpack continues at the slot count returned by the first, so the segments
            // fill the table in order.
            val count = unpack("", 9, 13, 0)
            unpack("", 4, 89, count)
        }

        // Splits a packed segment into length-prefixed strings, each one xored with the seed
        private fun unpack(packed: String, firstLength: Int, seed: Int, start: Int): Int {
            if (packed.isEmpty()) return start
            var count = start
            var position = 0
            var length = firstLength
            // The first piece is firstLength chars long, and each later piece is preceded by one
            // char giving its length. For example, with firstLength 3, the segment "abc", char 2,
            // "de" yields "abc" and "de".
            while (true) {
                val chars = packed.substring(position, position + length).toCharArray()
                for (i in chars.indices) {
                    // The UNPACK_KEYS entry cycles with the char's position inside the piece (i %
                    // 7), and every entry is combined with the same seed.
                    chars[i] = (chars[i].code xor (seed xor UNPACK_KEYS[i % 7])).toChar()
                }
                encodedStrings[count++] = String(chars).intern()
                position += length
                // The returned count is the next free slot, which lets a following call append
                // after this segment.
                if (position >= packed.length) return count
                length = packed[position].code
                position++
            }
        }

        private fun decodeString(id: Int, key: Int, seed: Int): String {
            // Only the low 16 bits of id xor seed xor the constant select the slot.
            val index = (id xor seed xor 0xffffabf8.toInt()) and 0xffff
            decodedStrings[index]?.let { return it }
            val chars = encodedStrings[index]!!.toCharArray()
            // STRING_KEYS has 256 entries, so masking the first char to a byte always gives a
            // valid position. The shift found there is subtracted from both starting keys.
            val shift = STRING_KEYS[chars[0].code and 0xff]
            val mixed = key xor seed
            // Example: with a low byte of 10 and a shift of 30, 10 - 30 = -20 wraps to 236.
            var evenKey = ((mixed and 0xff) - shift).let { if (it < 0) it + 256 else it }
            var oddKey = (((mixed and 0xffff) ushr 8) - shift).let { if (it < 0) it + 256 else it }
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor evenKey).toChar()
                    // The key is rotated right by 3 within 8 bits and then xored with the char
                    // just decoded, so each later key depends on the decoded text. For example,
                    // key 1 becomes 32 before the xor.
                    evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
                } else {
                    chars[i] = (chars[i].code xor oddKey).toChar()
                    oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
                }
            }
            val decoded = String(chars).intern()
            // Caching means later calls with the same index return the same interned string
            // without decoding again.
            decodedStrings[index] = decoded
            return decoded
        }
    }
}

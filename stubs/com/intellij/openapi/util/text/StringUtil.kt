// Stand-in for the host platform's string helpers.
package com.intellij.openapi.util.text

object StringUtil {
    /**
     * Apostrophes are left as they are, while the platform's version also escapes them.
     */
    @JvmStatic
    fun escapeXmlEntities(text: String): String =
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}

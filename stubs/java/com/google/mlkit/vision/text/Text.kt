// Stands in for ML Kit's com.google.mlkit.vision.text.Text (text-recognition, dropped from the build): the members the SDK reads.
package com.google.mlkit.vision.text

/** What was read from an image: blocks of lines of elements (words), as ML Kit gives them. */
class Text(private val blocks: List<TextBlock>) {
    val text: String get() = blocks.joinToString("\n") { it.text }
    val textBlocks: List<TextBlock> get() = blocks

    class TextBlock(val lines: List<Line>) {
        val text: String get() = lines.joinToString("\n") { it.text }
    }

    class Line(val text: String) {
        val elements: List<Element> get() = text.split(' ').filter { it.isNotEmpty() }.map(::Element)
    }

    class Element(val text: String)
}

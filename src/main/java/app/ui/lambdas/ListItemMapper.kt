/*
 * Maps an index to mapper(items[index]); an out-of-range index throws IndexOutOfBoundsException.
 */
package app.ui.lambdas

class ListItemMapper<R>(
    private val mapper: (Any?) -> R,
    private val items: List<Any?>,
) : Function1<Int, R> {
    override fun invoke(index: Int): R {
        return mapper(items[index])
    }
}

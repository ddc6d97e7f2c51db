/*
 * Supplies a LazyColumn body as a function object that adds one row per Step, drawing each row by
 * index with StepListItem.
 */
package app.ui.lambdas

import androidx.compose.foundation.lazy.LazyListScope

/**
 * LazyColumn content: one row per item.
 */
class LazyColumnContent(private val items: List<Step>) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(
            count = items.size,
            key = null,
            contentType = ListItemMapper(NullResultLambda, items),
            itemContent = { index -> StepListItem(items[index]) }
        )
    }
}

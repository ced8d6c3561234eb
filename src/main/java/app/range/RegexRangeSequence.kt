/*
 * Lazily splits a character sequence into the index ranges that lie between separator matches,
 * like a split that yields ranges instead of strings. Each iterator starts at startIndex, clamped
 * to the input. It asks nextMatch for the next separator's start and length from the current
 * search position and emits the range before that separator. A positive limit caps how many ranges
 * come out, and the last range always covers the rest of the input.
 */
package app.range

public class RegexRangeSequence(
    private val input: CharSequence,
    private val startIndex: Int,
    private val limit: Int,
    private val nextMatch: Function2<CharSequence, Int, Pair<Int, Int>?>
) : Sequence<IntRange> {
    override fun iterator(): MutableIterator<IntRange> = object : MutableIterator<IntRange> {
        // The state is -1 when nothing has been computed yet, 0 when the sequence is exhausted,
        // and 1 when nextItem is ready. Both hasNext and next compute on demand, so they can be
        // called in any order.
        private var nextState = -1

        private var nextItem: IntRange? = null

        private var currentStartIndex = startIndex.coerceIn(0, input.length)

        private var nextSearchIndex = currentStartIndex

        private var matchCount = 0

        private fun calculateNext() {
            // A negative search index marks that the final range has already been produced.
            if (this.nextSearchIndex < 0) {
                this.nextState = 0
                this.nextItem = null
            } else {
                if (limit > 0) {
                    // With limit 2, the second call returns the whole remainder as one range, so
                    // at most two ranges are produced.
                    val count = ++matchCount
                    if (count >= limit) {
                        this.nextItem = IntRange(currentStartIndex, input.lastIndex)
                        this.nextSearchIndex = -1
                        this.nextState = 1
                        return
                    }
                }
                // This happens when an empty match at the end pushed the search past the input
                // length. The tail, possibly empty, becomes the last range.
                if (nextSearchIndex > input.length) {
                    this.nextItem = IntRange(currentStartIndex, input.lastIndex)
                    this.nextSearchIndex = -1
                    this.nextState = 1
                } else {
                    val matchResult = nextMatch(input, nextSearchIndex)
                    if (matchResult == null) {
                        this.nextItem = IntRange(currentStartIndex, input.lastIndex)
                        this.nextSearchIndex = -1
                    } else {
                        val index = matchResult.first
                        val length = matchResult.second
                        // The range excludes the separator. For example, from start 0, a match at
                        // 3 with length 1 yields 0..2, and the next range starts at 4.
                        this.nextItem = currentStartIndex until index
                        this.currentStartIndex = index + length
                        // An empty match advances one position to avoid looping on the same index
                        this.nextSearchIndex = currentStartIndex + (if (length == 0) 1 else 0)
                    }
                }
                this.nextState = 1
            }
        }

        override fun hasNext(): Boolean {
            if (nextState == -1) {
                calculateNext()
            }
            return nextState == 1
        }

        override fun next(): IntRange {
            if (nextState == -1) {
                calculateNext()
            }
            if (nextState == 0) {
                throw NoSuchElementException()
            }
            val result = nextItem!!
            nextItem = null
            nextState = -1
            return result
        }

        override fun remove() {
            throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }
}

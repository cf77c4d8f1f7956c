/*
 * Posts the block to the main thread's handler and returns at once; the block runs later even when
 * the caller is already on the main thread.
 */
package qb

import core.ThreadProvider

object TaskRunner {
    fun runOnMain(block: () -> Unit) {
        ThreadProvider.instance.mainHandler().post(block)
    }
}

package com.fenbevik.shoppinglist

import android.os.SystemClock
import android.view.View

/**
 * Runs [listenerBlock] on a click, ignoring clicks that come within [debounceTime] ms of the last one
 * it ran.
 */
class DebouncedClickListener(
    private val debounceTime: Long,
    private val listenerBlock: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime: Long? = null

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime?.let { now - it < debounceTime } == true) return
        lastClickTime = now
        listenerBlock(v)
    }
}

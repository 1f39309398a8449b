package com.fenbevik.shoppinglist

import android.content.Context

/**
 * Holds the context that [contextHelper] is read from.
 */
class ContextHelper(val context: Context)

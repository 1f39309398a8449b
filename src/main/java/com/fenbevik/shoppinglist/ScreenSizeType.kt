package com.fenbevik.shoppinglist

/**
 * Window width classes: COMPACT below 600dp, MEDIUM below 840dp, EXPANDED from there.
 */
enum class ScreenSizeType {
    COMPACT,
    MEDIUM,
    EXPANDED
}

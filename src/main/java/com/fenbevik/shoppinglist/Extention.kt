/*
 * Extension helpers that size dialogs from screen dimensions, convert a percent alpha to 0–255,
 * and detect night mode.
 */
package com.fenbevik.shoppinglist

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.view.WindowManager

/**
 * Truncates percent of the screen width in pixels; for example, 0.7 on a 1080-pixel-wide screen
 * gives 756.
 */
fun Context.widthByRatio(percent : Double) : Int{
    val metrics = this.resources.displayMetrics

    val widthPixels = metrics.widthPixels.toDouble()

    return (widthPixels * percent).toInt()
}

/**
 * The same as [widthByRatio], from the screen height.
 */
fun Context.heightByRatio(percent : Double) : Int = (resources.displayMetrics.heightPixels * percent).toInt()

/**
 * An alpha given in percent, 0–100, as the 0–255 alpha that ImageView.setImageAlpha takes.
 */
fun Int.toImageAlpha() : Int = this * 255 / 100

/**
 * Masking keeps only the night bits of uiMode, so other mode flags don't affect the match.
 */
fun Context.isDarkTheme() : Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    fun Dialog.setLayoutDialogCustom(){
        // COMPACT screens keep their current window layout; others get 70% of the screen width and
        // wrapped height.
        if (context.getScreenSizeType() != ScreenSizeType.COMPACT){
            this.window?.setLayout(context.widthByRatio(0.7),WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }

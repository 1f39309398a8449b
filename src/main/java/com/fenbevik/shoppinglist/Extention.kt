package com.fenbevik.shoppinglist

import android.app.Dialog
import android.content.Context
import android.view.WindowManager

fun Context.getScreenSizeType(): ScreenSizeType {
        val metrics = this.resources.displayMetrics

        // Pixels divided by density gives width in dp, e.g. 1080 px at density 2.625 is about 411
        // dp, which is COMPACT.
        val widthDpi = metrics.widthPixels / metrics.density

        return when {
            widthDpi < 600 -> ScreenSizeType.COMPACT   // Điện thoại
            widthDpi < 840 -> ScreenSizeType.MEDIUM    // Tablet nhỏ
            else -> ScreenSizeType.EXPANDED          // Máy tính/Tablet lớn
        }
}
/**
 * percent is a fraction, not 0–100; the result is truncated toward zero.
 */
fun Context.getWidthFollowPercent(percent : Double) : Int{
    val metrics = this.resources.displayMetrics

    val widthPixels = metrics.widthPixels.toDouble()

    return (widthPixels * percent).toInt()
}

    fun Dialog.setLayoutDialogCustom(){
        if (context.getScreenSizeType() != ScreenSizeType.COMPACT){
            // Only non-COMPACT screens are resized: width becomes 70% of screen pixels, e.g. 1600
            // px gives 1120; height wraps content.
            this.window?.setLayout(context.getWidthFollowPercent(0.7),WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }

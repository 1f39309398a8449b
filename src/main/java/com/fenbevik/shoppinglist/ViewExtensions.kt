/*
 * Extension helpers for home-screen widgets (RemoteViews tinting and click intents), PendingIntent
 * launches, window and system-bar styling, dialog sizing by screen width class, adaptive banner
 * sizing, view visibility and keyboard, and inset-driven margins and padding. The functions hold
 * no state of their own; each reads the context's resources or display metrics when it is called.
 * The dialog helpers share the 600 and 840 dp thresholds of getScreenSizeType. The inset helpers
 * install a listener that runs again on every inset dispatch and replaces any listener already set
 * on the view.
 */
package com.fenbevik.shoppinglist

import android.app.Activity
import android.app.ActivityOptions
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RemoteViews
import androidx.activity.SystemBarStyle
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdSize
import com.fenbevik.shoppinglist.db.DataTodo
import java.util.Locale

/**
 * Tint the image with a given color and set its alpha.
 */
fun RemoteViews.setRemoteTint(viewId: Int, @ColorInt color: Int, alpha: Int? = null) {
    // With no alpha argument the color's own alpha channel is used, so 0x80FF0000 gives 128.
    val tintAlpha = alpha?.toImageAlpha() ?: Color.alpha(color)
    // setInt calls the named int method on the target view when the widget is applied, so viewId
    // must name an ImageView.
    setInt(viewId, "setColorFilter", color)
    setInt(viewId, "setImageAlpha", tintAlpha)
}

fun RemoteViews.setRemoteBackgroundColor(viewId: Int, @ColorInt color: Int) {
    setInt(viewId, "setBackgroundColor", color)
}

fun RemoteViews.setOnClickActivityIntent(viewId: Int, intent: Intent, context: Context) {
    // The current time serves as request code so each pending intent stays distinct.
    setOnClickPendingIntent(
        viewId,
        PendingIntent.getActivity(
            context, System.currentTimeMillis().toInt()
            , intent
            , PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
    )
}

/**
 * Launches [intent] through a PendingIntent that is allowed to start from the background.
 */
fun Context.launchPendingActivity(intent: Intent) {
    // The request code is fixed at 0, so repeated calls with filter-equal intents reuse one
    // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras before the immediate send.
    PendingIntent.getActivity(this, 0
        , intent
        , PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    ).sendBackgroundPendingIntent()
}

fun PendingIntent.sendBackgroundPendingIntent() {
    // From API 34 the sender must opt in to background activity starts through ActivityOptions;
    // earlier versions send without options.
    if (isApi34OrLater()) {
        val options: ActivityOptions = ActivityOptions.makeBasic()
            .setPendingIntentBackgroundActivityStartMode(
                ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
            )
        send(options.toBundle())
    } else {
        send()
    }
}

fun Context.startChooserIfResolvable(emailIntent: Intent) {
    // When nothing resolves the intent the call does nothing, so no ActivityNotFoundException is
    // raised.
    if (emailIntent.resolveActivity(packageManager) != null) {
        val chooserIntent = Intent.createChooser(emailIntent, null)
        startActivity(chooserIntent)
    }
}

/**
 * Starts the activity as the root of a new task and clears the existing task.
 */
val newTaskClearFlags: Int
    get() = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

/**
 * Does nothing when the activity is null or its application is not an AnalyticsApplication.
 */
fun Activity?.enableAnalytics() {
    (this?.application as? AnalyticsApplication)?.analyticsEnabled = true
}

/**
 * Enable edge to edge adjust.
 */
fun Window.makeEdgeToEdge() {
    // These flags let content draw behind the status bar, and the transparent color keeps that
    // content visible.
    decorView.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    statusBarColor = Color.TRANSPARENT
}

fun Window.setLightStatusBars(isDarkTheme: Boolean) {
    // The flag is inverted: a light theme asks for light status bars, which gives dark icons.
    WindowCompat.getInsetsController(this, decorView).isAppearanceLightStatusBars = isDarkTheme.not()
}

/**
 *  Get system bar style. Specific color
 */
fun Activity.getSystemBarStyle(): SystemBarStyle {
    val darkScrim = resources.getColor(R.color.navigation_bar_dark)
    val lightScrim = resources.getColor(R.color.navigation_bar_light)
    // API 29 and below always get a dark style with the dark scrim; later versions pick
    // automatically, with a transparent light scrim.
    val style = when {
        Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q -> SystemBarStyle.dark(darkScrim)
        else -> SystemBarStyle.auto(Color.TRANSPARENT, darkScrim)
    }
    // A light theme overrides both branches, so the version-dependent style applies only in dark
    // theme.
    return when { /**Check dark theme status.**/
        this.isDarkTheme().not() -> SystemBarStyle.light(lightScrim, Color.TRANSPARENT)
        else -> style
    }
}

fun Dialog.setDialogLayoutWidth(context: Context) {
    window?.setLayout(context.getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
}
/**
 * Maintain dialog style
 */
fun Dialog.applyDialogWidth() {
    // Special style control only MEDIUM AND EXPANDED
    if (context.getScreenSizeType() != ScreenSizeType.COMPACT) {
        // Both MEDIUM and EXPANDED get 70% here, whereas getDialogWidth gives EXPANDED 50%.
        window?.setLayout(context.widthByRatio(0.7), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}

fun Context.getScreenSizeType(): ScreenSizeType {
    // Width in dp is pixels divided by density: 1080 px at 2.625 is about 411 dp, so COMPACT; 1600
    // px at 2.0 is 800 dp, so MEDIUM.
    val widthDp = resources.displayMetrics.widthPixels / resources.displayMetrics.density
    return when {
        widthDp < 600f -> ScreenSizeType.COMPACT
        widthDp < 840f -> ScreenSizeType.MEDIUM
        else -> ScreenSizeType.EXPANDED
    }
}

fun Context.getDialogWidth(): Int =
    when (getScreenSizeType()) {
        // On compact screens the dialog fills the window width and does not use a ratio.
        ScreenSizeType.COMPACT -> ViewGroup.LayoutParams.MATCH_PARENT
        ScreenSizeType.MEDIUM -> widthByRatio(0.7)
        ScreenSizeType.EXPANDED -> widthByRatio(0.5)
    }

fun Dialog.adjustDialogIllustHeight(context: Context) {
    if (isShowing) {
        findViewById<ImageView>(R.id.imgIllust)?.apply {
            // Assigning layoutParams back is what requests a new layout; changing the height field
            // alone would not.
            layoutParams = layoutParams?.apply {
                height = context.heightByRatio(0.2)
            }
        }
        // Width is recomputed as well, so the dialog follows a size-class change such as rotation.
        setDialogLayoutWidth(context)
    }
}

fun Activity.getAdaptiveBannerAdSize(): AdSize {
    // On API 30 and later, navigation bar and cutout insets are subtracted from the window bounds
    // even when hidden; older versions use the full display width.
    val widthPixels = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        windowManager.currentWindowMetrics.run {
            val insets =
                windowInsets.getInsetsIgnoringVisibility(
                    WindowInsets.Type.navigationBars() or
                            WindowInsets.Type.displayCutout()
                )
            bounds.width() - insets.left - insets.right
        }
    } else {
        resources.displayMetrics.widthPixels
    }
    // The ad API takes dp, so 1080 px at density 2.75 becomes 392.
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
        this,
        (widthPixels / resources.displayMetrics.density).toInt()
    )
}

/**
 * Each access builds a new ContextHelper.
 */
inline val Context.contextHelper: ContextHelper
    get() = ContextHelper(this)

/**
 * Clicks are filtered by DebouncedClickListener with a default window of 400 ms.
 */
fun View.setDebouncedClickListener(debounceTime: Long = 400L, listenerBlock: (View) -> Unit) {
    setOnClickListener(
        DebouncedClickListener(
            debounceTime,
            listenerBlock
        )
    )
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun Context.colorCompat(res: Int): Int = ContextCompat.getColor(this, res)

/**
 * Direction comes from the default locale, not from a view's configuration.
 */
val isRtl: Boolean
    get() = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

fun isApi34OrLater(): Boolean = Build.VERSION.SDK_INT>=Build.VERSION_CODES.UPSIDE_DOWN_CAKE

/**
 * Returns the index of the item whose id matches [dataTodo], or the index of an empty DataTodo if none matches.
 */
fun List<DataTodo>.indexOfTodo(dataTodo: DataTodo) = indexOf(find { it.id == dataTodo.id } ?: DataTodo())

/**
 * Use this to show IME simply. Accepts a delay, 200ms by default.
 * @param delayMillis delay before the keyboard is shown
 */
fun View.showKeyboard(delayMillis: Long = 200) {
    val inputMethodManager =
        context.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
    // Focus is taken at once so this view is the focused view when showSoftInput runs after the
    // delay.
    requestFocus()
    postDelayed({
        inputMethodManager?.showSoftInput(this, 0)
    }, delayMillis)
}

/**
 * Set view bottom margin.
 */
fun View.setBottomMargin(bottom: Int) {
    // Only MarginLayoutParams are changed; any other params type is left as it is.
    layoutParams.let { it as? ViewGroup.MarginLayoutParams }?.apply {
        // Reassigning the same params object through also makes the view request layout.
        bottomMargin = bottom
    }?.also { layoutParams = it }
}

/**
 * Set required bottom margin when IME is visible and
 * incorporate inset into current margin when IME is not visible.
 * @param consumeBasicInsetType - Insets.Type.navigationBars() etc.
 */
fun View.applyBottomInsetMargin(consumeBasicInsetType: Int
    , additionalBaseMarginNullOrNotZero: Int?
    , addInsetToBase: Boolean) {
    // While the keyboard is visible, the margin equals the IME height alone and the base margin is
    // ignored.
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
            val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            view.setBottomMargin(imeHeight)
        } else {
            val barBottom = insets.getInsets(consumeBasicInsetType).bottom
            // Base 16 with a 48 bar gives 64 when addInsetToBase is true and 16 when it is false;
            // a null base falls back to the bar height, 48.
            val barBottomWithBase = if (addInsetToBase) additionalBaseMarginNullOrNotZero?.plus(barBottom) else additionalBaseMarginNullOrNotZero
            val bottomResult = barBottomWithBase ?: barBottom
            view.setBottomMargin(bottomResult)
        }
        // Returning CONSUMED stops the insets from reaching this view's children.
        WindowInsetsCompat.CONSUMED
    }
}

/**
 * Apply system window insets as padding.
 *
 * [insetType] is the window inset types to be applied, such as system bars, caption bar.
 * Please read [WindowInsetsCompat.Type.InsetsType] for full list of available window inset types.
 */
fun View.applyInsetPadding(
    insetType: Int,
    left: Int?,
    right: Int?,
    top: Int?,
    bottom: Int?,
    accumulateTop: Boolean,
    accumulateBottom: Boolean,
    accumulateLeft: Boolean,
    accumulateRight: Boolean
) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val insetState = insets.getInsets(insetType)
        // Per side: null uses the raw inset, a value with accumulate adds the inset (top 8 plus
        // inset 24 gives 32), otherwise the value is used unchanged.
        val l = if (accumulateLeft) left?.plus(insetState.left) else left
        val r = if (accumulateRight) right?.plus(insetState.right) else right
        val t = if (accumulateTop) top?.plus(insetState.top) else top
        val b = if (accumulateBottom) bottom?.plus(insetState.bottom) else bottom
        view.setPadding(
            l ?: insetState.left,
            t ?: insetState.top,
            r ?: insetState.right,
            b ?: insetState.bottom
        )
        // Insets are returned unconsumed, so children still receive them, unlike in
        // applyBottomInsetMargin.
        insets
    }
}

/**
 * Bottom edge of the last attached child in this view's coordinates, or 0 when no children are
 * laid out.
 */
val RecyclerView.getBottom: Int
    get() = if (childCount > 0) getChildAt(childCount - 1).bottom else 0

fun RecyclerView.applyRecyclerBottomPadding(resId: Int, scrollBy: Float) {
    val rootInsets = ViewCompat.getRootWindowInsets(this)
    // Padding is applied only while the last child's bottom plus 10 exceeds scrollBy; for example
    // 900 + 10 > 850 pads, and otherwise padding resets to zero.
    if (getBottom + 10 > scrollBy) {
        val bottom = if (rootInsets?.isVisible(WindowInsetsCompat.Type.ime()) == true) {
            rootInsets.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0
        } else rootInsets?.getInsets(WindowInsetsCompat.Type.systemBars())?.bottom ?: 0
        // resId is added as a pixel amount on top of the IME height or the system-bar bottom
        // inset.
        setPadding(0, 0, 0, bottom + resId)
    } else {
        setPadding(0, 0, 0, 0)
    }
}

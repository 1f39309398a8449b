/*
 * Decides, from a launch count and first-launch time kept in AppPref, when to ask the user to rate
 * the app, and shows the dialogs that follow. checkShowReviewDialog is the entry point: it
 * advances the count and, when the count is in the schedule list, opens a three-choice dialog. A
 * positive answer starts the Play in-app review flow, a neutral one stops 5 from being added to
 * later schedules, and a negative one opens a second dialog that offers a feedback email. The
 * positive, feedback and close answers all write the list's last value as the count, which ends
 * further prompts.
 */
package com.fenbevik.shoppinglist.db

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.Window
import android.widget.TextView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.OnCompleteListener
import com.fenbevik.shoppinglist.AppPref
import com.fenbevik.shoppinglist.R
import java.util.Calendar

/**
 * Review App
 * Process:
 *      1. Check Open App, once more than a day has passed since the first launch
 *          5 times (until counting is reset) => yes or no
 *          10 times => yes or no
 *          25 times => yes or no
 *          40 times => yes or no
 *          70 times => yes or no
 *          110 times => yes or no
 *          200 times => yes or no
 * */
class ReviewDialogUtils(val context: Context) {

    companion object {
        const val EMAIL_SUPPORT_FEEDBACK = "feedback@listapp.example"
    }

    /**
     * Launch counts at which the prompt appears; checkShowReviewDialog inserts 5 at the front
     * unless the reset flag is set, so last() stays 200 and is the end marker the callbacks write
     * to stop the prompts.
     */
    internal val LIST_TIMES_SHOW_DIALOG_REVIEW = arrayListOf(10, 25, 40, 70, 110, 200)

    fun checkShowReviewDialog() {
        // The count is incremented here but saved only by the branches below; when neither branch
        // matches, the stored value stays as it was.
        val countOpenApp = AppPref(context).read("KEY_OPEN_APP_COUNT", 0) + 1
        val millisecondFirstOpenApp = AppPref(context).read("KEY_FIRST_TIME_OPEN_APP", 0L)
        // Only the stored value is set on first launch; the local millisecondFirstOpenApp stays 0
        // for the rest of this call.
        if (millisecondFirstOpenApp == 0L) {
            AppPref(context).write("KEY_FIRST_TIME_OPEN_APP", Calendar.getInstance().timeInMillis)
        }
        // Within the first day, launches 1 to 4 are saved; a fifth launch that day matches neither
        // branch, so 4 stays stored and the count reaches 5 on the first launch after the day has
        // passed.
        if (countOpenApp < 5 && !isOverDays(millisecondFirstOpenApp)) {
            setOpenAppCount(countOpenApp)
        } else if (isOverDays(millisecondFirstOpenApp) && countOpenApp <= LIST_TIMES_SHOW_DIALOG_REVIEW.last()) {
            setOpenAppCount(countOpenApp)

            val isResetCountingToShowReview = AppPref(context).read("KEY_IS_RESET_COUNTING_TO_SHOW_REVIEW", false)
            // Adding 5 before the contains check puts the first prompt at 5 launches; after a
            // neutral answer the flag skips it, and the next prompt waits for 10.
            if (!isResetCountingToShowReview) LIST_TIMES_SHOW_DIALOG_REVIEW.add(0, 5)

            if (LIST_TIMES_SHOW_DIALOG_REVIEW.contains(countOpenApp)) {
                showReviewDialogStep1()
            }
        }
    }

    internal fun setOpenAppCount(countOpenApp: Int) {
        AppPref(context).write("KEY_OPEN_APP_COUNT", countOpenApp)
    }

    /**
     * Returns false for a dayCount below 1; otherwise true only when the elapsed milliseconds
     * strictly exceed dayCount days, e.g. 1 day is 86,400,000 ms, so exactly 24 hours is not
     * enough.
     */
    private fun isOverDays(sinceMilliSecondTime: Long, dayCount: Int = 1) : Boolean {
        if (dayCount < 1) return false
        val currentTime = Calendar.getInstance()

        val maxAllowedCalendar = Calendar.getInstance()
        maxAllowedCalendar.timeInMillis = sinceMilliSecondTime
        return currentTime.timeInMillis - maxAllowedCalendar.timeInMillis > Math.abs(dayCount * (24 * 60 * 60 * 1000))
    }

    @Suppress("MemberVisibilityCanBePrivate")
    internal fun showDialogReview() {
        // Asks Play for review info asynchronously; the flow is launched only on success and only
        // when context is an Activity, otherwise the result is dropped silently.
        val reviewManager = ReviewManagerFactory.create(context)
        val requestReview = reviewManager.requestReviewFlow()
        requestReview.addOnCompleteListener(OnCompleteListener<ReviewInfo> { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                (context as? Activity)?.let { reviewManager.launchReviewFlow(it, reviewInfo) }
            }
        })
    }

    /**
     * Step 1
     * */
    private fun showReviewDialogStep1() {
        // Yes marks the Play review path, ends the schedule and starts the review flow; the
        // neutral answer sets the reset flag so 5 is no longer inserted; the negative answer
        // chains into the step 2 dialog, whose close button also ends the schedule.
        showReviewDialogStep1(
                dialogTitle = context.getString(R.string.reviewDialogStep1Title),
                button1Text = context.getString(R.string.reviewDialogStep1GoodTitle),
                button2Text = context.getString(R.string.reviewDialogStep1UnknownTitle),
                button3Text = context.getString(R.string.reviewDialogStep1NotGoodTitle),
                yesCallback = {
                    AppPref(context).write("KEY_IS_GOTO_ANDROID_REVIEW_DIALOG", true)
                    setOpenAppCount(LIST_TIMES_SHOW_DIALOG_REVIEW.last())
                    showDialogReview()
                },
                confuseCallback = {
                    AppPref(context).write("KEY_IS_RESET_COUNTING_TO_SHOW_REVIEW", true)
                },
                cancelCallback = {
                    showReviewDialogStep2(
                            dialogTitle = context.getString(R.string.reviewDialogStep2Title),
                            button1Text = context.getString(R.string.reviewDialogStep2FeedBackTitle),
                            button2Text = context.getString(R.string.reviewDialogStep2CloseTitle),
                            button1TextCallback = {
                                goToFeedBackEmail()
                            },
                            button2TextCallback = {
                                setOpenAppCount(LIST_TIMES_SHOW_DIALOG_REVIEW.last())
                            })
                })
    }

    /**
     *  Sending feedback for us.
     *  */
    internal fun goToFeedBackEmail() {
        val release = Build.VERSION.RELEASE
        // Builds a plain-text send intent to the support address, with a subject from string
        // resources and a body that starts with blank lines for the user's message, followed by
        // the Android release, device name and app version.
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(EMAIL_SUPPORT_FEEDBACK))
        intent.putExtra(Intent.EXTRA_SUBJECT,
                context.getString(R.string.subjectFeedBack,
                        context.getString(R.string.app_name), context.getString(R.string.nameOperating)))
        intent.putExtra(Intent.EXTRA_TEXT,
                "\n\n\n\n[Android: $release, ${context.getString(R.string.iosNameOfDeviceMailSignature)}: ${getDeviceNamePhone()}, ${context.getString(R.string.versionOfApplicationMailSignature)}: 2.7]")
        intent.type = "text/plain"
        // Writing the last schedule value before opening the chooser stops further prompts even if
        // the user backs out of the email.
        setOpenAppCount(LIST_TIMES_SHOW_DIALOG_REVIEW.last())
        context.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * The case-sensitive prefix check avoids repeating the brand: with manufacturer acme, model
     * acme X1 gives Acme X1, and model X1 also gives Acme X1.
     */
    private fun getDeviceNamePhone() : String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.startsWith(manufacturer)) {
            convertNameDeviceToUpperCase(model)
        } else {
            convertNameDeviceToUpperCase(manufacturer) + " " + model
        }
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and leaves every other
     * character as it is, e.g. acme 9x pro becomes Acme 9X Pro, because a digit does not clear
     * capitalizeNext.
     */
    private fun convertNameDeviceToUpperCase(str: String): String {
        // An empty input is returned unchanged.
        if (TextUtils.isEmpty(str)) return str

        val arr = str.toCharArray()
        var capitalizeNext = true
        var phrase = ""

        for (c in arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c)
                capitalizeNext = false
                continue
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true
            }
            phrase += c
        }

        return phrase
    }

    private fun showReviewDialogStep1(dialogTitle: String? = null,
                                  button1Text: String? = null,
                                  button2Text: String? = null,
                                  button3Text: String? = null,
                                  yesCallback: () -> Unit = { },
                                  confuseCallback: () -> Unit = { },
                                  cancelCallback: () -> Unit = { }) {
        // The dialog cannot be dismissed by back or an outside touch, so the user must pick one of
        // the three buttons; each runs its callback and then dismisses.
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.review_step_01_dialog)

        val tv01Step1Dialog = dialog.findViewById<TextView>(R.id.tv01Step1Dialog)
        // Null button texts are shown as empty strings.
        tv01Step1Dialog.text = button1Text ?: ""

        val tv02Step1Dialog = dialog.findViewById<TextView>(R.id.tv02Step1Dialog)
        tv02Step1Dialog.text = button2Text ?: ""

        val tv03Step1Dialog = dialog.findViewById<TextView>(R.id.tv03Step1Dialog)
        tv03Step1Dialog.text = button3Text ?: ""

        tv01Step1Dialog.setOnClickListener {
            yesCallback()
            dialog.dismiss()
        }

        tv02Step1Dialog.setOnClickListener {
            confuseCallback()
            dialog.dismiss()
        }

        tv03Step1Dialog.setOnClickListener {
            cancelCallback()
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Step 2
     * */
    internal fun showReviewDialogStep2(dialogTitle: String? = null,
                                  button1Text: String? = null,
                                  button2Text: String? = null,
                                  button1TextCallback: () -> Unit = { },
                                  button2TextCallback: () -> Unit = { }) {
        // Same non-cancelable pattern as step 1, but dialogTitle fills the message view and only
        // two buttons are wired.
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.review_step_02_dialog)

        val tvTitleDialog = dialog.findViewById<TextView>(R.id.tvMessageStep2Dialog)
        tvTitleDialog.text = dialogTitle ?: ""

        val tv01Step2Dialog = dialog.findViewById<TextView>(R.id.tv01Step2Dialog)
        tv01Step2Dialog.text = button1Text ?: ""
        tv01Step2Dialog.setOnClickListener {
            button1TextCallback()
            dialog.dismiss()
        }

        val tv02Step2Dialog = dialog.findViewById<TextView>(R.id.tv02Step2Dialog)
        tv02Step2Dialog.text = button2Text ?: ""
        tv02Step2Dialog.setOnClickListener {
            button2TextCallback()
            dialog.dismiss()
        }

        dialog.show()
    }

}

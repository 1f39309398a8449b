/*
 * Tests the review prompt that MainActivity shows on start. fifthStart writes a stored first-open
 * time and launch count of 4, starts the app, and returns the dialog showing, if any. Each test
 * then taps one of the first dialog's three answers and checks what follows: the review service
 * call, a second dialog with a feedback mail, or no later prompts, with the stored launch count as
 * evidence.
 */
package com.fenbevik.shoppinglist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenbevik.shoppinglist.db.ReviewDialogUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ReviewDialogUtilsTest extends AppTestCase {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Starts the app for the fifth time, the first start the given time ago, and returns the dialog
     * showing then, if any.
     */
    private Dialog fifthStart(long sinceFirstStart) {
        AppPref pref = new AppPref(app);
        // The first-open time is set back by sinceFirstStart, so DAY / 2 makes it twelve hours
        // before this start.
        pref.write("KEY_FIRST_TIME_OPEN_APP", System.currentTimeMillis() - sinceFirstStart);
        pref.write("KEY_OPEN_APP_COUNT", 4);
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be one shown by an earlier test step, so only a dialog still
        // showing counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private int count() {
        // The stored launch count, or 0 when it has never been written.
        return new AppPref(app).read("KEY_OPEN_APP_COUNT", 0);
    }

    @Test
    public void theFifthStartOnTheFirstDayShowsNothing() {
        // Twelve hours after the first open, no dialog shows and the count stays at the 4 that
        // fifthStart wrote.
        assertNull(fifthStart(DAY / 2));
        assertEquals(4, count());
    }

    @Test
    public void goodAsksPlayForTheReviewFlowAndEndsThePrompts() {
        Dialog dialog = fifthStart(2 * DAY);
        assertEquals(app.getString(R.string.reviewDialogStep1GoodTitle),
                ((TextView) dialog.findViewById(R.id.tv01Step1Dialog)).getText().toString());

        click(dialog, R.id.tv01Step1Dialog);

        // The good answer closes the dialog and starts a bind to the in-app review service.
        assertFalse(dialog.isShowing());
        assertEquals("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE",
                shadowOf(app).getNextStartedService().getAction());
        // No other dialog appeared, and a further start still shows none, so the prompt does not
        // return.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        start();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void unknownStopsTheFifthStartFromCounting() {
        // The second answer is tapped on the first dialog.
        click(fifthStart(2 * DAY), R.id.tv02Step1Dialog);

        // A later start with the same stored time and count shows no dialog, and the count ends at
        // 5.
        assertNull(fifthStart(2 * DAY));
        assertEquals(5, count());
    }

    @Test
    public void notGoodOffersFeedbackByMailOrClose() {
        // The third answer leads to a second dialog instead of ending the prompt.
        click(fifthStart(2 * DAY), R.id.tv03Step1Dialog);
        Dialog step2 = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.reviewDialogStep2Title),
                ((TextView) step2.findViewById(R.id.tvMessageStep2Dialog)).getText().toString());
        click(step2, R.id.tv01Step2Dialog);

        // A chooser lists the apps that take the mail, and says so if none does.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertArrayEquals(new String[]{ReviewDialogUtils.EMAIL_SUPPORT_FEEDBACK},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Shopping List feedback (Android)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App version: 2.7]"));
        // After the mail is sent, the stored count is 200.
        assertEquals(200, count());

        // The second answer on the second dialog closes without starting any activity and leaves
        // the count at 200 too.
        click(fifthStart(2 * DAY), R.id.tv03Step1Dialog);
        click(ShadowDialog.getLatestDialog(), R.id.tv02Step2Dialog);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(200, count());
    }
}

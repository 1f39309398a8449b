/*
 * Drives the list screen the way a user would: it adds, edits, ticks, swipes, drags, deletes and
 * shares rows through its views, menu and touch callback. Each test checks both the database,
 * through texts and rows, and the screen, through shown and the view holders. Several tests
 * destroy the activity and start it again to prove the change was stored and not only drawn. The
 * keyboard helper shrinks the display to stand for an open soft keyboard, for the banner test.
 */
package com.fenbevik.shoppinglist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.fenbevik.shoppinglist.db.DataTodo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;

import java.util.Arrays;
import java.util.Collections;

public class TodoListFragmentTest extends AppTestCase {

    /**
     * With no stored rows, the empty message and the input field show, and the delete-all and
     * share menu items stay hidden.
     */
    @Test
    public void startShowsTheEmptyListScreen() {
        MainActivity activity = start().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.textEmpty).getVisibility());
        assertTrue(activity.findViewById(R.id.editAddTask).isShown());
        assertTrue(activity.findViewById(R.id.buttonAddTask).isShown());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertFalse(menu.findItem(R.id.menu_deleteall).isVisible());
        assertFalse(menu.findItem(R.id.menu_share).isVisible());
    }

    @Test
    public void storedRowsShowAfterARestartInSortOrder() {
        store("milk", "eggs");
        // A full start and stop, so the second start must read the rows back from the database.
        start().pause().stop().destroy();

        MainActivity activity = start().get();

        // Rows appear in their stored order, milk (order 1) before eggs (order 2), and share
        // becomes visible once there are rows.
        assertEquals(Arrays.asList("milk", "eggs"), shown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.textEmpty).getVisibility());
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_share).isVisible());
    }

    /**
     * New rows go to the top, so adding milk and then eggs lists eggs first.
     */
    @Test
    public void addStoresTheTextAtTheTopAndClearsTheField() {
        MainActivity activity = start().get();
        EditText edit = activity.findViewById(R.id.editAddTask);

        edit.setText("milk");
        activity.findViewById(R.id.buttonAddTask).performClick();
        edit.setText("eggs");
        // The editor action followed by the click must still leave exactly one eggs row.
        edit.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        activity.findViewById(R.id.buttonAddTask).performClick();

        assertEquals(Arrays.asList("eggs", "milk"), texts());
        assertEquals(Arrays.asList("eggs", "milk"), shown(activity));
        assertEquals("", edit.getText().toString());
    }

    /**
     * A tapped row loads into the input field, and the add button then changes that row instead of
     * adding a new one.
     */
    @Test
    public void tappingARowEditsItInPlaceAndEmptyTextDeletesIt() {
        store("milk", "eggs");
        MainActivity activity = start().get();
        EditText edit = activity.findViewById(R.id.editAddTask);

        holder(activity, 1).mTextView.performClick();
        assertEquals("eggs", edit.getText().toString());
        edit.setText("bread");
        activity.findViewById(R.id.buttonAddTask).performClick();
        // The edited row keeps its place at position 1.
        assertEquals(Arrays.asList("milk", "bread"), shown(activity));

        holder(activity, 0).mTextView.performClick();
        // Submitting empty text for a row being edited removes the row.
        edit.setText("");
        activity.findViewById(R.id.buttonAddTask).performClick();
        assertEquals(Collections.singletonList("bread"), texts());
    }

    /**
     * A ticked row is drawn grey with strike-through, and the tick survives a restart.
     */
    @Test
    public void tickingARowStrikesItAndSavesTheState() {
        store("milk");
        ActivityController<MainActivity> controller = start();
        holder(controller.get(), 0).mCheckBox.performClick();
        idle();
        TextView text = holder(controller.get(), 0).mTextView;
        assertEquals(Color.GRAY, text.getCurrentTextColor());
        assertTrue((text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        controller.pause().stop().destroy();

        MainActivity activity = start().get();
        assertTrue(holder(activity, 0).mCheckBox.isChecked());
        holder(activity, 0).mCheckBox.performClick();
        idle();
        text = holder(activity, 0).mTextView;
        // Unticking brings back the normal text color, clears the strike-through and stores the
        // row as not done.
        assertEquals(ContextCompat.getColor(app, R.color.colorText), text.getCurrentTextColor());
        assertEquals(0, text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertFalse(rows().get(0).isEditable());
    }

    @Test
    public void swipeLeftDeletesTheRowAndUndoBringsItBack() {
        store("milk", "eggs");
        MainActivity activity = start().get();

        // LEFT stands for a swipe to delete.
        touchCallback(activity).onSwiped(holder(activity, 0), ItemTouchHelper.LEFT);
        idle();
        assertEquals(Collections.singletonList("eggs"), texts());
        assertEquals(Collections.singletonList("eggs"), shown(activity));

        // The Snackbar's undo action puts the row back at its old place, in storage and on screen.
        activity.findViewById(R.id.snackbar_action).performClick();
        assertEquals(Arrays.asList("milk", "eggs"), texts());
        assertEquals(Arrays.asList("milk", "eggs"), shown(activity));
    }

    /**
     * A RIGHT swipe moves the row to the next of its five colors, so the new color always differs
     * from the old.
     */
    @Test
    public void swipeRightGivesTheRowTheNextColor() {
        store("milk");
        MainActivity activity = start().get();
        int before = rows().get(0).getColorRes();

        touchCallback(activity).onSwiped(holder(activity, 0), ItemTouchHelper.RIGHT);
        idle();

        DataTodo row = rows().get(0);
        assertNotEquals(before, row.getColorRes());
        // The row's foreground shows the new color as a plain color background.
        assertEquals(ContextCompat.getColor(app, row.getColorRes()),
                ((ColorDrawable) holder(activity, 0).viewForeground.getBackground()).getColor());
    }

    @Test
    public void draggingARowByItsHandleSwapsItsOrder() {
        store("milk", "eggs", "bread");
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();

        // Pressing the sort handle starts the drag that onMove then reports.
        holder(activity, 0).imageSort.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Moves the row at position 0 onto position 1.
        touchCallback(activity).onMove(list(activity), holder(activity, 0), holder(activity, 1));
        // Releasing the touch on the list ends the drag.
        list(activity).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        // The moved rows are not bound again, yet a tap edits the row it lands on.
        holder(activity, 1).mTextView.performClick();
        assertEquals("milk", ((EditText) activity.findViewById(R.id.editAddTask)).getText().toString());
        controller.pause().stop().destroy();

        // After a restart the swapped order comes back from the database.
        assertEquals(Arrays.asList("eggs", "milk", "bread"), shown(start().get()));
    }

    /**
     * Delete all removes only the ticked rows when some are ticked, and asks first when none are.
     */
    @Test
    public void deleteRemovesTickedRowsOrAsksBeforeRemovingAll() {
        store("milk", "eggs", "bread");
        MainActivity activity = start().get();
        holder(activity, 1).mCheckBox.performClick();
        idle();

        shadowOf(activity).clickMenuItem(R.id.menu_deleteall);
        idle();
        // Eggs was ticked, so it is removed with no dialog asked.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("milk", "bread"), texts());

        shadowOf(activity).clickMenuItem(R.id.menu_deleteall);
        idle();
        // No row is ticked now, so a dialog asks first; the negative button keeps every row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.asList("milk", "bread"), texts());

        // A row being edited goes too, and what is typed next makes a new row.
        holder(activity, 0).mTextView.performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_deleteall);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Collections.emptyList(), texts());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textEmpty).getVisibility());
        ((EditText) activity.findViewById(R.id.editAddTask)).setText("tea");
        activity.findViewById(R.id.buttonAddTask).performClick();
        assertEquals(Collections.singletonList("tea"), texts());
    }

    /**
     * Share sends each row as one line, unticked and ticked rows with different marks, and uses
     * the first line as the subject.
     */
    @Test
    public void shareSendsOneLinePerRow() {
        store("milk", "eggs");
        MainActivity activity = start().get();
        holder(activity, 1).mCheckBox.performClick();
        idle();

        shadowOf(activity).clickMenuItem(R.id.menu_share);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("□ milk\n☑\uFE0E eggs\n", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("□ milk", intent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void pauseRemovesRowsWithoutText() {
        // A row with no text, stored beside a normal one.
        DbUtils.insertItem(app, new DataTodo());
        store("milk");

        // Pausing the screen removes the row without text and keeps milk.
        start().pause();

        assertEquals(Collections.singletonList("milk"), texts());
    }

    /**
     * The keyboard takes the bottom of the display, and the window keeps its height.
     */
    private static void keyboard(View view, int height) {
        // A display 200 px shorter than the window plays the part of the open keyboard.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height);
        // A layout pass at the new display height, then idle to let it run.
        view.requestLayout();
        idle();
    }

    /**
     * The banner area hides while the keyboard is open and shows again once it closes.
     */
    @Test
    public void theBannerHidesWhileTheKeyboardIsOpen() {
        View layoutAd = start().get().findViewById(R.id.layoutAd);
        int height = ShadowDisplay.getDefaultDisplay().getHeight();

        keyboard(layoutAd, height - 200);
        assertEquals(View.GONE, layoutAd.getVisibility());
        keyboard(layoutAd, height);
        assertEquals(View.VISIBLE, layoutAd.getVisibility());

        // Without ads the banner area stays gone when the keyboard closes.
        MainActivity.isDispAdView = false;
        // A second start inside the same test, now with ads off.
        layoutAd = start().get().findViewById(R.id.layoutAd);
        keyboard(layoutAd, height - 200);
        keyboard(layoutAd, height);
        assertEquals(View.GONE, layoutAd.getVisibility());
    }
}

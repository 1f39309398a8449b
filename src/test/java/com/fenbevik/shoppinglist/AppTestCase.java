/*
 * Base class for the Robolectric tests: each test gets a fresh application, database helper and ad
 * flag from setUpDevice, then calls start to run MainActivity through its lifecycle. store writes
 * rows straight to the database before the screen opens, and rows and texts read them back, so
 * tests can compare stored data with what the screen shows. The static helpers reach into the
 * running activity for its fragment, list, view holders and the fragment's swipe and drag
 * callback, and shown lists the texts on screen.
 */
package com.fenbevik.shoppinglist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevik.shoppinglist.db.DBATodo;
import com.fenbevik.shoppinglist.db.DBHelper;
import com.fenbevik.shoppinglist.db.DataTodo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts MainActivity in Robolectric, with each test's own database and preferences.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Set before each test, and used as the context for every database and preference call.
     */
    protected Application app;

    @Before
    public void setUpDevice() {
        // Each test starts with the Robolectric application built for it.
        app = RuntimeEnvironment.getApplication();
        // The shared helper would still hold the previous test's database.
        ReflectionHelpers.setStaticField(DBHelper.class, "dbHelper", null);
        // The flag is static, so a test that sets it false would leave it false for later tests
        // without this reset.
        MainActivity.isDispAdView = true;
    }

    protected ActivityController<MainActivity> start() {
        // setup() takes the activity through create, start, resume and making it visible; work
        // those steps post still waits for idle.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /**
     * Runs what is due on the main thread, and the next layout frames.
     */
    protected static void idle() {
        // Each call moves the paused main looper forward 50 ms, so messages and delayed runnables
        // due within that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Stores rows with the given texts, listed in this order.
     */
    protected void store(String... texts) {
        // The first text gets order 1, the second 2, and so on; store("milk", "eggs") gives milk
        // order 1 and eggs order 2.
        for (int i = 0; i < texts.length; i++) {
            DataTodo row = new DataTodo();
            row.setText(texts[i]);
            row.setOrder(i + 1);
            DbUtils.insertItem(app, row);
        }
    }

    /**
     * Opens the database, reads every row and closes it again, even if findAll throws.
     */
    protected List<DataTodo> rows() {
        DBATodo dba = new DBATodo(app);
        try {
            dba.readDataBase();
            return dba.findAll();
        } finally {
            dba.closeDataBase();
        }
    }

    protected List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (DataTodo row : rows()) {
            texts.add(row.getText());
        }
        return texts;
    }

    protected static TodoListFragment fragment(MainActivity activity) {
        return (TodoListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentList);
    }

    /**
     * The swipe and drag callback that the fragment attached to its list.
     */
    protected static RecyclerItemTouchHelper touchCallback(MainActivity activity) {
        // Reads the fragment's private helper field, then that helper's private mCallback field;
        // tests call onSwiped and onMove on it directly instead of faking swipe gestures.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(fragment(activity), "helper"), "mCallback");
    }

    protected static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.list);
    }

    protected static TodoRecyclerViewAdapter.ViewHolder holder(MainActivity activity, int position) {
        // Gives null for a position that is not laid out, so callers rely on all rows fitting on
        // screen.
        return (TodoRecyclerViewAdapter.ViewHolder) list(activity).findViewHolderForAdapterPosition(position);
    }

    /**
     * The texts the list shows, top to bottom.
     */
    protected static List<String> shown(MainActivity activity) {
        // Idles first so that adapter changes are laid out before the holders are read.
        idle();
        List<String> texts = new ArrayList<>();
        // Stops at the adapter's item count, so it shows what the adapter holds, not only what was
        // stored.
        for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
            texts.add(holder(activity, i).mTextView.getText().toString());
        }
        return texts;
    }
}

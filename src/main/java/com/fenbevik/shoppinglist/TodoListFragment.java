package com.fenbevik.shoppinglist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.fenbevik.shoppinglist.db.DBATodo;
import com.fenbevik.shoppinglist.db.DataTodo;

import java.util.ArrayList;
import java.util.List;

public class TodoListFragment extends BaseFragment implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener,
        RecyclerItemTouchHelper.OnStartDragListener
{
    public static final String TAG = "TodoListFragment";
    private OnListFragmentInteractionListener mListener;
    /**
     * Counts the inserts with non-empty text since the last delete swipe. Undo adds it to the
     * restored item's order, and a delete swipe resets it to 0; for example, delete then add two
     * items gives 2.
     */
    private int orderOfDeleteItem = 0;
    /**
     * Last keyboard state seen by the layout listener, starting false, so ad visibility changes
     * only on a flip.
     */
    private boolean alreadyOpen;
    private LinearLayout layoutHistory;
    private CoordinatorLayout coordinatorLayout;
    private TextView textEmpty;
    private RecyclerView recyclerView;
    private EditText editAddTask;
    private ImageButton buttonAddTask;
    /**
     * Replaced on every updateList, and dereferenced by most methods here, so updateList must have
     * run in onCreateView before onResume or the menu callbacks.
     */
    private TodoRecyclerViewAdapter adapter;
    private ItemTouchHelper helper;
    /**
     * Null until onCreateOptionsMenu runs, which is why dispEmptyViews checks them before use.
     */
    private MenuItem menuDelete, menuShare;
    LinearLayout layoutAd;

    public TodoListFragment()
    {
    }

    @SuppressWarnings("unused")
    public static TodoListFragment newInstance() {
        return new TodoListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        updateList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_history_list, container, false);

        layoutHistory = view.findViewById(R.id.layoutHistory);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        textEmpty = view.findViewById(R.id.textEmpty);

        editAddTask = view.findViewById(R.id.editAddTask);
        buttonAddTask = view.findViewById(R.id.buttonAddTask);
        buttonAddTask.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String text = editAddTask.getText().toString();
                insertItem(text);
            }
        });

        // Puts the caret after any text loaded by onInputStarted or onInputCancel, so typing
        // continues at the end.
        editAddTask.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus) {
                    editAddTask.setSelection(editAddTask.getText().length());
                }
            }
        });

        // The keyboard's "next" action submits like the add button; any other action returns false
        // so the default handling still runs.
        editAddTask.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    insertItem(editAddTask.getText().toString());
                    return true;
                }
                return false;
            }
        });

        recyclerView = view.findViewById(R.id.list);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // Tapping the empty area behind the list focuses the input field and asks for the soft
        // keyboard.
        coordinatorLayout.setOnClickListener(v -> {
            editAddTask.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editAddTask, InputMethodManager.SHOW_IMPLICIT);
        });

        // Up/down drag reorders and left/right swipe acts on a row; both reach this fragment
        // through the listener interfaces it implements.
        RecyclerItemTouchHelper itemTouchCallback =
                new RecyclerItemTouchHelper(ItemTouchHelper.UP|ItemTouchHelper.DOWN,
                        ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT, this);
        helper = new ItemTouchHelper(itemTouchCallback);
        helper.attachToRecyclerView(recyclerView);
        // Must come after recyclerView is set up, since updateList sets the adapter on it.
        updateList();

        layoutAd = view.findViewById(R.id.layoutAd);
        adView = new AdView(getActivity());
        layoutAd.addView(adView);
        if(!MainActivity.isDispAdView) {
            layoutAd.setVisibility(View.GONE);
        }

        // キーボードが表示・非表示されたら広告の表示・非表示を制御
        layoutHistory.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            private final int defaultKeyboardHeightDP = 100;
            // Keyboard height threshold in dp: 100, plus 48 from Lollipop on, so 148.
            private final int EstimatedKeyboardDP =
                    defaultKeyboardHeightDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
            private final Rect rect = new Rect();
            @Override
            public void onGlobalLayout()
            {
                DisplayMetrics dm = layoutHistory.getResources().getDisplayMetrics();
                // Converts the dp threshold to pixels; at density 2.0, 148dp becomes 296px.
                int estimatedKeyboardHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, dm);
                layoutHistory.getWindowVisibleDisplayFrame(rect);
                // Treats the keyboard as open when the hidden part of the root view is at least
                // the threshold; root 1920px and visible frame 1200px leave 720px, which is at
                // least 296, so open.
                boolean isOpen =
                        layoutHistory.getRootView().getHeight()- (rect.bottom - rect.top) >= estimatedKeyboardHeight;

                // Input focus follows the keyboard state on every layout pass, before the flip
                // check below.
                if(!isOpen) {
                    editAddTask.clearFocus();
                } else {
                    editAddTask.requestFocus();
                }

                // The ad is shown or hidden only when the open/closed state flips, and shown again
                // only while ads are on.
                if(isOpen == alreadyOpen) {
                    return;
                }

                alreadyOpen = isOpen;
                if(alreadyOpen) {
                    layoutAd.setVisibility(View.GONE);
                } else if(MainActivity.isDispAdView) {
                    layoutAd.setVisibility(View.VISIBLE);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        dispEmptyViews();
    }

    @Override
    public void onPause()
    {
        // Only null text counts here, unlike insertItem, which also removes empty strings. The
        // deletes touch the database only, so the adapter list shows them after the next
        // updateList.
        recyclerView.clearFocus();

        // 入力中だったアイテムを消す
        int size = adapter.sizeOfListItem();
        for(int i=0; i<size; i++) {
            DataTodo deleteData = adapter.getItem(i);
            if(deleteData.getText() == null) {
                DbUtils.deleteItem(getActivity(), deleteData);
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity is passed to every adapter as its listener, so row taps reach the
        // activity.
        if(context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items already in the menu so only menu_list's entries remain.
        menu.clear();
        inflater.inflate(R.menu.menu_list, menu);
        menuDelete = menu.findItem(R.id.menu_deleteall);
        menuShare = menu.findItem(R.id.menu_share);
        // Delete-all and share are shown only when the list has items; this needs adapter to
        // exist.
        menuDelete.setVisible(!adapter.getValues().isEmpty());
        menuShare.setVisible(!adapter.getValues().isEmpty());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId()) {

            case R.id.menu_deleteall:
                showDeleteAllDialog();
                break;
            case R.id.menu_share:
                shareMessage(getMessageShare());
                break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }

    /**
     * With null text, an untagged field is just reset and refocused, while a tagged item is
     * deleted.
     */
    public void insertItem() {
        insertItem(null);
    }

    /**
     * Submits the field's text: creates a new item when the tag is null, otherwise updates the
     * tagged item, or deletes it if the text is empty. In every branch it then reloads the list,
     * scrolls to the first row and resets the field.
     */
    public void insertItem(String text)
    {
        // 入力途中のデータを削除
        int size = adapter.sizeOfListItem();
        for(int i=0; i<size; i++) {
            DataTodo deleteData = adapter.getItem(i);
            if(TextUtils.isEmpty(deleteData.getText())) {
                DbUtils.deleteItem(getActivity(), deleteData);
            }
        }

        Object tag = editAddTask.getTag();
        DataTodo addData;
        if(tag == null) {
            addData = new DataTodo();
            addData.setText(text);

            // Empty text on a new entry inserts nothing, but the method still goes on to reload
            // the list.
            if(TextUtils.isEmpty(text)) {

                editAddTask.setText(null);
                editAddTask.setTag(null);
                recyclerView.clearFocus();
                editAddTask.requestFocus();
            } else {
                // Only non-empty inserts move the undo order offset.
                orderOfDeleteItem++;
                DbUtils.insertItem(getActivity(), addData);
            }
        } else {
            // The tag is the row picked for editing; clearing its text deletes that row.
            addData = (DataTodo)tag;
            addData.setText(text);

            if(TextUtils.isEmpty(text)) {
                DbUtils.deleteItem(getActivity(), addData);
            } else {
                DbUtils.updateItem(getActivity(), addData);
            }
        }
        // Runs after every branch, including the empty-text one.
        DbUtils.updateCountUpAll(getActivity());
        updateList();
        recyclerView.scrollToPosition(0);

        dispEmptyViews();
        // Clearing the text and the tag makes the next submit a new entry.
        editAddTask.setText(null);
        editAddTask.setTag(null);
        recyclerView.clearFocus();
        editAddTask.requestFocus();
    }

    private void dispEmptyViews()
    {
        // Uses the adapter size to switch between the empty text and the delete and share menu
        // items.
        if(adapter.sizeOfListItem() > 0) {
            textEmpty.setVisibility(View.GONE);
            if(menuDelete != null && menuShare != null) {
                menuDelete.setVisible(true);
                menuShare.setVisible(true);
            }
        } else {
            textEmpty.setVisibility(View.VISIBLE);
            if(menuDelete != null && menuShare != null) {
                menuDelete.setVisible(false);
                menuShare.setVisible(false);
            }
        }
    }

    /**
     * Builds a new adapter from findAll each time instead of updating the old one. On an exception
     * the trace is printed and the previous adapter stays; the database is closed either way.
     */
    private void updateList()
    {
        DBATodo dba = new DBATodo(getActivity());
        try {
            dba.readDataBase();
            ArrayList<DataTodo> items = dba.findAll();
            adapter = new TodoRecyclerViewAdapter(getContext(), items, mListener, this);
            recyclerView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dba.closeDataBase();
        }
    }

    private boolean checkItemChecked()
    {
        // isEditable is the flag the row checkbox sets (see the adapter's checkbox listener), so
        // this reports whether any row is checked.
        boolean isChecked = false;
        int size = adapter.sizeOfListItem();
        for (int i=0; i<size; i++) {

            DataTodo item = adapter.getItem(i);
            if(item.isEditable()) {
                isChecked = true;
                break;
            }
        }
        return isChecked;
    }

    private void showDeleteAllDialog()
    {
        // When any row is checked, only those rows are deleted, at once and without a dialog;
        // otherwise a confirmation dialog deletes every row. The loops use a size taken first, and
        // the deletes do not shrink the adapter list, so the indexes stay valid.
        if(checkItemChecked())
        {
            int size = adapter.sizeOfListItem();
            for (int i=0; i<size; i++) {
                DataTodo item = adapter.getItem(i);
                if(item.isEditable()) {
                    DbUtils.deleteItem(getActivity(), item);
                }
            }
            updateList();
            dispEmptyViews();
            editAddTask.setTag(null);
            editAddTask.setText(null);
        } else {
            MessageDialogFragment dialogFragment =
                    MessageDialogFragment.getInstance(getString(R.string.dialog_deleteall_title),
                            getString(R.string.dialog_deleteall_message),
                            getString(R.string.dialog_buttonall_delete),
                            getString(R.string.dialog_button_cancel));

            dialogFragment.setOkClickListener(new MessageDialogFragment.OkClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    int size = adapter.sizeOfListItem();
                    for (int i = 0; i < size; i++) {
                        DataTodo item = adapter.getItem(i);
                        DbUtils.deleteItem(getActivity(), item);
                    }
                    updateList();
                    dispEmptyViews();
                    editAddTask.setTag(null);
                    editAddTask.setText(null);
                }
            });

            dialogFragment.show(getChildFragmentManager(), null);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position)
    {
        // position indexes adapter.getValues(). Any direction other than RIGHT deletes with an
        // undo snackbar, and RIGHT moves the item to its next color.
        if(viewHolder instanceof TodoRecyclerViewAdapter.ViewHolder)
        {
            final DataTodo deletedItem = adapter.getValues().get(position);
            if(direction != ItemTouchHelper.RIGHT) {

                // Resetting here makes the undo offset count only inserts made after this delete.
                orderOfDeleteItem = 0;
                deletedItem.setDeleted(true);

                DbUtils.deleteItem(getActivity(), deletedItem);
                adapter.removeItem(position);

                // showing snack bar with Undo option
                Snackbar snackbar = Snackbar.make(coordinatorLayout,
                        getString(R.string.toast_delete_message), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.action_undo, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // 復元するときに、最新の順番にするようにする。
                        deletedItem.setOrder(deletedItem.getOrder() + orderOfDeleteItem);
                        DbUtils.insertItem(getActivity(), deletedItem);
                        deletedItem.setDeleted(false);

                        // undo is selected, restore the deleted item
                        adapter.notifyItemInserted(position);

                        // After the insert the whole list is reloaded from the database, so the
                        // adapter matches the stored order and not just the old position.
                        DBATodo dba = new DBATodo(getActivity());
                        try {
                            dba.readDataBase();
                            ArrayList<DataTodo> items = dba.findAll();
                            adapter.updateList(items);
                            adapter.notifyDataSetChanged();

                        } catch (Exception e) {
                        } finally {
                            dba.closeDataBase();
                        }
                        dispEmptyViews();
                    }
                });

                snackbar.setActionTextColor(Color.YELLOW);
                snackbar.show();

                // Drops any edit in progress and hides the keyboard once a row is deleted.
                editAddTask.setText(null);
                editAddTask.setTag(null);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            } else {
                // The color applied here is the one drawn behind the row while it is swiped
                // (nextColorRes in the adapter).
                deletedItem.nextColor();
                DbUtils.updateItem(getActivity(), deletedItem);
            }

            // Both directions reload from the database into the same adapter and rebind all rows;
            // exceptions are dropped silently.
            DBATodo dba = new DBATodo(getActivity());
            try {
                dba.readDataBase();
                ArrayList<DataTodo> items = dba.findAll();
                adapter.updateList(items);
                adapter.notifyDataSetChanged();

            } catch (Exception e) {
            } finally {
                dba.closeDataBase();
            }
            dispEmptyViews();
        }
    }

    @Override
    public void notifyItemMoved(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to,
                                int fromPosition, int toPosition)
    {
        // Each step of a drag swaps two neighbouring positions, and the adapter saves their order
        // values.
        adapter.swapItem(fromPosition, toPosition);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder)
    {
        // Called from the row's sort handle on touch-down.
        helper.startDrag(viewHolder);
    }

    public void onInputComplete()
    {
        // Clears the adapter flag and rebinds every row.
        adapter.isInputable = false;
        adapter.notifyDataSetChanged();
    }

    public void onInputStarted(DataTodo data)
    {
        // Tagging the field with the item makes the next insertItem update or delete it.
        editAddTask.setTag(data);
        editAddTask.setText(data.getText());
    }

    public void onInputCancel(int position, DataTodo data)
    {
        // A null item leaves the tag null and the text unchanged, so the next submit inserts a new
        // entry. Otherwise the item's text is loaded with the caret at the end and the keyboard
        // shown.
        editAddTask.setTag(data);
        if(data != null) {
            editAddTask.setText(data.getText());
        }
        editAddTask.requestFocus();
        recyclerView.clearFocus();
        editAddTask.setSelection(editAddTask.getText().length());
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editAddTask, InputMethodManager.SHOW_IMPLICIT);
    }

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * The host activity must implement this; the adapter calls it with the row's position and item
     * when the row text is tapped.
     */
    public interface OnListFragmentInteractionListener
    {
        void onInputCancel(int position, DataTodo item);
    }

    // Share
    private void shareMessage(String text)
    {
        // Sends plain text through ACTION_SEND, with the first item's line as the subject,
        // straight to startActivity without a chooser.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getSubject());
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(intent);
    }

    /**
     * Writes one line per item, a check-mark prefix for checked rows and a box prefix otherwise;
     * checked "milk" then unchecked "eggs" yields two lines ending in a newline. Null text is
     * appended as "null".
     */
    private String getMessageShare()
    {
        List<DataTodo> todoList = adapter.getValues();
        StringBuilder sb = new StringBuilder();

        if (todoList == null) {
            return "";
        }

        for (int i = 0; i < todoList.size(); i++) {
            if (todoList.get(i).isEditable()) {
                sb.append("☑\uFE0E ");
            } else {
                sb.append("□ ");
            }

            sb.append(todoList.get(i).getText());
            sb.append("\n");
        }
        return sb.toString();
    }

    private String getSubject()
    {
        // Same prefix and text as the first item's line in the message, without the newline; an
        // empty or null list gives "".
        List<DataTodo> todoList = adapter.getValues();
        StringBuilder sb = new StringBuilder();

        if((todoList != null) && !todoList.isEmpty()) {
            if (todoList.get(0).isEditable()) {
                sb.append("☑\uFE0E ");
            } else {
                sb.append("□ ");
            }

            sb.append(todoList.get(0).getText());
            return sb.toString();
        }
        return "";
    }
}

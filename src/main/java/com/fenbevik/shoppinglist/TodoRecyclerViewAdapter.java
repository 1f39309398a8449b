/*
 * Binds a list of DataTodo to rows showing the first line of text, a foreground and
 * swipe-background color, a checkbox with strike-through, and a drag handle. Checkbox changes and
 * drag swaps are saved to the database right away, through DbUtils and through this adapter's own
 * DBATodo. Row text taps and drag starts are handed to the two listeners passed to the
 * constructor. getValues returns the list itself, so the fragment reads and indexes the same list
 * that updateList and removeItem change.
 */
package com.fenbevik.shoppinglist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevik.shoppinglist.db.DBATodo;
import com.fenbevik.shoppinglist.db.DataTodo;

import java.util.Collections;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link DataTodo} and makes a call to the
 * specified {@link TodoListFragment.OnListFragmentInteractionListener}.
 */
public class TodoRecyclerViewAdapter extends RecyclerView.Adapter<TodoRecyclerViewAdapter.ViewHolder>
{
    public boolean isInputable = false;
    /**
     * Used only by swapItem.
     */
    private DBATodo dba;
    private List<DataTodo> mValues;
    private final TodoListFragment.OnListFragmentInteractionListener mListener;
    private final RecyclerItemTouchHelper.OnStartDragListener mStartDragListener;
    private final Context mContext;

    public TodoRecyclerViewAdapter(Context context, List<DataTodo> items, TodoListFragment.OnListFragmentInteractionListener listener,
                                   RecyclerItemTouchHelper.OnStartDragListener startDragListener)
    {
        mContext = context;
        mValues = items;
        mListener = listener;
        mStartDragListener = startDragListener;
        dba = new DBATodo(context);
    }

    public void updateList(List<DataTodo> items)
    {
        mValues = items;
    }

    /**
     * Exchanges the two items' order values, saves both, then swaps their list positions. Orders 3
     * and 5 at positions 0 and 1 stay 3 and 5 at those positions while the items change places.
     * Database errors are ignored and the list is swapped anyway.
     */
    public void swapItem(int curPosition, int newPosition)
    {
        // 並び替えた場所のレコードのorderを変更
        long tmpOrderCur = mValues.get(curPosition).getOrder();
        long tmpOrderNew = mValues.get(newPosition).getOrder();
        mValues.get(curPosition).setOrder(tmpOrderNew);
        mValues.get(newPosition).setOrder(tmpOrderCur);

        try {
            dba.loadDataBase();
            dba.update(mValues.get(curPosition));
            dba.update(mValues.get(newPosition));

        } catch (Exception e) {

        } finally {
            dba.closeDataBase();
        }
        Collections.swap(mValues, curPosition, newPosition);
        notifyItemMoved(curPosition, newPosition);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        holder.mTextView.setVisibility(View.VISIBLE);

        // 表示する文字列はひとつ目の改行までとする
        String displayText = mValues.get(position).getText();
        if(!TextUtils.isEmpty(displayText)) {
            // "milk\n2 bottles" shows as "milk"; null or empty text is shown as is.
            String[] texts = displayText.split("\n");
            displayText = texts[0];
        }
        holder.mTextView.setText(displayText);

        // 色を設定
        int colorRes = mValues.get(position).getColorRes();
        // The background under a swiped row shows the next color, the one a right swipe applies.
        int nextColorRes = mValues.get(position).nextColorRes();
        holder.viewForeground.setBackgroundColor(mContext.getResources().getColor(colorRes));
        holder.viewBackground.setBackgroundColor(mContext.getResources().getColor(nextColorRes));

        // 並び替え用ドラッグイベントを設定
        holder.imageSort.setOnTouchListener((v, event) -> {
            // Touch-down on the handle starts the drag at once and consumes the event.
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                mStartDragListener.onStartDrag(holder);
                return true;
            } else {
                return false;
            }
        });

        // テキストのクリックイベントを設定
        // 入力済みのテキストをクリックしたら、入力欄にそのテキストを入れて入力モードとする。
        // レコードの値は編集されたらupdateするので、ここでは更新しない。
        holder.mTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads the position at tap time, since a drag moves rows without binding them again.
                int pos = holder.getAdapterPosition();
                // The listener gets the position and item under the tap; the fragment's
                // onInputCancel loads such an item into the input field.
                mListener.onInputCancel(pos, mValues.get(pos));
            }
        });

        TextPaint tp;
        // Removed before setChecked below so that rebinding a recycled row doesn't fire the
        // previous row's listener and save a change.
        holder.mCheckBox.setOnCheckedChangeListener(null);

        // チェックボックス状態の設定
        tp = holder.mTextView.getPaint();
        // A set isEditable shows the row as checked: gray text with strike-through.
        if(mValues.get(position).isEditable()) {
            holder.mTextView.setTextColor(Color.GRAY);
            tp.setFlags(holder.mTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tp.setAntiAlias(true);

        } else {
            holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.colorText));
            tp.setFlags(holder.mTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.mCheckBox.setChecked(mValues.get(position).isEditable());

        holder.mCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {

            // 非同期で実行
            new Handler().post(() -> {
                TextPaint tp1;

                tp1 = holder.mTextView.getPaint();
                int pos = holder.getAdapterPosition();

                if(b) {
                    holder.mTextView.setTextColor(Color.GRAY);
                    tp1.setFlags(holder.mTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    tp1.setAntiAlias(true);

                } else {
                    holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.colorText));
                    tp1.setFlags(holder.mTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }

                mValues.get(pos).setEditable(b);
                DbUtils.updateItem(mContext, mValues.get(pos));
                notifyItemChanged(pos);
            });
        });
    }

    @Override
    public int getItemCount()
    {
        return mValues.size();
    }

    public void removeItem(int position)
    {
        // Changes the list only; the fragment deletes the database row itself.
        mValues.remove(position);
        notifyItemRemoved(position);
    }

    public DataTodo getItem(int position)
    {
        return mValues.get(position);
    }

    public int sizeOfListItem()
    {
        return mValues.size();
    }

    List<DataTodo> getValues()
    {
        // Returns the live list, not a copy.
        return mValues;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public final View mView;
        public final TextView mTextView;
        public final RelativeLayout viewBackground;
        public final LinearLayout viewForeground;
        public final TextView textDeleteRight;
        public final CheckBox mCheckBox;
        public final ImageView imageSort;

        public ViewHolder(View view)
        {
            // Looks each row view up once, when the holder is created.
            super(view);
            mView = view;
            mCheckBox = view.findViewById(R.id.checkBox);
            mTextView = view.findViewById(R.id.textView);
            viewBackground = view.findViewById(R.id.view_background);
            viewForeground = view.findViewById(R.id.view_foreground);
            textDeleteRight = view.findViewById(R.id.textDeleteRight);
            imageSort = view.findViewById(R.id.imageSort);
        }
    }
}

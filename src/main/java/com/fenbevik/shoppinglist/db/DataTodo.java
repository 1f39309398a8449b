package com.fenbevik.shoppinglist.db;

import com.fenbevik.shoppinglist.R;

import java.util.Date;

//------------------------------------------------------------------------------
// shoppinglistテーブルの1レコード
//------------------------------------------------------------------------------
public class DataTodo {

    /**
     * The row colors in swipe order; color holds an index into this list.
     */
    private static final int[] COLORS = {
            R.color.todo_white, R.color.todo_yellow, R.color.todo_green, R.color.todo_blue, R.color.todo_pink
    };

    /**
     * -1 until the row is stored, so DBATodo.insert lets SQLite choose the _id.
     */
    private long id = -1;
    private String text;
    private long datetime = new Date().getTime();
    private int color;
    private boolean editable;
    private long order;
    private boolean deleted;

    public DataTodo() {
    }

    public DataTodo(long id, String text, long datetime, int color, int editable, long order) {
        this.id = id;
        this.text = text;
        this.datetime = datetime;
        this.color = color;
        this.editable = editable != 0;
        this.order = order;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public int getColorIndex() {
        return color;
    }

    /**
     * The checkbox state; a checked row is done.
     */
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * The checkbox state as the editable column stores it, 1 or 0.
     */
    public int getEditable() {
        return editable ? 1 : 0;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getColorRes() {
        return COLORS[color];
    }

    public int nextColorRes() {
        return COLORS[(color + 1) % COLORS.length];
    }

    /**
     * Moves the row to the next color, wrapping round after the last.
     */
    public void nextColor() {
        color = (color + 1) % COLORS.length;
    }
}

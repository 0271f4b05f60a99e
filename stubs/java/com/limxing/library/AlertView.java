// Stand-in for the AlertView list dialog (com.limxing.library): a plain dialog listing the items
// that hands the chosen one to the listener.
package com.limxing.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.alert.listener.OnAlertItemListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AlertView {
    private final String title;
    private final Context context;
    private final List<String> choices;
    private final String cancel;
    private final int selectedIndex;
    private final int gravity;
    private final OnAlertItemListener listener;

    public AlertView(String title, Context context, LinkedList<String> items, String cancel, String[] others,
                     int selectedIndex, OnAlertItemListener listener) {
        this(title, context, items, cancel, others, selectedIndex, 0, listener);
    }

    /**
     * The others follow the items in the list; cancel, when given, is a button that only closes the
     * dialog. A gravity of 0 leaves the rows' text where the row layout puts it.
     */
    public AlertView(String title, Context context, LinkedList<String> items, String cancel, String[] others,
                     int selectedIndex, int gravity, OnAlertItemListener listener) {
        this.title = title;
        this.context = context;
        this.choices = new ArrayList<>(items);
        if (others != null) Collections.addAll(choices, others);
        this.cancel = cancel;
        this.selectedIndex = selectedIndex;
        this.gravity = gravity;
        this.listener = listener;
    }

    /**
     * Shows the dialog with the row at selectedIndex checked, if there is such a row.
     */
    public void show() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_single_choice, choices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                if (gravity != 0) row.setGravity(gravity);
                return row;
            }
        };
        int checked = (selectedIndex >= 0 && selectedIndex < choices.size()) ? selectedIndex : -1;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(adapter, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onItemSelected(choices.get(which));
                    }
                });
        if (cancel != null) builder.setNegativeButton(cancel, null);
        builder.show();
    }
}

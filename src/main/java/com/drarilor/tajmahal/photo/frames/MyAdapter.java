/*
 * Shows each Model as a one-line text row, in a typeface chosen by the row's position.
 */
package com.drarilor.tajmahal.photo.frames;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MyAdapter extends ArrayAdapter<Model> {
    Context context;

    public MyAdapter(Activity activity, ArrayList<Model> arrayList, Context context) {
        // The built-in simple_list_item_1 layout is a single TextView, which is what lets getView
        // cast the recycled row.
        super(activity, android.R.layout.simple_list_item_1, arrayList);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setText(getItem(position).getName());
        // Position 0 loads fonts/font_1.ttf, and position 3 loads font_4.ttf. A font asset must
        // exist for every row shown, and a typeface is built anew on each call.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/font_" + (position + 1) + ".ttf"));
        return textView;
    }
}

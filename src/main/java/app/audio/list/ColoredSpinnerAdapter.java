/*
 * Spinner adapter that shows items in the platform's simple spinner row and restyles only the
 * drop-down rows, using one text colour, background colour and padding fixed at construction.
 */
package app.audio.list;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class ColoredSpinnerAdapter extends ArrayAdapter<Object> {
    public final int textColor;
    public final int backgroundColor;
    public final int padding;

    public ColoredSpinnerAdapter(Context context, Object[] items, int textColor, int backgroundColor, int padding) {
        super(context, android.R.layout.simple_spinner_item, items);
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.padding = padding;
    }

    @Override // android.widget.BaseAdapter, android.widget.SpinnerAdapter
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        View itemView = getView(position, view, viewGroup);
        TextView textView = (TextView) itemView.findViewById(android.R.id.text1);
        textView.setTextColor(this.textColor);
        textView.setBackground(new ColorDrawable(this.backgroundColor));
        int padding = this.padding;
        textView.setPadding(padding, padding, padding, padding);
        return itemView;
    }
}

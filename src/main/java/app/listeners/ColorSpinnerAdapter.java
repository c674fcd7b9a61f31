/*
 * A spinner adapter that draws each row as a color swatch with a label, for both the closed
 * spinner and its drop-down list. Both views reuse convertView when they get one and otherwise
 * inflate their own layout. They then tint the swatch drawable with the row's color over a black
 * background and set the label from the host's strings. ArrayAdapter's item list sets the row
 * count, so it must not hold more items than ColorSpinnerHost.colors and colorNames.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldebex.pdf.controls.ColorSpinnerHost;
import com.soldebex.pdf.tools.R;

/**
 * Rows come from the parallel arrays ColorSpinnerHost.colors (colors) and ColorSpinnerHost.colorNames (labels passed through getString), so
 * each position must be valid in both.
 */
public final class ColorSpinnerAdapter extends ArrayAdapter<CharSequence> {

    public final ColorSpinnerHost owner;

    /**
     * resource goes to ArrayAdapter, but getView and getDropDownView both inflate their own fixed
     * layouts instead.
     */
    public ColorSpinnerAdapter(ColorSpinnerHost owner, Context context, int resource) {
        super(context, resource, android.R.id.text1);
        this.owner = owner;
    }

    @Override // android.widget.ArrayAdapter
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        LayoutInflater inflater = null;
        // With no view to reuse, the inflater service is asked from the context, and
        // LayoutInflater.from is the fallback if it returns null.
        if (convertView == null) {
            Object service = this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LayoutInflater layoutInflater = (LayoutInflater) service;
            if (layoutInflater != null) {
                inflater = layoutInflater;
            } else {
                inflater = LayoutInflater.from(this.getContext());
            }
            view = inflater.inflate(R.layout.simple_image_spinner_dropdown_item, parent, false);
        } else {
            view = convertView;
        }

        // Background and drawable must both be GradientDrawable or the casts throw.
        ImageView image = view.findViewById(R.id.spinner_image);
        ((GradientDrawable) image.getBackground()).setColor(Color.BLACK);
        ((GradientDrawable) image.getDrawable())
                .setColor(ColorSpinnerHost.colors[position]);
        // The label goes into text1, the same id handed to ArrayAdapter in the constructor.
        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText(this.owner.getString(ColorSpinnerHost.colorNames[position]));
        return view;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            // Inflated with attachToRoot false so the spinner attaches the row itself.
            view = LayoutInflater.from(this.getContext()).inflate(R.layout.simple_image_spinner_item, parent, false);
        }

        ImageView image = view.findViewById(R.id.spinner_image);
        ((GradientDrawable) image.getBackground()).setColor(Color.BLACK);
        ((GradientDrawable) image.getDrawable())
                .setColor(ColorSpinnerHost.colors[position]);
        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText(this.owner.getString(ColorSpinnerHost.colorNames[position]));
        return view;
    }
}

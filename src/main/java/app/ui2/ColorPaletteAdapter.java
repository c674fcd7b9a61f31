/*
 * Lists the fixed palette hues as square swatches and keeps the choice in a shared two-slot array:
 * slot 0 is the hue index and slot 1 the color. A tap writes both slots and rebinds this list and
 * the shade adapter. The static swatch and paint helpers also build the shade rows.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One swatch per palette hue. Choosing one selects it and shows its shades below.
 */
public final class ColorPaletteAdapter extends RecyclerView.Adapter<ColorPaletteAdapter.Swatch> {
    public static final int[] PALETTE = {0xFF000000, 0xFFFF0000, 0xFFFF8000, 0xFFFFFF00, 0xFF80FF00, 0xFF00FF00,
            0xFF00FFFF, 0xFF0080FF, 0xFF0000FF, 0xFF8000FF, 0xFFFF00FF};

    public static final class Swatch extends RecyclerView.ViewHolder {
        public Swatch(View view) {
            super(view);
        }
    }

    public final Context context;
    public final ColorShadeAdapter shadeAdapter;
    public final int[] selection;

    public ColorPaletteAdapter(Context context, ColorShadeAdapter shadeAdapter, int[] selection) {
        this.context = context;
        this.shadeAdapter = shadeAdapter;
        this.selection = selection;
    }

    /**
     * A square swatch of the color, outlined when selected.
     */
    public static Swatch swatch(Context context) {
        View view = new View(context);
        // The side is 28 dp in pixels: density 2.0 gives 56 px, and the cast truncates any
        // fraction.
        int size = (int) (28 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        return new Swatch(view);
    }

    public static void paint(View view, int color, boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // A 4 px gray stroke marks the selection, and width 0 draws no outline.
        drawable.setStroke(selected ? 4 : 0, Color.GRAY);
        view.setBackground(drawable);
    }

    @Override
    public Swatch onCreateViewHolder(ViewGroup parent, int viewType) {
        return swatch(context);
    }

    @Override
    public void onBindViewHolder(Swatch holder, final int position) {
        // The outline follows slot 0, so the hue stays marked even after a shade or automatic is
        // chosen.
        paint(holder.itemView, PALETTE[position], selection[0] == position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a hue sets the color to the pure hue. For every hue but black this
                // matches no shade. Black stays black when darkened, so both darkening shades are
                // then outlined.
                selection[0] = position;
                selection[1] = PALETTE[position];
                notifyDataSetChanged();
                shadeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return PALETTE.length;
    }
}

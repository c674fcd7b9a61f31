/*
 * Shows four shades of the hue at slot 0 of the shared selection array, and a tap writes the
 * tapped shade's color into slot 1. Each row's color is worked out again on bind from the current
 * hue, so the palette adapter's notify is what refreshes these rows after a hue change.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shades of the selected palette hue, from light to dark. Choosing one makes it the color.
 */
public final class ColorShadeAdapter extends RecyclerView.Adapter<ColorPaletteAdapter.Swatch> {
    public static final float[] SHADES = {0.5f, 0.25f, -0.25f, -0.5f};

    public final Context context;
    public final int[] selection;

    public ColorShadeAdapter(Context context, int[] selection) {
        this.context = context;
        this.selection = selection;
    }

    /**
     * Blends the hue toward white (positive amount) or black (negative).
     */
    public static int shade(int color, float amount) {
        int target = amount > 0 ? 255 : 0;
        float t = Math.abs(amount);
        // Each channel moves a fraction t of the way to the target. For red 0xFFFF0000, 0.5 gives
        // (255, 127, 127) and -0.25 gives (191, 0, 0). The casts truncate, and alpha is always
        // opaque.
        return Color.rgb((int) (Color.red(color) + (target - Color.red(color)) * t),
                (int) (Color.green(color) + (target - Color.green(color)) * t),
                (int) (Color.blue(color) + (target - Color.blue(color)) * t));
    }

    @Override
    public ColorPaletteAdapter.Swatch onCreateViewHolder(ViewGroup parent, int viewType) {
        return ColorPaletteAdapter.swatch(context);
    }

    @Override
    public void onBindViewHolder(ColorPaletteAdapter.Swatch holder, int position) {
        final int color = shade(ColorPaletteAdapter.PALETTE[selection[0]], SHADES[position]);
        ColorPaletteAdapter.paint(holder.itemView, color, selection[1] == color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection[1] = color;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return SHADES.length;
    }
}

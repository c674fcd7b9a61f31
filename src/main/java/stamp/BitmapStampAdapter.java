/*
 * Feeds an array of bitmaps to a RecyclerView, one row per bitmap. Each row inflates
 * recyclerview_item_rubber_stamp and shows its bitmap in stamp_image_view. The array is a public
 * field that can be replaced, and a null array shows no rows.
 */
package stamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.tools.R;

public final class BitmapStampAdapter extends RecyclerView.Adapter<BitmapStampAdapter.StampViewHolder> {

    public Bitmap[] bitmaps;

    public BitmapStampAdapter(Bitmap[] bitmaps) {
        this.bitmaps = bitmaps;
    }

    @Override
    public int getItemCount() {
        return bitmaps == null ? 0 : bitmaps.length;
    }

    @Override
    public void onBindViewHolder(@NonNull StampViewHolder holder, int position) {
        // position is used as a direct index into bitmaps, so the array must hold at least
        // getItemCount entries whenever rows are bound.
        holder.imageView.setImageBitmap(bitmaps[position]);
    }

    @NonNull
    @Override
    public StampViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params from the XML are applied.
        View view = layoutInflater.inflate(R.layout.recyclerview_item_rubber_stamp, parent, false);
        return new StampViewHolder(view);
    }

    public final class StampViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView imageView;

        public StampViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.stamp_image_view);
        }
    }
}

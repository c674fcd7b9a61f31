/*
 * Binds recent-document records to RecyclerView rows. allDocuments holds the full set, while
 * filteredDocuments is the list that rows show and getItemCount counts. Row clicks and more-button
 * clicks go to the DocumentListCallback along with the row's document.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

import app.helper.DocumentListCallback;
import app.recent.RecentDocument;

/**
 * Rows of the document list: type icon, name, size and date, and a more button. It shows
 * filteredDocuments, which the search narrows down from allDocuments.
 */
public final class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.Holder> {
    public List<RecentDocument> allDocuments;
    public List<RecentDocument> filteredDocuments;
    private final DocumentListCallback callback;

    public DocumentAdapter(List<RecentDocument> documents, DocumentListCallback callback) {
        // These are two separate copies, so later changes to the caller's list, or to one of the
        // fields, don't reach the others.
        this.allDocuments = new ArrayList<>(documents);
        this.filteredDocuments = new ArrayList<>(documents);
        this.callback = callback;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Positions index filteredDocuments, matching getItemCount. Listeners are reset on every
        // bind, so a recycled holder acts on its current document.
        final RecentDocument document = filteredDocuments.get(position);
        holder.icon.setImageResource(document.getIconResource());
        holder.name.setText(document.name);
        // A null dateText shows as an empty string after the size and two spaces.
        holder.info.setText(document.formatSize() + "  " + (document.dateText == null ? "" : document.dateText));
        holder.itemView.setOnClickListener(v -> callback.onItemClick(document));
        holder.more.setOnClickListener(v -> callback.onMoreClick(v, document));
    }

    @Override
    public int getItemCount() {
        return filteredDocuments.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding only sets their content.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView info;
        final View more;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.documentIcon);
            name = view.findViewById(R.id.documentName);
            info = view.findViewById(R.id.documentInfo);
            more = view.findViewById(R.id.documentMore);
        }
    }
}

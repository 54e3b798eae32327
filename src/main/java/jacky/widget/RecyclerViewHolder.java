package jacky.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A row that finds its views by id (the row itself included) and reports a click on the row to an
 * AdapterView.OnItemClickListener, with a null parent.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public RecyclerViewHolder setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        itemView.setOnClickListener(v -> listener.onItemClick(null, itemView, getAdapterPosition(), getItemId()));
        return this;
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }

    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }
}

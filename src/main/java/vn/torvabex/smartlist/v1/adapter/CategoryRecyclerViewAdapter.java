/*
 * Binds the category list given at construction into a RecyclerView bar, one text view per
 * category. The selected index is held here and decides each row's colours when it is bound. Taps
 * go through the optional listener, which gets the tapped view, the category and the row position.
 */
package vn.torvabex.smartlist.v1.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import vn.torvabex.smartlist.v1.R;
import vn.torvabex.smartlist.v1.data.Category;

/**
 * The category bar: one category_item (txtCategory) per category, the selected one in the colours
 * of the selected header tab.
 */
public class CategoryRecyclerViewAdapter extends RecyclerView.Adapter<CategoryRecyclerViewAdapter.ViewHolder> {

    /**
     * Told which category was tapped, with the tapped view and its position.
     */
    public interface OnItemClickListener {
        void onClick(View view, Category category, int position);
    }

    private Context context;
    private ArrayList<Category> data;
    /**
     * Starts at -1, which matches no row, so nothing is highlighted until setSelected is called.
     */
    private int selected = -1;
    private OnItemClickListener onItemClickListener;

    public CategoryRecyclerViewAdapter(Context context, ArrayList<Category> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Marks the category at position as selected; the caller redraws the bar.
     */
    public void setSelected(int position) {
        // Only the field changes; rows already on screen keep their colours until they are bound
        // again.
        this.selected = position;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.category_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Category category = data.get(position);
        holder.txtCategory.setText(category.getName());
        // Both branches set the background and the text colour, because a recycled holder may
        // still carry the selected colours from another position.
        if (position == selected) {
            holder.txtCategory.setBackgroundResource(R.color.new_green_color);
            holder.txtCategory.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.txtCategory.setBackgroundResource(R.color.new_clear_color);
            holder.txtCategory.setTextColor(context.getResources().getColor(R.color.new_text_color));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The position is read at tap time, not at bind time, so it follows rows that
                    // moved since binding; it is -1 for a row being removed.
                    onItemClickListener.onClick(view, category, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows, so the bar shows empty instead of failing.
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtCategory;

        public ViewHolder(View itemView) {
            super(itemView);
            txtCategory = (TextView) itemView.findViewById(R.id.txtCategory);
        }
    }
}

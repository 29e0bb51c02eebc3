/*
 * Shows saved boxes from ArrayAdapter's own list: setList swaps the whole contents, and getView
 * fills the name and IP text views of the layout given at construction, reusing a recycled row
 * when the list passes one in.
 */
package vn.torvabex.smartlist.v1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vn.torvabex.smartlist.v1.R;
import vn.torvabex.smartlist.v1.data.BoxItem;

/**
 * Rows of saved boxes, each showing the box's name and IP in the given layout (txtBoxName,
 * txtBoxIp).
 */
public class BoxListAdapter extends ArrayAdapter<BoxItem> {
    private int layoutRes;

    public BoxListAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
        this.layoutRes = layoutRes;
    }

    /**
     * Replaces the rows with the boxes of list.
     */
    public void setList(ArrayList<BoxItem> list) {
        clear();
        addAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row still shows its previous box, so both texts are always set below rather
        // than only on a new row.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        BoxItem box = getItem(position);
        TextView txtBoxName = (TextView) row.findViewById(R.id.txtBoxName);
        TextView txtBoxIp = (TextView) row.findViewById(R.id.txtBoxIp);
        txtBoxName.setText(box.getName());
        txtBoxIp.setText(box.getIp());
        return row;
    }
}

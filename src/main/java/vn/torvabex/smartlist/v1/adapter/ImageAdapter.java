/*
 * Supplies seven background thumbnail drawables to an adapter view, one stretched ImageView per
 * position. getCount, getItemId, mygetItemId and getView all index the same array, so a position's
 * id is the drawable resource id that position shows.
 */
package vn.torvabex.smartlist.v1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import vn.torvabex.smartlist.v1.R;

public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        private Integer[] imagearray = {R.drawable.bg1_thumb, R.drawable.bg2_thumb, R.drawable.bg3_thumb, R.drawable.bg4_thumb, R.drawable.bg5_thumb, R.drawable.bg6_thumb, R.drawable.bg7_thumb};

        public int getCount() {
            return imagearray.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            // Returns the drawable resource id widened to long; mygetItemId returns the same value
            // as an int, and an index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
            return imagearray[position];
        }

        public int mygetItemId(int position) {
            return imagearray[position];
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // New views get a fixed 320x200 pixel size with FIT_XY scaling, so each thumbnail is
            // stretched to fill it; recycled views keep those settings and only have their image
            // swapped.
            if (convertView == null) {
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new AbsListView.LayoutParams(320, 200));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(1, 1, 1, 1);
            } else {
                imageView = (ImageView) convertView;
            }

            imageView.setImageResource(imagearray[position]);
            return imageView;
        }
    }

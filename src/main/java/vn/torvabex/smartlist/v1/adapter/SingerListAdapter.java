/*
 * Lists singer records as rows with a circular photo and the singer's name, keeping a ViewHolder
 * in each row's tag to avoid repeated view lookups. On each bind the photo URL is passed first to
 * the app's ImageLoader and then to Glide, and both target the same CircleImageView. searchID and
 * clearFlag are only stored and returned here, for callers to set and read back.
 */
package vn.torvabex.smartlist.v1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import utils.CircleImageView;

import vn.torvabex.smartlist.v1.MyApplication;
import vn.torvabex.smartlist.v1.R;
import vn.torvabex.smartlist.v1.common.ImageLoader;
import vn.torvabex.smartlist.v1.database.singer;

public class SingerListAdapter extends ArrayAdapter<singer>{
    private List<singer> data;
    private String host;
    private int searchID;
    private boolean clearFlag;
    public boolean isClearFlag() {
		return clearFlag;
	}

	public void setClearFlag(boolean clearFlag) {
		this.clearFlag = clearFlag;
	}

	public int getSearchID() {
		return searchID;
	}

	public void setSearchID(int searchID) {
		this.searchID = searchID;
	}

	private ImageLoader imageLoader;
    private Context context;

    public SingerListAdapter(Context context, List<singer> data) {
        super(context, R.layout.singer_item, data);
        this.context = context;
        this.data = data;
        // The String reference is copied at construction, so a later reassignment of
        // MyApplication.HOST_IP does not reach this adapter.
        this.host = MyApplication.HOST_IP;
       imageLoader = new ImageLoader(context.getApplicationContext());
    }
    public int getSize(){
    	if(data!=null)
        	return data.size();
        else
        	return 0;
    }
    @Override
   	public singer getItem(int position) {
   		if (data!=null && position >= 0) {
   			return data.get(position);
   		}
   		return null;
   	}

   	public int getCount() {
   		if(data==null) {
   			return 0;
   		}
   		return data.size();
   	}
   	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

       final ViewHolder viewHolder;
       View v;
       // v becomes the returned row: either a fresh inflation with its holder attached or the
       // recycled view together with the holder it already carries.
       if (convertView == null) {
    	  viewHolder = new ViewHolder();
          LayoutInflater inflater = LayoutInflater.from(getContext());
          v = inflater.inflate(R.layout.singer_item, parent, false);
          viewHolder.rootLayout = (LinearLayout)v.findViewById(R.id.rootLayout);
          viewHolder.ivSinger = (CircleImageView)v.findViewById(R.id.ivSinger);
          viewHolder.tvSingerName = (TextView)v.findViewById(R.id.tvSingerName);
          v.setTag(viewHolder);
       } else {
		   v = convertView;
          viewHolder = (ViewHolder) v.getTag();
       }
       singer s = getItem(position);
    // A null singer, from a null list or a negative position, leaves the row showing whatever the
    // recycled view held before.
    if (s != null) {
        imageLoader.DisplayImage(s.getSingerImageUrl(), viewHolder.ivSinger, 1);
        viewHolder.tvSingerName.setText(s.Name);
        // Glide shows ic_singer_no_image while loading and when the load fails, keeps the decoded
        // resource in its disk cache, and cancels any earlier Glide load into the same view when a
        // row is recycled.
        Glide.with(context).load(s.getSingerImageUrl()).placeholder(R.drawable.ic_singer_no_image).error(R.drawable.ic_singer_no_image).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(viewHolder.ivSinger);
       }
    	
       return v;
   }
	/**
	 * Cached child views of one singer_item row, created once per inflation.
	 */
	public static class ViewHolder {
		CircleImageView ivSinger;
		TextView tvSingerName;
		LinearLayout rootLayout;
	}
}

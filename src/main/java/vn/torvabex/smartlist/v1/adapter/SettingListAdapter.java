/*
 * Renders Setting objects into setting_item_row rows showing an icon, a title and a status text. A
 * ViewHolder stored in each row's tag caches the three child views, so findViewById runs only when
 * a row is first inflated. The icon is resolved by name at bind time from the setting's id.
 */
package vn.torvabex.smartlist.v1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.torvabex.smartlist.v1.R;
import vn.torvabex.smartlist.v1.data.Setting;

public class SettingListAdapter extends ArrayAdapter<Setting>{
    private ArrayList<Setting> data;
    private Context context;
    
    public SettingListAdapter(Context context, ArrayList<Setting> data) {
        super(context, R.layout.singer_item, data);
        this.context = context;
        this.data = data;
    }
    public int getSize(){
    	if(data!=null)
        	return data.size();
        else
        	return 0;
    }
    @Override
   	public Setting getItem(int position) {
   		// Only negative positions are screened; a position at or beyond the list size still throws
   		// from get.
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
       // Every view inflated in this branch gets a ViewHolder tag, so the else branch can cast the
       // tag of any recycled row.
       if (convertView == null) {
    	  viewHolder = new ViewHolder();
          LayoutInflater inflater = LayoutInflater.from(getContext());
          convertView = inflater.inflate(R.layout.setting_item_row, parent, false);
          viewHolder.ivImage = (ImageView)convertView.findViewById(R.id.ivImage);
          viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
          viewHolder.tvStatus = (TextView)convertView.findViewById(R.id.tvStatus);
          convertView.setTag(viewHolder);
       } else {
          viewHolder = (ViewHolder) convertView.getTag();
       		
       }
       Setting setting = data.get(position);
       // The icon is the drawable named after the setting id
   	   int resID = context.getResources().getIdentifier("vn.torvabex.smartlist.v1:drawable/" + setting.getId(), null , null);
       // getIdentifier returns 0 when no drawable carries the setting's id as its name.
       viewHolder.ivImage.setImageResource(resID);
       viewHolder.tvTitle.setText(setting.getTitle());
       viewHolder.tvStatus.setText(setting.getStatus());
       
       return convertView;
   }
   /**
    * Holds a row's child views between binds; instances are created only in getView and kept in
    * the row's tag.
    */
   public static class ViewHolder {
	   ImageView ivImage;
	   TextView tvTitle;
	   TextView tvStatus;
	}
}

/*
 * Binds a list of Song objects into song_item rows, coloring a row's song and singer text red when
 * the song is selected and the primary text color otherwise. The constructor casts the context to
 * MainActivity, which then supplies the color resources and anchors each row's dropdown popup.
 * getCount and getItem read the same list the constructor stored and return 0 and null when it is
 * null. Each row's more button builds and shows a popup from the droppy menu resource, anchored on
 * that button.
 */
package vn.torvabex.smartlist.v1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuPopup;

import java.util.ArrayList;

import vn.torvabex.smartlist.v1.MainActivity;
import vn.torvabex.smartlist.v1.R;
import vn.torvabex.smartlist.v1.data.Song;

public class FavoriteListAdapter extends ArrayAdapter<Song>{
	private MainActivity mainActivity;
    private ArrayList<Song> data;
    public FavoriteListAdapter(Context context, ArrayList<Song> data) {
        super(context, R.layout.song_item, data);

        // The cast throws ClassCastException when the adapter is created with any context other
        // than a MainActivity.
        mainActivity=(MainActivity) context;
        this.data = data;
    }
    public int getSize(){
    	if(data!=null)
        	return data.size();
        else
        	return 0;
    }
    @Override
   	public Song getItem(int position) {
   		// Only negative positions are screened here; a position at or beyond the list size still
   		// reaches get and throws IndexOutOfBoundsException.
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
       // Get the data item for this position
       final Song item = getItem(position);
       // Check if an existing view is being reused, otherwise inflate the view
       if (convertView == null) {
          LayoutInflater inflater = LayoutInflater.from(getContext());
          convertView = inflater.inflate(R.layout.song_item, parent, false);
       }

       final TextView txtSongName = (TextView)convertView.findViewById(R.id.tvSongName);
       final TextView txtSingerName = (TextView)convertView.findViewById(R.id.tvSingerName);
       
   	   final ImageView btnMore = (ImageView)convertView.findViewById(R.id.btnMore);
       // Both branches set both colors on every bind, because a recycled convertView may come from
       // a selected row and would otherwise keep its red text.
       if(item.isSelected()){
    	   txtSongName.setTextColor(mainActivity.getResources().getColor(R.color.red));
    	   txtSingerName.setTextColor(mainActivity.getResources().getColor(R.color.red));
       }
       else{
    	   txtSongName.setTextColor(mainActivity.getResources().getColor(R.color.myTextPrimaryColor));
    	   txtSingerName.setTextColor(mainActivity.getResources().getColor(R.color.myTextPrimaryColor));
       }
       txtSongName.setText(item.getSongName());
       txtSingerName.setText(item.getSongSinger());
       btnMore.setOnClickListener(new View.OnClickListener() {
    	   
			@Override
			public void onClick(View v) {
				DroppyMenuPopup.Builder builder = new DroppyMenuPopup.Builder(mainActivity, btnMore);
		    
			    // With triggerOnAnchorClick(false) the popup appears only through the explicit
			    // show() call below, not through the library reacting to clicks on the anchor.
			    builder.fromMenu(R.menu.droppy)
		        	.triggerOnAnchorClick(false)
		        	.setOnClick(new DroppyClickCallbackInterface() {
						
						@Override
						public void call(View v, int id) {
						}
					});

			    DroppyMenuPopup popupMenu = builder.build();
			    popupMenu.show();
			}
       });
       // Return the completed view to render on screen
       return convertView;
   }
}

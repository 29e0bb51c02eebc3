/*
 * Lists songs in song_item rows with file name, uppercased song name and singer, striping rows
 * with two selector backgrounds and highlighting selected songs. The constructor casts the context
 * to MainActivity, and the activity's songFragment receives every user action. Tapping the singer
 * name hides the soft keyboard and hands the song to onSingerSelected on the main thread. Tapping
 * the more button of an unselected song opens a dialog whose two buttons pass the song to
 * onSongSelected or onSongSelectedPriority and then close it. keyword, searchID and clearFlag are
 * only held here for callers to set and read.
 */
package vn.torvabex.smartlist.v1.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import vn.torvabex.smartlist.v1.DialogFactory;
import vn.torvabex.smartlist.v1.MainActivity;
import vn.torvabex.smartlist.v1.R;
import vn.torvabex.smartlist.v1.database.song;

public class SongListAdapter extends ArrayAdapter<song>{
	private MainActivity mainActivity;
    private List<song> data;
    private String keyword;
    private int searchID;
    /**
     * getView overwrites this one shared field on every bind, so it holds only the most recently
     * bound row's holder and means nothing outside getView.
     */
    ViewHolder viewHolder; // view lookup cache stored in tag
    
    private boolean clearFlag;
	public boolean isClearFlag() {
		return clearFlag;
	}

	public void setClearFlag(boolean clearFlag) {
		this.clearFlag = clearFlag;
	}

	public SongListAdapter(Context context, List<song> data, String keyword) {
        super(context, R.layout.song_item, data);

        // The cast throws ClassCastException unless the context is a MainActivity.
        this.mainActivity = (MainActivity) context;
        this.data = data;
        this.keyword = keyword;
    }
    public int getSize(){
    	if(data!=null)
        	return data.size();
        else
        	return 0;
    }
    @Override
   	public song getItem(int position) {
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
       // Get the data item for this position
       final song song = getItem(position);
       // Check if an existing view is being reused, otherwise inflate the view
       if (convertView == null) {
    	   // The holder goes into the new row's tag, so the else branch can always cast the tag of
    	   // a recycled row.
    	   viewHolder = new ViewHolder();
          LayoutInflater inflater = LayoutInflater.from(getContext());
          convertView = inflater.inflate(R.layout.song_item, parent, false);
          viewHolder.mainLayout = (LinearLayout)convertView.findViewById(R.id.mainLayout);
          viewHolder.tvSongId = (TextView)convertView.findViewById(R.id.tvSongID);
          viewHolder.tvSongName = (TextView)convertView.findViewById(R.id.tvSongName);
          viewHolder.tvSingerName = (TextView)convertView.findViewById(R.id.tvSingerName);
          viewHolder.btnMore = (ImageView)convertView.findViewById(R.id.btnMore);

          convertView.setTag(viewHolder);
       }
       else {
          viewHolder = (ViewHolder) convertView.getTag();
       }
       // Even positions use the first selector and odd ones the second: position 0 gets
       // new_song_first_item_selector and position 1 new_song_second_item_selector. The background
       // is set on every bind because a recycled row may have shown the other parity.
       if (position%2==0) {
    	   viewHolder.mainLayout.setBackground(mainActivity.getResources().getDrawable(R.drawable.new_song_first_item_selector));
      } else {
    	  viewHolder.mainLayout.setBackground(mainActivity.getResources().getDrawable(R.drawable.new_song_second_item_selector));
      }
       
       // Both branches set all three text colors and the button icon, since a recycled row may
       // still show the opposite selection state.
       if(song.isSelected()){

    	   viewHolder.tvSongId.setTextColor(mainActivity.getResources().getColor(R.color.list_item_selected));
    	   viewHolder.tvSongName.setTextColor(mainActivity.getResources().getColor(R.color.list_item_selected));
    	   viewHolder.tvSingerName.setTextColor(mainActivity.getResources().getColor(R.color.list_item_selected));
    	   viewHolder.btnMore.setImageResource(R.drawable.new_more_h);
       }
       else{
    	   viewHolder.tvSongId.setTextColor(mainActivity.getResources().getColor(R.color.white));
    	   viewHolder.tvSongName.setTextColor(mainActivity.getResources().getColor(R.color.white));
    	   viewHolder.tvSingerName.setTextColor(mainActivity.getResources().getColor(R.color.white));
           viewHolder.btnMore.setImageResource(R.drawable.new_more);
       }
       String fileName = song.FileName;
       String songName = song.SongName;
       String songNamePinyin = song.SongNamePinyin;
       String pyCode = song.PyCode;
       
       viewHolder.tvSongId.setText(fileName);
       // The name is uppercased before it is parsed as HTML; tag names match without regard to
       // case, so markup inside the name still renders as styling, and plain names simply appear
       // in capitals.
       viewHolder.tvSongName.setText(Html.fromHtml(songName.toUpperCase()));
       viewHolder.tvSingerName.setText(song.getSongSinger());
       // This listener, like the one on btnMore, is replaced on every bind, so a recycled row's
       // singer tap always carries the song now shown in that row.
       viewHolder.tvSingerName
       .setOnClickListener(new View.OnClickListener() {

	           @Override
	           public void onClick(View v) {
		      	mainActivity.hideSoftInput(v);
		      	// The worker thread only posts back to the main looper, so onSingerSelected runs
		      	// on the UI thread as a later message, after this click handler and the keyboard
		      	// hide have finished.
		      	new Thread(new Runnable() {
		   	    	public void run() {
					    
				    	Handler handler = new Handler(Looper.getMainLooper());
				    	handler.post(new Runnable() {
				    		public void run() {
				    			mainActivity.songFragment.onSingerSelected(song);
				    		}
				    	});
		   	    	}
		      	
		      	}).start();
	           }
        });
       viewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
    	   
			@Override
			public void onClick(final View v) {
				mainActivity.hideSoftInput(v);
				// A selected song opens no dialog, so the tap only hides the keyboard.
				if(!song.isSelected()){
					// A new dialog is built on each tap; closing it without pressing either button
					// calls neither fragment method.
					final Dialog dialog = DialogFactory.getImmersiveDialog(mainActivity);
					dialog.setContentView(R.layout.action_select_dialog);
				    TextView btnAddtoPlaylist = (TextView)dialog.findViewById(R.id.btnSong);
				    btnAddtoPlaylist.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Both buttons reach the fragment through mainActivity.songFragment,
							// so that field must be set by the time the dialog is used.
							mainActivity.songFragment.onSongSelected(song);
							dialog.dismiss();
						}
					});

				    TextView btnTop = (TextView)dialog.findViewById(R.id.btnTop);
				    btnTop.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mainActivity.songFragment.onSongSelectedPriority(song);
							dialog.dismiss();
						}
					});
				    dialog.show();
				}
			}
       });
       // Return the completed view to render on screen
       return convertView;
   }
   
    public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	

	public int getSearchID() {
		return searchID;
	}

	public void setSearchID(int searchID) {
		this.searchID = searchID;
	}

	public static class ViewHolder {
		LinearLayout mainLayout; 
		TextView tvSongId; 
		TextView tvSongName; 
		TextView tvSingerName; 
		ImageView btnMore; 
	}
}

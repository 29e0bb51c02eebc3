/*
 * Shows playlist entries in playlist_item rows with the song number, song name and combined singer
 * names, alternating background colors by position. Each row's up and delete buttons send a
 * GET-style request to dbop.php under the server root on a new thread, passing the entry's id with
 * act=pr or act=re. Nothing in this adapter changes items or refreshes the list after a request.
 */
package vn.torvabex.smartlist.v1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import utils.Utils;

import vn.torvabex.smartlist.v1.MyApplication;
import vn.torvabex.smartlist.v1.R;
import vn.torvabex.smartlist.v1.data.Playlist;

public class PlayListAdapter extends ArrayAdapter<Playlist> {
	public PlayListAdapter(Context context, ArrayList<Playlist> items) {
		super(context, R.layout.playlist_item, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		if (null == row) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.playlist_item, parent, false);

		}

		// items is read directly, so a position outside the list throws; a null entry returns the
		// inflated or recycled row without binding it.
		final Playlist playlist = items.get(position);

		if (null != playlist) {
			processView(row, playlist, position);
		}

		return row;
	}

	private void processView(View rowView, final Playlist playlist, int pos) {

		LinearLayout mainLayout=(LinearLayout)rowView.findViewById(R.id.mainLayout);
		TextView songID = (TextView) rowView.findViewById(R.id.tvSongID);
		TextView songName = (TextView) rowView.findViewById(R.id.tvSongName);
		TextView singerName = (TextView) rowView.findViewById(R.id.tvSingerName);
		ImageView btnDelete = (ImageView) rowView.findViewById(R.id.btnDelete);
		ImageView btnUp = (ImageView) rowView.findViewById(R.id.btnUp);

		
		String sName =  Utils.toString(playlist.getNm());
		String sID = Utils.toString(playlist.getFn());
		String s1 = Utils.toString(playlist.getS1());
		String s2 = Utils.toString(playlist.getS2());
		
		// A second singer is appended with an ampersand: s1 "A" and s2 "B" display as "A & B",
		// while an empty s2 leaves s1 as it is.
		if (s2!=null && s2.length()>0) {
			s1 = s1 + " & " + s2;
		}
		singerName.setText(s1);
		songName.setText(sName);
		songID.setText(sID);
		// Position 0 gets list_second_item_normal and position 1 list_first_item_normal; setting
		// the color on every bind stops a recycled row from keeping the previous row's color.
		if (pos%2==0) {
			 mainLayout.setBackgroundColor(context.getResources().getColor(R.color.list_second_item_normal));
		} else {
			mainLayout.setBackgroundColor(context.getResources().getColor(R.color.list_first_item_normal));
		}
		
		btnUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btnUp) {
				// The id comes from the playlist captured for this bind, so a recycled row's
				// buttons act on the entry currently shown.
				final String id = Utils.toString(playlist.getId());
				// The request runs on its own thread because Android does not allow network calls
				// on the main thread; its result is not read.
				new Thread(new Runnable() {

					@Override
					public void run() {
						Utils.sendHttpRequest(MyApplication.getServerRoot() + "dbop.php?act=pr&i=" + id);					
					}
				}).start();
			}
		});

		
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btnDelete) {
				final String id = Utils.toString(playlist.getId());
				new Thread(new Runnable() {

					@Override
					public void run() {
						Utils.sendHttpRequest(MyApplication.getServerRoot() + "dbop.php?act=re&i=" + id);					
					}
				}).start();
			}
		});
	}

	private Context context;

	private ArrayList<Playlist> items;
}

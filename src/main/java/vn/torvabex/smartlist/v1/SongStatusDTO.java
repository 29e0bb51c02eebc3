/*
 * Mutable holder for one player status snapshot, with every field kept as a String behind plain
 * getters and setters. Ordering looks only at sn. Two instances compare equal when their sn values
 * match, and other cases are decided by null checks, not by value.
 */
package vn.torvabex.smartlist.v1;

public class SongStatusDTO implements Comparable<SongStatusDTO>{	
	/**
	 * The only field compareTo reads.
	 */
	private String sn;
	private String sn_currentsong;
	private String sn_songlist;
	private String progress;
	private String volume;
	private String original;
	private String playing;
	private String mute;
	private String time;
	private String songname;
	private String singer1;
	private String singer2;
	private String songid;
	private String singer1id;
	private String singer2id;
	
	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getSn_currentsong() {
		return sn_currentsong;
	}

	public void setSn_currentsong(String sn_currentsong) {
		this.sn_currentsong = sn_currentsong;
	}

	public String getSn_songlist() {
		return sn_songlist;
	}

	public void setSn_songlist(String sn_songlist) {
		this.sn_songlist = sn_songlist;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public String getPlaying() {
		return playing;
	}

	public void setPlaying(String playing) {
		this.playing = playing;
	}

	public String getMute() {
		return mute;
	}

	public void setMute(String mute) {
		this.mute = mute;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSongname() {
		return songname;
	}

	public void setSongname(String songname) {
		this.songname = songname;
	}

	public String getSinger1() {
		return singer1;
	}

	public void setSinger1(String singer1) {
		this.singer1 = singer1;
	}



	public String getSinger2() {
		return singer2;
	}



	public void setSinger2(String singer2) {
		this.singer2 = singer2;
	}



	public String getSongid() {
		return songid;
	}



	public void setSongid(String songid) {
		this.songid = songid;
	}



	public String getSinger1id() {
		return singer1id;
	}



	public void setSinger1id(String singer1id) {
		this.singer1id = singer1id;
	}



	public String getSinger2id() {
		return singer2id;
	}



	public void setSinger2id(String singer2id) {
		this.singer2id = singer2id;
	}



	/**
	 * If this.sn is null the result is -1, whatever the other object is. Otherwise a null other,
	 * or a null other.sn, gives 1. Equal sn values give 0, and any two different non-null values
	 * give -1, so "a" against "b" and "b" against "a" both return -1. Snapshots with equal sn but
	 * different songs compare as 0.
	 */
	@Override
	public int compareTo(SongStatusDTO another) {
		if(this.sn == null) return -1;
		if (another != null && another.sn != null) {
			if(this.sn.equals(another.sn))
				return 0;
			
		} else return 1;
		
		return -1;
	}
}

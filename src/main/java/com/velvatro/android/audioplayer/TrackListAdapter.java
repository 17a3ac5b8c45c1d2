/*
 * Feeds the track list straight from the app's current audio session, re-reading it on every call
 * rather than keeping a copy. With no session, or a session that is not an album, the list is
 * empty. Otherwise there is one text row per album track, in array order, showing the track's
 * name. Row text and background colours follow the current track's style, then the album's style,
 * then the default style.
 */
package com.velvatro.android.audioplayer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.audioplayer.model.ColorStyle;
import com.velvatro.android.audioplayer.model.TrackItem;
import com.velvatro.android.audioplayer.session.AlbumAudioSession;
import com.velvatro.android.audioplayer.session.VPAudioSession;
import com.velvatro.android.audioplayer.session.VPAudioSession.VPAudioSession_Type;

class TrackListAdapter extends BaseAdapter {
	
	final AudioTrackListFragment owner;
	
	public TrackListAdapter( AudioTrackListFragment _owner, LayoutInflater _inflater )
	{
		super();
		
		owner = _owner;
		inflater = _inflater;
	}
	
	public int getCount() 
	{
		VPAudioSession session = VPAppDelegate.getAudioSession();
		if ( session == null || session.getSessionType() != VPAudioSession_Type.Album )
		{
			return 0;
		}
		
		return ( (AlbumAudioSession)session ).getAlbum().getTracks().length;
	}

	public Object getItem( int position ) 
	{
		VPAudioSession session = VPAppDelegate.getAudioSession();
		if ( session == null || session.getSessionType() != VPAudioSession_Type.Album )
		{
			return null;
		}
		
		// position must be below getCount(); otherwise the array access throws.
		return ( (AlbumAudioSession)session ).getAlbum().getTracks()[ position ];
	}

	public long getItemId( int position ) 
	{
		// The id is just the position, so ids change if the track array changes.
		return position;
	}
	
	private LayoutInflater inflater=null;
	
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View vi = convertView;
		
		// Only fresh rows are inflated, from the platform's one-line layout whose root is a
		// TextView; recycled rows are recoloured and retitled in place.
		if ( convertView == null )
		{
			vi = inflater.inflate( android.R.layout.simple_list_item_1, parent, false );
		}
		
		TextView it = (TextView)vi;
		it.setTextColor( getTextColorForItem() );
		it.setBackgroundColor( getBackgroundColorForItem() );
		// getItem returns null without an album session, but getCount is then 0, so no row is
		// asked for.
		it.setText( ( (TrackItem)getItem( position ) ).getName() );
		
		return vi;
	}
	
	private int getTextColorForItem()
	{
		// A style colour of 0 counts as unset and falls through to the next level. For example, a
		// track style with tracklistTextColor 0 and an album style with a non-zero value gives the
		// album's colour. The current track is used for every row, so all rows share one colour.
		int color = 0;
		
		VPAudioSession session = VPAppDelegate.getAudioSession();
		
		if (  session == null || session.getSessionType() != VPAudioSession_Type.Album )
		{
			color = ColorStyle.getDefault().tracklistTextColor;
		}
		else
		{
			AlbumAudioSession albumSession = (AlbumAudioSession)session;
			if ( albumSession.getCurrentTrack().getStyle() != null && albumSession.getCurrentTrack().getStyle().tracklistTextColor != 0 )
			{
				color = albumSession.getCurrentTrack().getStyle().tracklistTextColor;
			}
			else
			{
				if ( albumSession.getAlbum().getStyle() != null && albumSession.getAlbum().getStyle().tracklistTextColor != 0 )
				{
					color = albumSession.getAlbum().getStyle().tracklistTextColor;
				}
				else
				{
					color = ColorStyle.getDefault().tracklistTextColor;
				}
			}
		}
		
		return color;
	}
	
	/**
	 * Same track, album, default fallback as getTextColorForItem, using tracklistCellColor.
	 */
	private int getBackgroundColorForItem()
	{
		int color = 0;
		
		VPAudioSession session = VPAppDelegate.getAudioSession();
		
		if (  session == null || session.getSessionType() != VPAudioSession_Type.Album )
		{
			color = ColorStyle.getDefault().tracklistCellColor;
		}
		else
		{
			AlbumAudioSession albumSession = (AlbumAudioSession)session;
			if ( albumSession.getCurrentTrack().getStyle() != null && albumSession.getCurrentTrack().getStyle().tracklistCellColor != 0 )
			{
				color = albumSession.getCurrentTrack().getStyle().tracklistCellColor;
			}
			else
			{
				if ( albumSession.getAlbum().getStyle() != null && albumSession.getAlbum().getStyle().tracklistCellColor != 0 )
				{
					color = albumSession.getAlbum().getStyle().tracklistCellColor;
				}
				else
				{
					color = ColorStyle.getDefault().tracklistCellColor;
				}
			}
		}
		
		return color;
	}
}

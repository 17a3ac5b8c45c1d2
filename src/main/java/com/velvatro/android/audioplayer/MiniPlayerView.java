/*
 * Compact player bar that mirrors whichever audio session VPAppDelegate currently holds. setUp
 * inflates the layout, looks up its child views and installs two click handlers: tapping the bar
 * opens the full player, and the button toggles playback. Callers keep it in sync by calling
 * updatePlayPauseIcon and updateTexts, and updateTexts ends by calling updateColors. Every update
 * method reads the session again instead of keeping its own copy, so the view shows whatever
 * session is current at the time of the call.
 */
package com.velvatro.android.audioplayer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.ImageLoader;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.audioplayer.model.ColorStyle;
import com.velvatro.android.audioplayer.session.AlbumAudioSession;
import com.velvatro.android.audioplayer.session.LiveAudioSession;
import com.velvatro.android.audioplayer.session.VPAudioSession;
import com.velvatro.android.social.ColorUtil;
import com.velvatro.android.views.VPIconButton;

public class MiniPlayerView extends RelativeLayout {
    /**
     * These view fields stay null until setUp has inflated the layout, so every update method
     * relies on the constructor having run setUp.
     */
    private ImageView artworkView = null;
    private TextView albumTitleView = null;
    private TextView trackTitleView = null;
    private VPIconButton playPauseButton = null;

    public MiniPlayerView(Context context) {
        super(context);
        setUp(context);
    }

    private void setUp(Context context) {

        // The layout is inflated with attachToRoot true, so its children become children of this
        // RelativeLayout; findViewById below works only because this step runs first.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.audio_mini_player_layout, this, true);

        artworkView = (ImageView)findViewById(R.id.miniplayerArtworkView);
        albumTitleView = (TextView)findViewById(R.id.miniplayerAlbumTitle);
        trackTitleView = (TextView)findViewById(R.id.miniplayerTrackTitle);
        playPauseButton = (VPIconButton)findViewById(R.id.miniplayerPlayPauseButton);

        // The whole bar is made clickable so that taps outside the play/pause button reach
        // MiniPlayerOpenClickListener.
        this.setClickable(true);
        this.setOnClickListener(new MiniPlayerOpenClickListener(this));

        // The button has its own listener and consumes its own taps, so pressing it toggles
        // playback instead of opening the full player.
        playPauseButton.setOnClickListener(new MiniPlayerPlayPauseClickListener(this));

        artworkView.setTag("miniplayer_track");

    }

    /**
     * When there is no session the icon keeps whatever image it showed before; the method never
     * clears it.
     */
    public void updatePlayPauseIcon() {
        VPAudioSession session = VPAppDelegate.getAudioSession();

        if (session != null) {
            if (session.isPlaying())
                playPauseButton.setImageResource(R.drawable.audio_icon_pause);
            else
                playPauseButton.setImageResource(R.drawable.audio_icon_play);
        }
    }

    /**
     * Album sessions show the album title and the current track name. Live sessions show the
     * stream title and subtitle. Colors are refreshed afterwards even when there is no session.
     */
    public void updateTexts() {
        VPAudioSession session = VPAppDelegate.getAudioSession();


        // With no session the texts and artwork keep their previous contents; only updateColors is
        // still called.
        if (session != null) {

            if (session.getSessionType() == VPAudioSession.VPAudioSession_Type.Album) {

                AlbumAudioSession audioSession = (AlbumAudioSession)session;

                albumTitleView.setText(audioSession.getAlbum().getTitle());
                trackTitleView.setText(audioSession.getCurrentTrack().getName());

            } else if (session.getSessionType() == VPAudioSession.VPAudioSession_Type.Live) {

                LiveAudioSession  audioSession = (LiveAudioSession)session;
                albumTitleView.setText(audioSession.getStreamTitle());
                trackTitleView.setText(audioSession.getStreamSubtitle());
            }

            // Artwork comes from session.getArtworkUrl for both session types, and the placeholder
            // drawable is shown while the image loads or if it cannot be loaded.
            ImageLoader.loadImageWithPlaceholder(session.getArtworkUrl(), artworkView, R.drawable.audio_artwork_placeholder);
        }

        // updateColors reads the session again and returns at once if it is null.
        updateColors();
    }

    /**
     * Each color comes from the first source whose value is not 0. For albums the order is the
     * current track's style, then the album's style, then the default style. For live streams it
     * is the stream's style, then the default. A color that comes out as 0 therefore counts as
     * unset and can never be chosen from a style.
     */
    public void updateColors() {
        // Colors are recomputed from the session each time, so a track change only updates the
        // colors once this method runs again.
        VPAudioSession session = VPAppDelegate.getAudioSession();

        if (session == null)
            return;

        if (session.getSessionType() == VPAudioSession.VPAudioSession_Type.Album) {

            AlbumAudioSession audioSession = (AlbumAudioSession)session;

            // Track style first, then album style, then the default style
            int colorValue;
            // The track style can be null, because TrackItem sets it to null when track_style is
            // absent. For example, a track style with miniplayerBgColor 0 and an album style with
            // 0xFF112233 fall through to the album value 0xFF112233.
            if ((audioSession.getCurrentTrack().getStyle() != null) && (audioSession.getCurrentTrack().getStyle().miniplayerBgColor != 0))
                colorValue = audioSession.getCurrentTrack().getStyle().miniplayerBgColor;
            else if ((audioSession.getAlbum().getStyle() != null) && (audioSession.getAlbum().getStyle().miniplayerBgColor != 0))
                colorValue = audioSession.getAlbum().getStyle().miniplayerBgColor;
            else
                colorValue = ColorStyle.getDefault().miniplayerBgColor;
            // In the album branch the background color goes through ColorUtil.normalizeColor; the
            // live branch sets its background color directly.
            this.setBackgroundColor(ColorUtil.normalizeColor(colorValue));


            if ((audioSession.getCurrentTrack().getStyle() != null) && (audioSession.getCurrentTrack().getStyle().miniplayerAlbumTitleColor != 0))
                colorValue = audioSession.getCurrentTrack().getStyle().miniplayerAlbumTitleColor;
            else if ((audioSession.getAlbum().getStyle() != null) && (audioSession.getAlbum().getStyle().miniplayerAlbumTitleColor != 0))
                colorValue = audioSession.getAlbum().getStyle().miniplayerAlbumTitleColor;
            else
                colorValue = ColorStyle.getDefault().miniplayerAlbumTitleColor;
            // Text colors are applied exactly as resolved, with no normalization.
            albumTitleView.setTextColor(colorValue);


            if ((audioSession.getCurrentTrack().getStyle() != null) && (audioSession.getCurrentTrack().getStyle().miniplayerTrackTitleColor != 0))
                colorValue = audioSession.getCurrentTrack().getStyle().miniplayerTrackTitleColor;
            else if ((audioSession.getAlbum().getStyle() != null) && (audioSession.getAlbum().getStyle().miniplayerTrackTitleColor != 0))
                colorValue = audioSession.getAlbum().getStyle().miniplayerTrackTitleColor;
            else
                colorValue = ColorStyle.getDefault().miniplayerTrackTitleColor;
            trackTitleView.setTextColor(colorValue);


            if ((audioSession.getCurrentTrack().getStyle() != null) && (audioSession.getCurrentTrack().getStyle().miniplayerIconTintColor != 0))
                colorValue = audioSession.getCurrentTrack().getStyle().miniplayerIconTintColor;
            else if ((audioSession.getAlbum().getStyle() != null) && (audioSession.getAlbum().getStyle().miniplayerIconTintColor != 0))
                colorValue = audioSession.getAlbum().getStyle().miniplayerIconTintColor;
            else
                colorValue = ColorStyle.getDefault().miniplayerIconTintColor;
            // The MULTIPLY filter multiplies each icon pixel by the tint. White icon pixels
            // therefore take the exact tint color, and darker pixels stay darker.
            playPauseButton.setColorFilter(colorValue, PorterDuff.Mode.MULTIPLY);

        }
        else if (session.getSessionType() == VPAudioSession.VPAudioSession_Type.Live) {

            // A LiveAudioSession has a single style and no per-track level, so each color has only
            // one source before the default.
            LiveAudioSession audioSession = (LiveAudioSession)session;

            int colorValue;
            // getStyle() may return null, so every lookup checks it before reading a field.
            if ((audioSession.getStyle() != null) && (audioSession.getStyle().miniplayerBgColor != 0))
                colorValue = audioSession.getStyle().miniplayerBgColor;
            else
                colorValue = ColorStyle.getDefault().miniplayerBgColor;
            // This branch sets the background color directly, without ColorUtil.normalizeColor.
            this.setBackgroundColor(colorValue);


            if ((audioSession.getStyle() != null) && (audioSession.getStyle().miniplayerAlbumTitleColor != 0))
                colorValue = audioSession.getStyle().miniplayerAlbumTitleColor;
            else
                colorValue = ColorStyle.getDefault().miniplayerAlbumTitleColor;
            albumTitleView.setTextColor(colorValue);


            if ((audioSession.getStyle() != null) && (audioSession.getStyle().miniplayerTrackTitleColor != 0))
                colorValue = audioSession.getStyle().miniplayerTrackTitleColor;
            else
                colorValue = ColorStyle.getDefault().miniplayerTrackTitleColor;
            trackTitleView.setTextColor(colorValue);


            if ((audioSession.getStyle() != null) && (audioSession.getStyle().miniplayerIconTintColor != 0))
                colorValue = audioSession.getStyle().miniplayerIconTintColor;
            else
                colorValue = ColorStyle.getDefault().miniplayerIconTintColor;
            // This tints the icon in the same way as the album branch, so an icon switched by
            // updatePlayPauseIcon keeps the filter.
            playPauseButton.setColorFilter(colorValue, PorterDuff.Mode.MULTIPLY);
        }
    }
}

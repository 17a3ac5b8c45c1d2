/*
 * Covers audio through the running app: live streams started from the page's JS bridge, the
 * bridge's play, pause and mini player calls, the album player activity and its controls, the mini
 * player, album track order, and the chat's music icon. Before each test, durations are registered
 * for the backend's audio URLs so the shadowed players can prepare them. Track progress and track
 * ends happen only as runFor advances simulated time. The titles and colours asserted here come
 * from the backend's album and config data.
 */
package com.velvatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.activities.ChatFragment;
import com.velvatro.android.audioplayer.MiniPlayerView;
import com.velvatro.android.audioplayer.VPAudioPlayerActivity;
import com.velvatro.android.audioplayer.model.Album;
import com.velvatro.android.audioplayer.session.AlbumAudioSession;
import com.velvatro.android.audioplayer.session.LiveAudioSession;
import com.velvatro.android.audioplayer.session.VPAudioSession;
import com.velvatro.android.stack_controller.JsBridge;
import com.velvatro.android.stack_controller.VPStackController;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioTest extends AppTestBase {

    /**
     * The first %s takes the stream URL and the second the autoplay flag, written as a bare JSON
     * boolean.
     */
    private static final String STREAM = "{\"stream_title\":\"Kaya FM\",\"stream_subtitle\":\"Live from Kingston\",\"stream_url\":\"%s\",\"stream_auto_play\":%s}";

    /** The device's decoder knows the backend's audio files: 3 s tracks and an hour-long stream. */
    @Before
    public void registerAudio() {
        // Each MediaInfo is a duration plus a preparation delay of 0, so preparing completes at
        // once. Tracks 1 to 3 last 3000 ms, and the live URL lasts 3 600 000 ms, one hour.
        for (int track = 1; track <= 3; track++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.baseUrl() + "/audio/track" + track + ".mp3"), new MediaInfo(3000, 0));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.baseUrl() + "/audio/live"), new MediaInfo(3600000, 0));
    }

    private static String stream(boolean autoPlay) {
        return String.format(STREAM, backend.baseUrl() + "/audio/live", autoPlay);
    }

    /**
     * The first mini player under the menu bar, in findAll's depth-first order.
     */
    private static MiniPlayerView miniPlayer(VPStackController controller) {
        return findAll(controller.getMenuBar(), MiniPlayerView.class).get(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Opens an album the way a link would: the app URL carries the encoded album JSON URL, and the
     * test waits until the current session is an album session. It then rebuilds the player
     * activity from the intent the controller started, checking that it asks to play index 0.
     * runFor(50) lets playback start, and the caller owns the returned activity controller.
     */
    private ActivityController<VPAudioPlayerActivity> openAlbum(VPStackController controller) throws Exception {
        VPAppDelegate.handleUrl("bobmarley://fetchVenueResource?url=" + URLEncoder.encode(backend.baseUrl() + "/mobile/venues/bobmarley/albums/1.json", "UTF-8"));
        waitFor("album", () -> VPAppDelegate.getAudioSession() instanceof AlbumAudioSession);
        // Taking the recorded start consumes it, so a later call returns the next start instead.
        Intent started = shadowOf(controller).getNextStartedActivityForResult().intent;
        assertEquals("play_song", started.getAction());
        assertEquals(0, started.getIntExtra("play_index", -1));
        ActivityController<VPAudioPlayerActivity> player = Robolectric.buildActivity(VPAudioPlayerActivity.class, started).setup();
        runFor(50);
        return player;
    }

    @Test
    public void aLiveStreamFromThePagePlaysAndShowsTheMiniPlayer() {
        VPStackController controller = launch();
        JsBridge page = bridge(controller.findTopWebFragment().getWebView());

        // Autoplay true starts the stream, and the mini player appears with the stream's title and
        // subtitle.
        page.playLiveStream(stream(true));
        runFor(50);
        VPAudioSession live = VPAppDelegate.getAudioSession();
        assertTrue(live instanceof LiveAudioSession);
        assertTrue(live.isPlaying());
        assertEquals(View.VISIBLE, miniPlayer(controller).getVisibility());
        assertEquals("Kaya FM", text(miniPlayer(controller), R.id.miniplayerAlbumTitle));
        assertEquals("Live from Kingston", text(miniPlayer(controller), R.id.miniplayerTrackTitle));

        // Text that is not JSON leaves the current session in place; the same instance is still
        // returned.
        page.playLiveStream("{not json");
        runFor(50);
        assertSame(live, VPAppDelegate.getAudioSession());

        // Autoplay false stops the old session, and whichever session is current afterwards is not
        // playing either.
        page.playLiveStream(stream(false));
        runFor(50);
        assertFalse(live.isPlaying());
        assertFalse(VPAppDelegate.getAudioSession().isPlaying());

        page.playLiveStream("{\"stream_title\":\"Kaya FM\"}");
        // Polls instead of checking once: a stream with no URL ends in a new session that has no
        // media player.
        waitFor("the stream without a URL", () -> VPAppDelegate.getAudioSession() != live && VPAppDelegate.getAudioSession() != null);
        assertNull(VPAppDelegate.getAudioSession().getMediaPlayer());
    }

    @Test
    public void thePageControlsTheAudioAndTheMiniPlayer() throws Exception {
        VPStackController controller = launch();
        JsBridge page = bridge(controller.findTopWebFragment().getWebView());
        // Before any audio has started there is no session, so the bridge returns null; the player
        // version it reports is "2.0".
        assertNull(page.getCurrentAudioSession());
        assertEquals("2.0", page.getAudioPlayerVersion());

        page.playLiveStream(stream(false));
        runFor(50);
        assertFalse(page.isAudioPlaying());
        // Each bridge call takes effect once the looper has run. Toggling from paused resumes
        // playback.
        page.playAudio();
        runFor(50);
        assertTrue(page.isAudioPlaying());
        page.pauseAudio();
        runFor(50);
        assertFalse(page.isAudioPlaying());
        page.toggleAudio();
        runFor(50);
        assertTrue(page.isAudioPlaying());
        // The session JSON names a live session's type "Live".
        assertEquals("Live", new JSONObject(page.getCurrentAudioSession()).getString("session_type"));

        // The mini player is showing after the live stream starts; hiding and showing it through
        // the bridge change isShowing once the looper has run.
        assertTrue(page.isMiniPlayerShowing());
        page.hideMiniPlayer();
        runFor(50);
        assertFalse(page.isMiniPlayerShowing());
        page.showMiniPlayer();
        runFor(50);
        assertTrue(page.isMiniPlayerShowing());
    }

    @Test
    public void anAlbumOpensThePlayerOnItsTrackAndThePlayerControlsIt() throws Exception {
        VPStackController controller = launch();
        ActivityController<VPAudioPlayerActivity> player = openAlbum(controller);
        View screen = player.get().getWindow().getDecorView();
        AlbumAudioSession album = (AlbumAudioSession) VPAppDelegate.getAudioSession();

        assertTrue(album.isPlaying());
        assertEquals("Live at the Lounge", text(screen, R.id.albumTitleTextView));
        assertEquals("Opening Set", text(screen, R.id.trackTitleTextView));
        // The title colour follows the current track: rgb(33, 33, 33) here, rgb(46, 125, 50) after
        // moving to the next track.
        assertEquals(Color.rgb(33, 33, 33), ((TextView) screen.findViewById(R.id.trackTitleTextView)).getCurrentTextColor());
        SeekBar scrubber = screen.findViewById(R.id.scrubberSeekBar);
        // The scrubber thumb takes rgb(183, 28, 28) as a multiply filter, the same colour launch()
        // waits for as the toolbar tint.
        assertEquals(new PorterDuffColorFilter(Color.rgb(183, 28, 28), PorterDuff.Mode.MULTIPLY), scrubber.getThumb().getColorFilter());

        // After 1100 ms of a 3000 ms track, elapsed shows 00:01 and the 1900 ms left show as
        // 00:02.
        runFor(1100);
        assertEquals("00:01", text(screen, R.id.elapsedTimeTextView));
        assertEquals("00:02", text(screen, R.id.remainingTimeTextView));
        // Calling the listener with fromUser true seeks the player to 2000 ms; the 50 ms delta
        // allows for the 10 ms that run afterwards.
        shadowOf(scrubber).getOnSeekBarChangeListener().onProgressChanged(scrubber, 2000, true);
        runFor(10);
        assertEquals(2000, album.getMediaPlayer().getCurrentPosition(), 50);

        screen.findViewById(R.id.nextButton).performClick();
        runFor(50);
        assertEquals("Night Groove", text(screen, R.id.trackTitleTextView));
        assertEquals(Color.rgb(46, 125, 50), ((TextView) screen.findViewById(R.id.trackTitleTextView)).getCurrentTextColor());
        screen.findViewById(R.id.previousButton).performClick();
        runFor(50);
        assertEquals("Opening Set", text(screen, R.id.trackTitleTextView));

        // Play and pause take effect synchronously; no looper run comes between the click and the
        // assertion.
        screen.findViewById(R.id.playPauseButton).performClick();
        assertFalse(album.isPlaying());
        screen.findViewById(R.id.playPauseButton).performClick();
        assertTrue(album.isPlaying());

        screen.findViewById(R.id.trackListButton).performClick();
        // Gives the track list a second to appear before looking for it.
        runFor(1000);
        ListView tracks = findAll(screen, ListView.class).get(0);
        assertEquals(3, tracks.getAdapter().getCount());
        // Clicking position 2 selects the third track, which starts playing.
        tracks.performItemClick(tracks.getChildAt(2), 2, 2);
        runFor(1000);
        assertEquals("Last Call", album.getCurrentTrack().getName());
        assertTrue(album.isPlaying());
    }

    @Test
    public void thePlayerOpensWithNoSessionAndWithNoTrackIndexPlaysTheFirstTrack() throws Exception {
        VPStackController controller = launch();
        // A player with no intent extras and no audio session must survive its whole lifecycle;
        // the test fails only on an exception.
        Robolectric.buildActivity(VPAudioPlayerActivity.class).setup().pause().stop().destroy();

        openAlbum(controller).pause().stop().destroy();
        AlbumAudioSession album = (AlbumAudioSession) VPAppDelegate.getAudioSession();
        // Moves away from track 0, so the wait below can only pass if the intent without
        // play_index resets the album to its first track.
        album.selectTrack(2);
        Intent noIndex = new Intent(VPAppDelegate.getAppContext(), VPAudioPlayerActivity.class).setAction("play_song");
        Robolectric.buildActivity(VPAudioPlayerActivity.class, noIndex).setup();
        waitFor("the first track", () -> album.getTrackIndex() == 0 && album.isPlaying());
    }

    @Test
    public void theMiniPlayerShowsTheAlbumTogglesOpensThePlayerAndFollowsTrackChanges() throws Exception {
        VPStackController controller = launch();
        // Leaves the player activity stopped, so only the mini player is driving playback.
        openAlbum(controller).pause().stop();
        MiniPlayerView mini = miniPlayer(controller);
        AlbumAudioSession album = (AlbumAudioSession) VPAppDelegate.getAudioSession();
        assertEquals("Live at the Lounge", text(mini, R.id.miniplayerAlbumTitle));
        assertEquals("Opening Set", text(mini, R.id.miniplayerTrackTitle));

        View playPause = mini.findViewById(R.id.miniplayerPlayPauseButton);
        // Pausing from the mini player swaps its icon to the play drawable.
        playPause.performClick();
        assertFalse(album.isPlaying());
        assertEquals(R.drawable.audio_icon_play, shadowOf(((android.widget.ImageView) playPause).getDrawable()).getCreatedFromResId());

        // playNext starts the next track playing, so the icon shows pause again.
        album.playNext();
        runFor(50);
        assertEquals("Night Groove", text(mini, R.id.miniplayerTrackTitle));
        assertEquals(R.drawable.audio_icon_pause, shadowOf(((android.widget.ImageView) playPause).getDrawable()).getCreatedFromResId());

        mini.performClick();
        // Clicking anywhere on the mini player opens the player activity.
        assertEquals(VPAudioPlayerActivity.class.getName(), shadowOf(controller).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumSessionsWrapAdvanceAtTheEndStartANewAlbumAtItsFirstTrackAndASwapStopsTheOldSession() throws Exception {
        VPStackController controller = launch();
        openAlbum(controller);
        AlbumAudioSession album = (AlbumAudioSession) VPAppDelegate.getAudioSession();

        // Stepping back from the first track wraps to the last, and stepping on from the last
        // wraps to the first.
        album.playPrevious();
        runFor(50);
        assertEquals("Last Call", album.getCurrentTrack().getName());
        album.playNext();
        runFor(50);
        assertEquals("Opening Set", album.getCurrentTrack().getName());

        // 3100 ms covers the whole 3000 ms track; when it ends the album advances on its own and
        // keeps playing.
        runFor(3100);
        assertEquals("Night Groove", album.getCurrentTrack().getName());
        assertTrue(album.isPlaying());

        album.selectTrack(2);
        // At the end of the last track there is no wrap: the album stays on the last track and
        // stops.
        runFor(3100);
        assertEquals("Last Call", album.getCurrentTrack().getName());
        assertFalse(album.isPlaying());
        // Swapping in a one-track album makes that album's first track the current track.
        album.setAlbum(new Album(new JSONObject("{\"album_tracks\":[{\"track_name\":\"Encore\",\"track_audio_url\":\"" + backend.baseUrl() + "/audio/track1.mp3\"}]}")));
        assertEquals("Encore", album.getCurrentTrack().getName());

        album.selectTrack(0);
        runFor(50);
        // Starting a live stream replaces the album session and stops it, so only one session
        // plays at a time.
        bridge(controller.findTopWebFragment().getWebView()).playLiveStream(stream(true));
        runFor(50);
        assertFalse(album.isPlaying());
        assertTrue(VPAppDelegate.getAudioSession().isPlaying());
    }

    @Test
    public void theChatShowsItsMusicIconWhileAudioPlays() throws Exception {
        VPStackController controller = launch();
        bridge(controller.findTopWebFragment().getWebView()).playLiveStream(stream(true));
        runFor(50);
        // The page URL is encoded so its own characters do not break the outer app URL. The test
        // waits until a ChatFragment is on top, while the live stream is still playing.
        VPAppDelegate.handleUrl("bobmarley://pushActivityFragment?url=" + URLEncoder.encode(backend.baseUrl() + "/mobile/pages/chat", "UTF-8") + "&title=Chat");
        waitFor("chat", () -> controller.getTopStackFragment() instanceof ChatFragment);
        assertEquals(View.VISIBLE, controller.getTopStackFragment().getView().findViewById(R.id.chatMusicIcon).getVisibility());
    }
}

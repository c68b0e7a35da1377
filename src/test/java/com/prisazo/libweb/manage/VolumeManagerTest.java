/*
 * Checks how the video delegate switches between original and accompaniment, in one of three ways.
 * With several audio tracks it selects a track. On a device listed for channel output it sends an
 * invoke request. Otherwise it balances the left and right volume. A MediaPlayer subclass writes
 * each selectTrack, setVolume and invoke call as a string. Each test prepares the host's video
 * with that player, calls the "AndroidVideo" delegate through LibWebExample.page, then compares
 * the joined record. Volume levels are keyed 1 for accompaniment and 2 for original. A level above
 * 1, such as 80, comes out as 0.8, while 0.5 is used as given.
 */
package com.prisazo.libweb.manage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static example.LibWebExample.page;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Parcel;

import com.prisazo.libweb.delegate.VideoJavaScriptDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import example.LibWebExample;
import example.LibWebExample.HostActivity;

/** Original/accompaniment switching by audio track, by channel output, or by volume balance. */
@RunWith(RobolectricTestRunner.class)
public class VolumeManagerTest {
    /** A player with the given track types that records what it is told. */
    static class Player extends MediaPlayer {
        /**
         * One TrackInfo per entry, in order, so the position in this array is the index
         * selectTrack receives.
         */
        final int[] types;
        /**
         * Each entry is one call written as a string; switchTo clears it first, so a record covers
         * one switch unless a test reads it without clearing.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The int written into the invoke reply. It is 0 unless a test changes it; at -1 the
         * channel path falls back to volume balance, as the channel test shows.
         */
        int channelReply;

        Player(int... types) { this.types = types; }

        @Override public TrackInfo[] getTrackInfo() {
            TrackInfo[] t = new TrackInfo[types.length];
            // TrackInfo has no public constructor, so ReflectionHelpers calls the one taking a
            // track type and a MediaFormat.
            for (int i = 0; i < t.length; i++) t[i] = ReflectionHelpers.callConstructor(TrackInfo.class,
                    ClassParameter.from(int.class, types[i]), ClassParameter.from(MediaFormat.class, new MediaFormat()));
            return t;
        }
        @Override public void selectTrack(int index) { calls.add("track " + index); }
        @Override public void setVolume(float l, float r) { calls.add(l + "/" + r); }
        @Override public void invoke(Parcel request, Parcel reply) {
            // Only the last two ints of the request are read and recorded, for example "invoke
            // 5006 1"; the rest of the parcel is skipped.
            request.setDataPosition(request.dataSize() - 8);
            calls.add("invoke " + request.readInt() + " " + request.readInt());
            reply.writeInt(channelReply);
        }
    }

    private static final int V = MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, A = MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO;
    private VideoJavaScriptDelegate video;

    /** The host's video is prepared with this player; the page then drives the "AndroidVideo" bridge. */
    private Player prepared(Player p) {
        HostActivity host = LibWebExample.open().get();
        video = host.videoDelegate;
        // The prepared callback hands this player to the video delegate, so every later volume or
        // track call lands in its record.
        shadowOf(host.video).getOnPreparedListener().onPrepared(p);
        return p;
    }

    private String switchTo(Player p, boolean yuan) throws Exception {
        p.calls.clear();
        // Clearing first makes the returned string hold only what this one switch did.
        page(() -> video.changeBanFlag(yuan));
        return String.join(",", p.calls);
    }

    @Test
    public void switchesByAudioTrack() throws Exception {
        Player p = prepared(new Player(V, A, A));
        // Sets level 2 (original) to 80, which the next switch applies as 0.8 on both sides.
        page(() -> video.setProcessVolume(2, 80));
        // With tracks V, A, A the original is index 1, the first audio track, and accompaniment is
        // index 2; the accompaniment level defaults to 1.0.
        assertEquals("track 1,0.8/0.8", switchTo(p, true));
        assertTrue(video.isTrackAudio());
        assertEquals(0, video.isBanFlag());
        assertEquals("track 2,1.0/1.0", switchTo(p, false));
        assertEquals(1, video.isBanFlag());
        // Only the level of the playing track is applied at once.
        page(() -> video.setProcessVolume(2, 0.5f));
        page(() -> video.setProcessVolume(1, 0.3f));
        // The record is not cleared after the switch above, so it still starts with that switch's
        // entries; of the two levels set, only level 1 (accompaniment, now playing) added a
        // setVolume.
        assertEquals("track 2,1.0/1.0,0.3/0.3", String.join(",", p.calls));
    }

    @Test
    public void switchesByChannelOnListedBoxes() throws Exception {
        // On this device the switch goes through invoke rather than selectTrack, although the
        // player has only one audio track.
        ShadowBuild.setDevice("Hi3798MV300");
        Player p = prepared(new Player(V, A));
        // The second int is 1 for original and 2 for accompaniment; a reply of 0 leaves the volume
        // untouched.
        assertEquals("invoke 5006 1", switchTo(p, true));
        assertEquals("invoke 5006 2", switchTo(p, false));
        assertFalse(video.isTrackAudio());
        page(() -> video.setProcessVolume(1, 60));
        // Accompaniment is playing, so level 1 at 60 is applied at once as 0.6 on both sides.
        assertEquals("invoke 5006 2,0.6/0.6", String.join(",", p.calls));

        // The box refuses the channel: volume balance instead; while tracks are checked, no channel.
        p.channelReply = -1;
        // With the reply at -1 the invoke is still sent, then accompaniment falls back to balance:
        // the left side at level 1 (0.6) and the right side muted.
        assertEquals("invoke 5006 2,0.6/0.0", switchTo(p, false));
        page(() -> video.setCheckTrackFlag(1));
        // With the track check flag set, no invoke is sent; the original plays both sides, left at
        // level 1 (0.6) and right at level 2 (still 1.0).
        assertEquals("0.6/1.0", switchTo(p, true));
    }

    @Test
    public void switchesByBalanceElsewhere() throws Exception {
        Player p = prepared(new Player(V, A));
        page(() -> { video.setProcessVolume(1, 0.7f); video.setProcessVolume(2, 0.9f); });
        // On balance, the original gives the left side level 1 (0.7) and the right side level 2
        // (0.9).
        assertEquals("0.7/0.9", switchTo(p, true));
        assertEquals("0.7/0.0", switchTo(p, false));
        video.getVolumeManager().setBanFlagLeft(false);
        // Once the ban flag is no longer on the left, accompaniment mutes the left side instead,
        // and the right side takes level 1 (0.7).
        assertEquals("0.0/0.7", switchTo(p, false));
        page(() -> video.setVolume(0.2f, 0.4f));
        // setVolume passes its pair through unchanged, after the previous switch's entry.
        assertEquals("0.0/0.7,0.2/0.4", String.join(",", p.calls));
    }
}

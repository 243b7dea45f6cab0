/*
 * Checks NativeAirplay under Robolectric, with AudioTrack's short writes captured by a shadow so
 * the played samples can be compared. The first test stages metadata, cover and PCM files in the
 * directory named by AIRPLAY_SENDER, starts playback, checks the log tag and the samples, then
 * stops. The second checks the logged control commands.
 */
package com.rentetor.airplay;

import static com.rentetor.airplay.NativeAirplay.PlayCmd.*;
import static org.junit.Assert.*;

import android.media.AudioTrack;
import java.nio.*;
import java.nio.file.*;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeAirplayTest.PcmTrack.class)
public class NativeAirplayTest {
	// two seconds of stereo at 44100 Hz
	static final int SHORTS = 2 * 88200;

	@Implements(AudioTrack.class)
	public static class PcmTrack extends ShadowAudioTrack {
		/**
		 * Sized for exactly the staged audio; a write past its capacity throws
		 * BufferOverflowException.
		 */
		static ShortBuffer played = ShortBuffer.allocate(SHORTS);

		@Implementation
		protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
			played.put(data, offset, size);
			return size;
		}
	}

	static List<String> logs() {
		return ShadowLog.getLogsForTag("airplay_java").stream().map(item -> item.msg).toList();
	}

	@Test
	public void startPlaysSenderStopReleasesTrack() throws Exception {
		Path dir = Files.createDirectories(Path.of(System.getenv("AIRPLAY_SENDER")));
		Files.writeString(dir.resolve("meta.txt"), "Song\nArtist\nAlbum\n");
		Files.write(dir.resolve("cover.jpg"), new byte[1234]);
		// Two bytes per short, little-endian, so the later ShortBuffer view reads the same values
		// back.
		ByteBuffer pcm = ByteBuffer.allocate(SHORTS * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < SHORTS; i++)
			pcm.putShort((short) i);
		Files.write(dir.resolve("audio.pcm"), pcm.array());

		NativeCbExample cb = new NativeCbExample();
		NativeAirplay airplay = new NativeAirplay(cb);
		airplay.AirplayStart();
		List<String> logs = logs();
		assertEquals(List.of("AirplayTrackCreate=" + cb.AirplayTrack, "playstatus=play", "Song//Artist//Album",
				"cover size = 1234"), logs.subList(0, 4));
		assertEquals("time=2/2", logs.get(logs.size() - 1));
		// flip sets each limit to what was written, so equality compares only the written samples.
		assertEquals(pcm.flip().asShortBuffer(), PcmTrack.played.flip());

		airplay.AirplayStop();
		// The size taken before stop indexes the first entry logged after stop.
		assertEquals("AirplayTrackDestory", logs().get(logs.size()));
		assertEquals(AudioTrack.STATE_UNINITIALIZED, cb.AirplayTrack.getState());
	}

	@Test
	public void controlSendsEachCommand() {
		NativeAirplay airplay = new NativeAirplay(new NativeCbExample());
		for (NativeAirplay.PlayCmd cmd : List.of(PLAY, PAUSE, NEXT, PREV))
			airplay.controlAirplay(cmd);
		airplay.controlAirplay(40, VOLSET);
		airplay.controlAirplay(VOLUP);
		airplay.controlAirplay(VOLDOWN);
		airplay.controlAirplay(VOLDOWN);
		// Volume moves in steps of ten: set to 40, up to 50, then down to 40 and 30.
		assertEquals(List.of("playstatus=play", "playstatus=pause", "playstatus=next", "playstatus=prev", "vol=40",
				"vol=50", "vol=40", "vol=30"), logs());
	}
}

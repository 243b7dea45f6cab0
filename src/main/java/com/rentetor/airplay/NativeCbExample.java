/*
 * Example callback that plays streamed PCM through an Android AudioTrack and only logs volume,
 * time, status, metadata and cover updates. Create must come before any write, and destroy ends
 * the track.
 */
package com.rentetor.airplay;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class NativeCbExample implements  INativeAirplayCb {
	AudioTrack AirplayTrack;
	
@Override
public int AirplayTrackCreate() {
	
	// Sets 44100 Hz stereo 16-bit output in streaming mode; the 32768-byte buffer holds 8192
	// frames of 4 bytes, about 186 ms of audio.
	AirplayTrack=new AudioTrack(AudioManager.STREAM_MUSIC,44100,AudioFormat.CHANNEL_OUT_STEREO,AudioFormat.ENCODING_PCM_16BIT, 32768, AudioTrack.MODE_STREAM);
	Log.e("airplay_java","AirplayTrackCreate="+AirplayTrack);
	AirplayTrack.play();
	return 1;
}

@Override
public int AirplayTrackWrite(int shortsize, short[] shortdata) {
	// shortsize counts shorts, not bytes; if no track has been created yet the field is null and
	// this throws NullPointerException.
	AirplayTrack.write(shortdata,0,shortsize);
	return 0;
}

@Override
public int AirplayVolUpdate(int vol) {
	Log.e("airplay_java","vol="+vol);
	return 0;
}

@Override
public int AirplayTimeUpdate(int elapsed, int total) {
	Log.e("airplay_java","time="+elapsed+"/"+total);
	return 0;
}

@Override
public int AirplayStatusUpdate(String sta) {
	Log.e("airplay_java","playstatus="+sta);
	return 0;
}

@Override
public int AirplayMetadataUpdate(String song, String artist, String album) {
	Log.e("airplay_java",song+"//"+artist+"//"+album);
	return 0;
}

@Override
public int AirplayCoverUpdate(int size, byte[] data) {
	Log.e("airplay_java","cover size = "+size);
	return 0;
}

@Override
public int AirplayTrackDestory() {
	AirplayTrack.stop();
	AirplayTrack.release();
	Log.e("airplay_java","AirplayTrackDestory");
	return 0;
}

}

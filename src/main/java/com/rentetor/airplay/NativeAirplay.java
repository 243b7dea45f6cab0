/*
 * Bridges Java and the native AirPlay libraries: each callback method relays its arguments and
 * return value unchanged to the INativeAirplayCb given to the constructor, while start, stop and
 * control calls go to native methods. A callback made with a null callback object throws
 * NullPointerException.
 */
package com.rentetor.airplay;

//jni interface
public class NativeAirplay {
	static {
		// Runs once when the class is initialised; if either library cannot be found,
		// UnsatisfiedLinkError is thrown and the class is unusable.
		System.loadLibrary("dns_sd");
		System.loadLibrary("airplay");
	}
	
	public enum PlayCmd {
		PLAY("play"), PAUSE("pause"), NEXT("next"), PREV("prev"), VOLUP("volUp"), VOLDOWN(
				"volDown"), VOLSET("VolSet");
		private String cmd = "";

		private PlayCmd(String cmd) {
			this.cmd = cmd;
		}

		/**
		 * Private, yet reachable from the enclosing class, which passes this string to the native
		 * side.
		 */
		private String getCmd() {
			return this.cmd;
		}
	}

	INativeAirplayCb NativeCb;

	public NativeAirplay(INativeAirplayCb callback) {
		NativeCb = callback;
	}

	// callbacks invoked from native code, forwarded to the registered callback
	public int AirplayTrackCreate() {
		return NativeCb.AirplayTrackCreate();
	}

	public int AirplayTrackWrite(int shortsize, short[] shortdata) {
		return NativeCb.AirplayTrackWrite(shortsize, shortdata);
	}

	public int AirplayVolUpdate(int vol) {
		return NativeCb.AirplayVolUpdate(vol);
	}

	public int AirplayTimeUpdate(int elapsed, int total) {
		return NativeCb.AirplayTimeUpdate(elapsed, total);
	}

	public int AirplayStatusUpdate(String sta) {
		return NativeCb.AirplayStatusUpdate(sta);
	}

	public int AirplayMetadataUpdate(String song, String artist, String album) {
		return NativeCb.AirplayMetadataUpdate(song, artist, album);
	}

	public int AirplayCoverUpdate(int size, byte[] data) {
		return NativeCb.AirplayCoverUpdate(size, data);
	}

	public int AirplayTrackDestory() {
		return NativeCb.AirplayTrackDestory();
	}

	//java call c native function
	public void AirplayStart() {
		nativeStartAirplay();
	}

	public void AirplayStop() {
		nativeStopAirplay();
	}

	/**
	 * The native return value is handed back unchanged, and val travels alongside the command
	 * string.
	 */
	public int controlAirplay(int val, PlayCmd cmd) {
		return nativeControlAirplay(val, cmd.getCmd());
	}

	public int controlAirplay(PlayCmd cmd) {
		return nativeControlAirplay(cmd.getCmd());
	}

	native int nativeStartAirplay();

	native int nativeStopAirplay();

	native int nativeControlAirplay(int val, String cmd);

	native int nativeControlAirplay(String cmd);

}

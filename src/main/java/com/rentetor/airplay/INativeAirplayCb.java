/*
 * Declares the callbacks a player must supply: audio track lifecycle and PCM writes, plus volume,
 * time, status, metadata and cover-art updates.
 */
package com.rentetor.airplay;

public interface INativeAirplayCb {
	int AirplayTrackCreate();
	int AirplayTrackWrite(int shortsize,short[] shortdata);
	int AirplayVolUpdate(int vol);
	int AirplayTimeUpdate(int elapsed,int total);
	int AirplayStatusUpdate(String sta);
	int AirplayMetadataUpdate(String song,String artist,String album);
	int AirplayCoverUpdate(int size,byte[] data);
	int AirplayTrackDestory();
	
}

/*
 * Stand-in for libairplay, the native AirPlay receiver, which can't be had here. The folder named
 * by AIRPLAY_SENDER stands for a connected sender: meta.txt (song, artist, album, a line each),
 * cover.jpg and audio.pcm (16-bit little-endian stereo at 44100 Hz). Callbacks run synchronously.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define STR(s) (*env)->NewStringUTF(env, s)

static int vol = 50, created;

static void call(JNIEnv *env, jobject obj, const char *name, const char *sig, ...)
{
	va_list ap;
	va_start(ap, sig);
	(*env)->CallIntMethodV(env, obj, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig), ap);
	va_end(ap);
}

static char *slurp(const char *dir, const char *name, long *size)
{
	char path[4096], *data = calloc(1, 1);
	snprintf(path, sizeof path, "%s/%s", dir, name);
	FILE *f = fopen(path, "rb");
	*size = 0;
	if (f) {
		fseek(f, 0, SEEK_END);
		*size = ftell(f);
		rewind(f);
		data = realloc(data, *size + 1);
		data[*size = fread(data, 1, *size, f)] = 0;
		fclose(f);
	}
	return data;
}

JNIEXPORT jint JNICALL Java_com_rentetor_airplay_NativeAirplay_nativeStartAirplay(JNIEnv *env, jobject obj)
{
	const char *dir = getenv("AIRPLAY_SENDER");
	char *meta, *line[3];
	long size;
	if (!dir)
		return 0;
	created = 1;
	call(env, obj, "AirplayTrackCreate", "()I");
	call(env, obj, "AirplayStatusUpdate", "(Ljava/lang/String;)I", STR("play"));

	meta = slurp(dir, "meta.txt", &size);
	for (int i = 0; i < 3; i++) {
		line[i] = meta;
		meta += strcspn(meta, "\n");
		if (*meta)
			*meta++ = 0;
	}
	call(env, obj, "AirplayMetadataUpdate", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I",
		STR(line[0]), STR(line[1]), STR(line[2]));
	free(line[0]);

	char *cover = slurp(dir, "cover.jpg", &size);
	jbyteArray data = (*env)->NewByteArray(env, size);
	(*env)->SetByteArrayRegion(env, data, 0, size, (jbyte *)cover);
	free(cover);
	call(env, obj, "AirplayCoverUpdate", "(I[B)I", (jint)size, data);

	/* one second is 44100 frames of two shorts */
	jshort *pcm = (jshort *)slurp(dir, "audio.pcm", &size);
	for (long at = 0, shorts = size / 2; at < shorts; at += 4096) {
		jint n = shorts - at < 4096 ? shorts - at : 4096;
		jshortArray chunk = (*env)->NewShortArray(env, n);
		(*env)->SetShortArrayRegion(env, chunk, 0, n, pcm + at);
		call(env, obj, "AirplayTrackWrite", "(I[S)I", n, chunk);
		(*env)->DeleteLocalRef(env, chunk);
		call(env, obj, "AirplayTimeUpdate", "(II)I", (jint)((at + n) / 88200), (jint)(shorts / 88200));
	}
	free(pcm);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_rentetor_airplay_NativeAirplay_nativeStopAirplay(JNIEnv *env, jobject obj)
{
	if (created) {
		created = 0;
		call(env, obj, "AirplayTrackDestory", "()I");
	}
	return 0;
}

static jint control(JNIEnv *env, jobject obj, jint val, jstring jcmd)
{
	const char *cmd = (*env)->GetStringUTFChars(env, jcmd, NULL);
	int up = !strcmp(cmd, "volUp"), down = !strcmp(cmd, "volDown");
	if (up || down || !strcmp(cmd, "VolSet")) {
		vol = up ? (vol > 90 ? 100 : vol + 10) : down ? (vol < 10 ? 0 : vol - 10) : val;
		call(env, obj, "AirplayVolUpdate", "(I)I", vol);
	} else
		call(env, obj, "AirplayStatusUpdate", "(Ljava/lang/String;)I", jcmd);
	(*env)->ReleaseStringUTFChars(env, jcmd, cmd);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_rentetor_airplay_NativeAirplay_nativeControlAirplay__ILjava_lang_String_2(JNIEnv *env, jobject obj, jint val, jstring cmd)
{
	return control(env, obj, val, cmd);
}

JNIEXPORT jint JNICALL Java_com_rentetor_airplay_NativeAirplay_nativeControlAirplay__Ljava_lang_String_2(JNIEnv *env, jobject obj, jstring cmd)
{
	return control(env, obj, vol, cmd);
}

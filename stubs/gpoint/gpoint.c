/*
 * Stand-in for the outside native library gpoint (libgpoint.so), the native side of
 * renratec.xiaolong.dedaima.wogaisi. It calls back wogaisi's Java helpers for the real work:
 *
 * getVersion()                    the library's version number: GPOINT_VERSION, 1 unless built
 *                                 with -DGPOINT_VERSION=n.
 * getGpoint2(str, key)            the sign of an "&pwd=longtv" address: wogaisi.md5(str + key),
 *                                 where str is the time in seconds (a null key counts as "").
 * getGpoint(key, zipPath, dir)    unpacks the downloaded database archive zipPath into the
 *                                 databases folder dir with the key as its password, through
 *                                 wogaisi.unzip(zipPath, dir, key); a failure comes back as the
 *                                 exception unzip throws.
 * FindUrl(url, t)                 the play address on the page at url, read through
 *                                 wogaisi.getUrl(url): the first http://, https://, rtmp://,
 *                                 rtsp:// or mms:// address in the page other than url itself,
 *                                 with "&amp;" read as "&"; null when there is none. Every type t
 *                                 follows this one rule.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#ifndef GPOINT_VERSION
#define GPOINT_VERSION 1
#endif

JNIEXPORT jint JNICALL
Java_renratec_xiaolong_dedaima_wogaisi_getVersion(JNIEnv *env, jclass cls)
{
	return GPOINT_VERSION;
}

JNIEXPORT jstring JNICALL
Java_renratec_xiaolong_dedaima_wogaisi_getGpoint2(JNIEnv *env, jclass cls, jstring str, jstring key)
{
	const char *s = str ? (*env)->GetStringUTFChars(env, str, NULL) : NULL;
	const char *k = key ? (*env)->GetStringUTFChars(env, key, NULL) : NULL;
	size_t sl = s ? strlen(s) : 0, kl = k ? strlen(k) : 0;
	char *joined = malloc(sl + kl + 1);
	jstring input = NULL;

	if (joined) {
		memcpy(joined, s ? s : "", sl);
		memcpy(joined + sl, k ? k : "", kl);
		joined[sl + kl] = '\0';
		input = (*env)->NewStringUTF(env, joined);
		free(joined);
	}
	if (s)
		(*env)->ReleaseStringUTFChars(env, str, s);
	if (k)
		(*env)->ReleaseStringUTFChars(env, key, k);
	if (!input)
		return NULL;

	jmethodID md5 = (*env)->GetStaticMethodID(env, cls, "md5", "(Ljava/lang/String;)Ljava/lang/String;");
	if (!md5)
		return NULL;
	return (jstring) (*env)->CallStaticObjectMethod(env, cls, md5, input);
}

JNIEXPORT void JNICALL
Java_renratec_xiaolong_dedaima_wogaisi_getGpoint(JNIEnv *env, jclass cls, jstring key, jstring zipPath, jstring databasePath)
{
	jmethodID unzip = (*env)->GetStaticMethodID(env, cls, "unzip",
			"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
	if (unzip)
		(*env)->CallStaticVoidMethod(env, cls, unzip, zipPath, databasePath, key);
}

static const char *const schemes[] = { "http://", "https://", "rtmp://", "rtsp://", "mms://" };

/* Copies the address that starts at p into out, reading "&amp;" as "&"; returns where it ends. */
static const char *copy_address(const char *p, char *out)
{
	size_t n = 0;

	while (*p && !strchr(" \t\r\n\"'<>\\", *p)) {
		if (*p == '&') {
			if (strncmp(p, "&amp;", 5) == 0) {
				out[n++] = '&';
				p += 5;
				continue;
			}
			if (strncmp(p, "&quot;", 6) == 0 || strncmp(p, "&lt;", 4) == 0
					|| strncmp(p, "&gt;", 4) == 0 || strncmp(p, "&#39;", 5) == 0)
				break;
		}
		out[n++] = *p++;
	}
	out[n] = '\0';
	return p;
}

JNIEXPORT jstring JNICALL
Java_renratec_xiaolong_dedaima_wogaisi_FindUrl(JNIEnv *env, jclass cls, jstring url, jint t)
{
	jmethodID getUrl = (*env)->GetStaticMethodID(env, cls, "getUrl", "(Ljava/lang/String;)Ljava/lang/String;");
	if (!getUrl)
		return NULL;
	jstring page = (jstring) (*env)->CallStaticObjectMethod(env, cls, getUrl, url);
	if ((*env)->ExceptionCheck(env) || !page)
		return NULL;

	const char *html = (*env)->GetStringUTFChars(env, page, NULL);
	const char *self = url ? (*env)->GetStringUTFChars(env, url, NULL) : NULL;
	char *found = html ? malloc(strlen(html) + 1) : NULL;
	jstring result = NULL;

	for (const char *p = html; found && *p && !result; p++) {
		for (size_t i = 0; i < sizeof(schemes) / sizeof(schemes[0]); i++) {
			size_t sl = strlen(schemes[i]);
			if (strncasecmp(p, schemes[i], sl) == 0) {
				const char *end = copy_address(p, found);
				if (strlen(found) > sl && !(self && strcmp(found, self) == 0))
					result = (*env)->NewStringUTF(env, found);
				p = end - 1;
				break;
			}
		}
	}
	free(found);
	if (self)
		(*env)->ReleaseStringUTFChars(env, url, self);
	if (html)
		(*env)->ReleaseStringUTFChars(env, page, html);
	return result;
}

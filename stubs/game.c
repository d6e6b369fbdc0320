/*
 * Stand-in for the game's native library "game" (the cocos2d-x C++ side): the six JNI entry points
 * of com.zentadex.cppbridge.cppbridge. getValue/setValue keep a small in-memory key to value store
 * ("" for a key never set); PayRusult, gameOver, doMusic and requestURL print one line and record
 * the call in that store, so that getValue shows what the game was told.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_ENTRIES 64

static char *keys[MAX_ENTRIES];
static char *values[MAX_ENTRIES];
static int count;

/* The key's slot, or -1 for a key never set. */
static int find(const char *key)
{
	for (int i = 0; i < count; i++)
		if (strcmp(keys[i], key) == 0)
			return i;
	return -1;
}

static const char *lookup(const char *key)
{
	int i = find(key);
	return i < 0 ? "" : values[i];
}

static void store(const char *key, const char *value)
{
	int i = find(key);
	if (i >= 0) {
		free(values[i]);
		values[i] = strdup(value);
	} else if (count < MAX_ENTRIES) {
		keys[count] = strdup(key);
		values[count] = strdup(value);
		count++;
	}
}

/* Records a call that takes no argument as the number of times it was made. */
static void count_call(const char *name)
{
	char value[16];
	snprintf(value, sizeof value, "%d", atoi(lookup(name)) + 1);
	store(name, value);
	printf("game: %s()\n", name);
	fflush(stdout);
}

JNIEXPORT jstring JNICALL Java_com_zentadex_cppbridge_cppbridge_getValue(JNIEnv *env, jobject self, jstring key)
{
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	jstring value = (*env)->NewStringUTF(env, lookup(k));
	(*env)->ReleaseStringUTFChars(env, key, k);
	return value;
}

JNIEXPORT void JNICALL Java_com_zentadex_cppbridge_cppbridge_setValue(JNIEnv *env, jobject self, jstring key, jstring value)
{
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	const char *v = (*env)->GetStringUTFChars(env, value, NULL);
	store(k, v);
	(*env)->ReleaseStringUTFChars(env, key, k);
	(*env)->ReleaseStringUTFChars(env, value, v);
}

JNIEXPORT void JNICALL Java_com_zentadex_cppbridge_cppbridge_PayRusult(JNIEnv *env, jobject self, jint index, jint result)
{
	char value[32];
	snprintf(value, sizeof value, "%d,%d", (int) index, (int) result);
	store("PayRusult", value);
	printf("game: PayRusult(%d, %d)\n", (int) index, (int) result);
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_zentadex_cppbridge_cppbridge_doMusic(JNIEnv *env, jobject self, jint type)
{
	char value[16];
	snprintf(value, sizeof value, "%d", (int) type);
	store("doMusic", value);
	printf("game: doMusic(%d)\n", (int) type);
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_zentadex_cppbridge_cppbridge_gameOver(JNIEnv *env, jobject self)
{
	count_call("gameOver");
}

JNIEXPORT void JNICALL Java_com_zentadex_cppbridge_cppbridge_requestURL(JNIEnv *env, jobject self)
{
	count_call("requestURL");
}

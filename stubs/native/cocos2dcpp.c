/*
 * Stand-in for the game's native library "cocos2dcpp" (its C++ side is not in the repository).
 * It holds every native method of src/main/java. Each callback writes one line through
 * android.util.Log, tag "cocos2dcpp": the method's name and its arguments, so that runs and tests
 * read what the game was told. Queries answer: ads of each kind active, test mode on, not ad-free.
 * APRKeyMaker.getKey sets no key, and DeveloperKey.nativeGetKey answers "".
 */
#include <jni.h>
#include <stdio.h>

static void hear(JNIEnv *env, const char *line)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"),
			(*env)->NewStringUTF(env, line));
}

static void hear_str(JNIEnv *env, const char *name, const char *before, jstring s)
{
	char line[1024];
	const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
	snprintf(line, sizeof line, "%s(%s%s)", name, before, c);
	if (s)
		(*env)->ReleaseStringUTFChars(env, s, c);
	hear(env, line);
}

static void hear_int(JNIEnv *env, const char *name, long value)
{
	char line[256];
	snprintf(line, sizeof line, "%s(%ld)", name, value);
	hear(env, line);
}

#define B(v) ((v) ? "true" : "false")
#define J(cls, name) JNIEXPORT void JNICALL Java_com_velvirel_##cls##_##name

/* Lifecycle, close, YouTube */
J(gameinterface_APRActivityLifeCyrcleHelper, nativeOnActivityCreated)(JNIEnv *e, jclass c, jobject a, jobject b) { hear(e, "nativeOnActivityCreated()"); }
J(gameinterface_APRActivityLifeCyrcleHelper, nativeOnActivityDestroyed)(JNIEnv *e, jclass c, jobject a) { hear(e, "nativeOnActivityDestroyed()"); }
J(gameinterface_APRActivityLifeCyrcleHelper, nativeOnActivityPaused)(JNIEnv *e, jclass c, jobject a) { hear(e, "nativeOnActivityPaused()"); }
J(gameinterface_APRActivityLifeCyrcleHelper, nativeOnActivityStarted)(JNIEnv *e, jclass c, jobject a) { hear(e, "nativeOnActivityStarted()"); }
J(gameinterface_APRActivityLifeCyrcleHelper, nativeOnActivityResumed)(JNIEnv *e, jclass c, jobject a) { hear(e, "nativeOnActivityResumed()"); }
J(gameinterface_APRActivityLifeCyrcleHelper, nativeOnActivitySaveInstanceState)(JNIEnv *e, jclass c, jobject a, jobject b) { hear(e, "nativeOnActivitySaveInstanceState()"); }
J(gameinterface_APRActivityLifeCyrcleHelper, nativeOnActivityStopped)(JNIEnv *e, jclass c, jobject a) { hear(e, "nativeOnActivityStopped()"); }
J(gameinterface_APRInterfaceGame, nativeOnDestroy)(JNIEnv *e, jclass c, jboolean v) { hear(e, v ? "nativeOnDestroy(true)" : "nativeOnDestroy(false)"); }
J(youtube_APRYouTubeActivity, nativePlayed)(JNIEnv *e, jclass c) { hear(e, "nativePlayed()"); }

/* Queries of the game */
JNIEXPORT jboolean JNICALL Java_com_velvirel_gameinterface_APRInterfaceGame_nativeIsRewardActive(JNIEnv *e, jclass c) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL Java_com_velvirel_gameinterface_APRInterfaceGame_nativeIsBannerActive(JNIEnv *e, jclass c) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL Java_com_velvirel_gameinterface_APRInterfaceGame_nativeIsFullAdsActive(JNIEnv *e, jclass c) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL Java_com_velvirel_gameinterface_APRInterfaceGame_nativeIsTestModeForAds(JNIEnv *e, jclass c) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL Java_com_velvirel_gameinterface_APRInterfaceGame_nativeIsAppFreeAds(JNIEnv *e, jclass c) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_velvirel_ads_APRBannerWrapper_isBannerAdsRemoved(JNIEnv *e, jobject o) { return JNI_FALSE; }
JNIEXPORT jstring JNICALL Java_com_velvirel_youtube_DeveloperKey_nativeGetKey(JNIEnv *e, jclass c) { return (*e)->NewStringUTF(e, ""); }
J(store_APRKeyMaker, getKey)(JNIEnv *e, jclass c) { hear(e, "getKey()"); }

/* Ads */
static void hear_height(JNIEnv *e, jfloat h)
{
	char line[64];
	snprintf(line, sizeof line, "nativeCallbackHeight(%.1f)", h);
	hear(e, line);
}
J(ads_APRGoogleAdsJava, nativeCallbackHeight)(JNIEnv *e, jobject o, jfloat h) { hear_height(e, h); }
J(ads_APRGoogleAdsJava, nativeCallbackStatus)(JNIEnv *e, jobject o, jint s) { hear_int(e, "nativeCallbackStatus", s); }
J(ads_APRFlurryAdsJava, nativeCallbackHeight)(JNIEnv *e, jobject o, jfloat h) { hear_height(e, h); }
J(ads_APRFlurryAdsJava, nativeCallbackStatus)(JNIEnv *e, jobject o, jint s) { hear_int(e, "nativeCallbackStatus", s); }
J(ads_APRFlurryAdsJava, nativeCallbackVideoStatus)(JNIEnv *e, jobject o, jint s) { hear_int(e, "nativeCallbackVideoStatus", s); }
J(ads_APRFlurryAdsJava, nativeIsRewardReady)(JNIEnv *e, jobject o, jint s) { hear_int(e, "nativeIsRewardReady", s); }
J(ads_APRFlurryAdsJava, nativeCallbackAmount)(JNIEnv *e, jobject o, jint a) { hear_int(e, "nativeCallbackAmount", a); }
J(ads_InterstitialAdMob, nativeUpdateStatus)(JNIEnv *e, jobject o, jint s) { hear_int(e, "nativeUpdateStatus", s); }
J(ads_APRAdColonyJava, nativeIsVideoReady)(JNIEnv *e, jclass c, jint s) { hear_int(e, "nativeIsVideoReady", s); }
J(ads_APRAdColonyJava, nativeSendAmountReward)(JNIEnv *e, jclass c, jint a) { hear_int(e, "nativeSendAmountReward", a); }

/* Store */
J(store_APRWrapperStore, nativeCallbackIsLoaded)(JNIEnv *e, jobject o, jboolean v) { hear(e, v ? "nativeCallbackIsLoaded(true)" : "nativeCallbackIsLoaded(false)"); }
J(store_APRWrapperStore, nativeCallbackProvideContent)(JNIEnv *e, jobject o, jstring sku) { hear_str(e, "nativeCallbackProvideContent", "", sku); }
J(store_APRWrapperStore, nativeCallbackPurchaseCancelledByUser)(JNIEnv *e, jclass c) { hear(e, "nativeCallbackPurchaseCancelledByUser()"); }
J(store_APRWrapperStore, nativeCallbackPurchaseCompletedWithError)(JNIEnv *e, jobject o) { hear(e, "nativeCallbackPurchaseCompletedWithError()"); }
J(store_APRWrapperStore, nativeCallbackPurchaseCompletedWithSuccess)(JNIEnv *e, jobject o) { hear(e, "nativeCallbackPurchaseCompletedWithSuccess()"); }
J(store_APRWrapperStore, nativeActionUpdateProduct)(JNIEnv *e, jobject o) { hear(e, "nativeActionUpdateProduct()"); }
J(store_APRWrapperStore, nativeRestorePreviousPurchases)(JNIEnv *e, jobject o) { hear(e, "nativeRestorePreviousPurchases()"); }
J(store_APRWrapperStore, nativeCallbackUpdateProduct)(JNIEnv *e, jobject o, jstring sku, jstring price)
{
	char line[1024];
	const char *s = (*e)->GetStringUTFChars(e, sku, NULL);
	const char *p = (*e)->GetStringUTFChars(e, price, NULL);
	snprintf(line, sizeof line, "nativeCallbackUpdateProduct(%s, %s)", s, p);
	(*e)->ReleaseStringUTFChars(e, sku, s);
	(*e)->ReleaseStringUTFChars(e, price, p);
	hear(e, line);
}

/* Facebook */
J(facebook_APRFacebook, nativeFeedbackPost)(JNIEnv *e, jclass c, jboolean v, jstring m) { hear_str(e, "nativeFeedbackPost", v ? "true, " : "false, ", m); }
J(facebook_APRFacebook, nativeFeedBackLogin)(JNIEnv *e, jclass c, jboolean v, jint state, jstring m)
{
	char before[64];
	snprintf(before, sizeof before, "%s, %d, ", B(v), state);
	hear_str(e, "nativeFeedBackLogin", before, m);
}

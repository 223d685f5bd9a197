#include <jni.h>

// The four ad unit ids, in the order GlobalInitialization splits them: app, banner, interstitial,
// native. These are the plain names of the ad stand-in's units (stubs/com/google/android/gms/ads).
extern "C" JNIEXPORT jstring JNICALL
Java_com_bluetooth_scanner_finder_GlobalInitialization_StringADMobCode(JNIEnv *env, jobject /* this */) {
    return env->NewStringUTF("stand-in-app::stand-in-banner::stand-in-interstitial::stand-in-native");
}

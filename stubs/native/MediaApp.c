/*
 * Stand-in for the native engine, libMediaApp.so, which draws the app's screens and is not part
 * of this project. It implements every native method of the Java side: each one writes a line
 * with its arguments to android.util.Log under the tag "MediaAppEngine" and gives the neutral
 * answer (nothing, false, 0 or null; NativeGetLocalizedString answers its identifier). It starts
 * nothing and calls no class of the app.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define TEXT_SIZE 1024

static void engine_log(JNIEnv *env, const char *format, ...)
{
    char line[8 * TEXT_SIZE];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof(line), format, args);
    va_end(args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL)
        return;
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "MediaAppEngine");
    jstring message = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, info, tag, message);
    (*env)->DeleteLocalRef(env, message);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

static const char *text_of(JNIEnv *env, jstring text, char *buffer)
{
    if (text == NULL)
        return "null";
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    snprintf(buffer, TEXT_SIZE, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
    return buffer;
}

static const char *object_text(JNIEnv *env, jobject object, char *buffer)
{
    if (object == NULL)
        return "null";
    jclass type = (*env)->GetObjectClass(env, object);
    jmethodID toString = (*env)->GetMethodID(env, type, "toString", "()Ljava/lang/String;");
    jstring text = (jstring)(*env)->CallObjectMethod(env, object, toString);
    text_of(env, text, buffer);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, type);
    return buffer;
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_ChromecastRouter_OnRouteAdded(JNIEnv *env, jobject self, jlong cppPointer, jstring deviceId, jstring friendlyName, jstring modelName, jstring deviceVersion, jstring description, jint playbackType, jboolean isSelected, jboolean isEnabled)
{
    char deviceId_s[TEXT_SIZE];
    char friendlyName_s[TEXT_SIZE];
    char modelName_s[TEXT_SIZE];
    char deviceVersion_s[TEXT_SIZE];
    char description_s[TEXT_SIZE];
    engine_log(env, "ChromecastRouter.OnRouteAdded(%lld, %s, %s, %s, %s, %s, %d, %s, %s)", (long long)cppPointer, text_of(env, deviceId, deviceId_s), text_of(env, friendlyName, friendlyName_s), text_of(env, modelName, modelName_s), text_of(env, deviceVersion, deviceVersion_s), text_of(env, description, description_s), playbackType, isSelected ? "true" : "false", isEnabled ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_ChromecastRouter_OnRouteChanged(JNIEnv *env, jobject self, jlong cppPointer, jstring deviceId, jstring description, jint playbackType)
{
    char deviceId_s[TEXT_SIZE];
    char description_s[TEXT_SIZE];
    engine_log(env, "ChromecastRouter.OnRouteChanged(%lld, %s, %s, %d)", (long long)cppPointer, text_of(env, deviceId, deviceId_s), text_of(env, description, description_s), playbackType);
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_ChromecastRouter_OnRouteRemoved(JNIEnv *env, jobject self, jlong cppPointer, jstring deviceId)
{
    char deviceId_s[TEXT_SIZE];
    engine_log(env, "ChromecastRouter.OnRouteRemoved(%lld, %s)", (long long)cppPointer, text_of(env, deviceId, deviceId_s));
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_ChromecastRouter_OnStartVideoSuccessed(JNIEnv *env, jobject self, jlong cppPointer, jstring deviceId, jstring sessionId, jlong maxPosition)
{
    char deviceId_s[TEXT_SIZE];
    char sessionId_s[TEXT_SIZE];
    engine_log(env, "ChromecastRouter.OnStartVideoSuccessed(%lld, %s, %s, %lld)", (long long)cppPointer, text_of(env, deviceId, deviceId_s), text_of(env, sessionId, sessionId_s), (long long)maxPosition);
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_ChromecastRouter_OnStartVideoFailed(JNIEnv *env, jobject self, jlong cppPointer, jstring deviceId)
{
    char deviceId_s[TEXT_SIZE];
    engine_log(env, "ChromecastRouter.OnStartVideoFailed(%lld, %s)", (long long)cppPointer, text_of(env, deviceId, deviceId_s));
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_ChromecastRouter_OnActiveSessionInvalidated(JNIEnv *env, jobject self, jlong cppPointer, jstring deviceId)
{
    char deviceId_s[TEXT_SIZE];
    engine_log(env, "ChromecastRouter.OnActiveSessionInvalidated(%lld, %s)", (long long)cppPointer, text_of(env, deviceId, deviceId_s));
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_ChromecastRouter_OnVideoPlayerStateUpdated(JNIEnv *env, jobject self, jlong cppPointer, jstring deviceId, jint playerState)
{
    char deviceId_s[TEXT_SIZE];
    engine_log(env, "ChromecastRouter.OnVideoPlayerStateUpdated(%lld, %s, %d)", (long long)cppPointer, text_of(env, deviceId, deviceId_s), playerState);
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_ChromecastRouter_OnResumeSessionCompleted(JNIEnv *env, jobject self, jlong cppPointer, jstring deviceId, jstring sessionId, jboolean result)
{
    char deviceId_s[TEXT_SIZE];
    char sessionId_s[TEXT_SIZE];
    engine_log(env, "ChromecastRouter.OnResumeSessionCompleted(%lld, %s, %s, %s)", (long long)cppPointer, text_of(env, deviceId, deviceId_s), text_of(env, sessionId, sessionId_s), result ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeOnCreate(JNIEnv *env, jobject self, jobject assetManager, jboolean isTelevision, jboolean isSmotreshkaBox)
{
    char assetManager_s[TEXT_SIZE];
    engine_log(env, "MainActivity.NativeOnCreate(%s, %s, %s)", object_text(env, assetManager, assetManager_s), isTelevision ? "true" : "false", isSmotreshkaBox ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeOnStart(JNIEnv *env, jobject self)
{
    engine_log(env, "MainActivity.NativeOnStart()");
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeOnPause(JNIEnv *env, jobject self)
{
    engine_log(env, "MainActivity.NativeOnPause()");
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeOnResume(JNIEnv *env, jobject self)
{
    engine_log(env, "MainActivity.NativeOnResume()");
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeOnStop(JNIEnv *env, jobject self)
{
    engine_log(env, "MainActivity.NativeOnStop()");
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeOnRestart(JNIEnv *env, jobject self)
{
    engine_log(env, "MainActivity.NativeOnRestart()");
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeOnDestroy(JNIEnv *env, jobject self)
{
    engine_log(env, "MainActivity.NativeOnDestroy()");
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeOnWindowFocusChanged(JNIEnv *env, jobject self, jboolean hasFocus)
{
    engine_log(env, "MainActivity.NativeOnWindowFocusChanged(%s)", hasFocus ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeConfigurationChanged(JNIEnv *env, jobject self, jobject newConfig)
{
    char newConfig_s[TEXT_SIZE];
    engine_log(env, "MainActivity.NativeConfigurationChanged(%s)", object_text(env, newConfig, newConfig_s));
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeTouchDown(JNIEnv *env, jobject self, jint identifier, jint x, jint y)
{
    engine_log(env, "MainActivity.NativeTouchDown(%d, %d, %d)", identifier, x, y);
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeTouchUp(JNIEnv *env, jobject self, jint identifier, jint x, jint y)
{
    engine_log(env, "MainActivity.NativeTouchUp(%d, %d, %d)", identifier, x, y);
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeTouchCancel(JNIEnv *env, jobject self, jint identifier)
{
    engine_log(env, "MainActivity.NativeTouchCancel(%d)", identifier);
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeTouchMove(JNIEnv *env, jobject self, jint identifier, jint x, jint y)
{
    engine_log(env, "MainActivity.NativeTouchMove(%d, %d, %d)", identifier, x, y);
}

JNIEXPORT jboolean JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeKeyDown(JNIEnv *env, jobject self, jint keyCode, jint metaCode, jint unicodeChar)
{
    engine_log(env, "MainActivity.NativeKeyDown(%d, %d, %d)", keyCode, metaCode, unicodeChar);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeKeyUp(JNIEnv *env, jobject self, jint keyCode, jint metaCode, jint unicodeChar)
{
    engine_log(env, "MainActivity.NativeKeyUp(%d, %d, %d)", keyCode, metaCode, unicodeChar);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeKeyMultiple(JNIEnv *env, jobject self, jstring characters)
{
    char characters_s[TEXT_SIZE];
    engine_log(env, "MainActivity.NativeKeyMultiple(%s)", text_of(env, characters, characters_s));
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeOnSurfaceCreated(JNIEnv *env, jobject self, jobject openGlSurface)
{
    char openGlSurface_s[TEXT_SIZE];
    engine_log(env, "MainActivity.NativeOnSurfaceCreated(%s)", object_text(env, openGlSurface, openGlSurface_s));
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeOnSurfaceDestroyed(JNIEnv *env, jobject self, jobject openGlSurface)
{
    char openGlSurface_s[TEXT_SIZE];
    engine_log(env, "MainActivity.NativeOnSurfaceDestroyed(%s)", object_text(env, openGlSurface, openGlSurface_s));
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeOnSurfaceChanged(JNIEnv *env, jobject self, jobject openGlSurface, jint format, jint width, jint height)
{
    char openGlSurface_s[TEXT_SIZE];
    engine_log(env, "MainActivity.NativeOnSurfaceChanged(%s, %d, %d, %d)", object_text(env, openGlSurface, openGlSurface_s), format, width, height);
}

JNIEXPORT jboolean JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeIsStbBuild(JNIEnv *env, jobject self)
{
    engine_log(env, "MainActivity.NativeIsStbBuild()");
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeGetLocalizedString(JNIEnv *env, jobject self, jstring identifier)
{
    char identifier_s[TEXT_SIZE];
    engine_log(env, "MainActivity.NativeGetLocalizedString(%s)", text_of(env, identifier, identifier_s));
    return identifier;
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MainActivity_NativeRefreshStartServiceToken(JNIEnv *env, jobject self)
{
    engine_log(env, "MainActivity.NativeRefreshStartServiceToken()");
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MainActivity_HandleUrl(JNIEnv *env, jobject self, jstring strUrl)
{
    char strUrl_s[TEXT_SIZE];
    engine_log(env, "MainActivity.HandleUrl(%s)", text_of(env, strUrl, strUrl_s));
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MainActivity_ReceivedNotification(JNIEnv *env, jobject self, jstring channelId, jstring notificationTime, jstring startTime, jstring appReminderIndex, jstring appUIMessage)
{
    char channelId_s[TEXT_SIZE];
    char notificationTime_s[TEXT_SIZE];
    char startTime_s[TEXT_SIZE];
    char appReminderIndex_s[TEXT_SIZE];
    char appUIMessage_s[TEXT_SIZE];
    engine_log(env, "MainActivity.ReceivedNotification(%s, %s, %s, %s, %s)", text_of(env, channelId, channelId_s), text_of(env, notificationTime, notificationTime_s), text_of(env, startTime, startTime_s), text_of(env, appReminderIndex, appReminderIndex_s), text_of(env, appUIMessage, appUIMessage_s));
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_MediaAppApplication_NativeOnCreate(JNIEnv *env, jobject self, jint windowWidth, jint windowHeight, jobject assets)
{
    char assets_s[TEXT_SIZE];
    engine_log(env, "MediaAppApplication.NativeOnCreate(%d, %d, %s)", windowWidth, windowHeight, object_text(env, assets, assets_s));
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_OnesignalWrapper_OnNotificationReceived(JNIEnv *env, jobject self, jlong cppPointer, jstring data)
{
    char data_s[TEXT_SIZE];
    engine_log(env, "OnesignalWrapper.OnNotificationReceived(%lld, %s)", (long long)cppPointer, text_of(env, data, data_s));
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_SystemSettingsWindowActivity_onSave(JNIEnv *env, jobject self, jstring server, jstring websocketServer, jstring websocketPort)
{
    char server_s[TEXT_SIZE];
    char websocketServer_s[TEXT_SIZE];
    char websocketPort_s[TEXT_SIZE];
    engine_log(env, "SystemSettingsWindowActivity.onSave(%s, %s, %s)", text_of(env, server, server_s), text_of(env, websocketServer, websocketServer_s), text_of(env, websocketPort, websocketPort_s));
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_VideoPlayerWithExoPlayer_OnBufferChanged(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithExoPlayer.OnBufferChanged(%lld)", (long long)cppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_VideoPlayerWithExoPlayer_OnCompletion(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithExoPlayer.OnCompletion(%lld)", (long long)cppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_VideoPlayerWithExoPlayer_OnError(JNIEnv *env, jobject self, jlong cppPointer, jint what, jint extra)
{
    engine_log(env, "VideoPlayerWithExoPlayer.OnError(%lld, %d, %d)", (long long)cppPointer, what, extra);
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_VideoPlayerWithExoPlayer_OnMediaPlayerReleased(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithExoPlayer.OnMediaPlayerReleased(%lld)", (long long)cppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_VideoPlayerWithExoPlayer_OnPrepared(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithExoPlayer.OnPrepared(%lld)", (long long)cppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_VideoPlayerWithExoPlayer_OnSeekComplete(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithExoPlayer.OnSeekComplete(%lld)", (long long)cppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_mediaapp_VideoPlayerWithExoPlayer_OnVideoSizeChanged(JNIEnv *env, jobject self, jlong cppPointer, jint width, jint height)
{
    engine_log(env, "VideoPlayerWithExoPlayer.OnVideoSizeChanged(%lld, %d, %d)", (long long)cppPointer, width, height);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_AlertWindow_OnButtonClicked(JNIEnv *env, jobject self, jlong ptr, jint buttonId)
{
    engine_log(env, "AlertWindow.OnButtonClicked(%lld, %d)", (long long)ptr, buttonId);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_MailComposer_OnMailComposingFinished(JNIEnv *env, jobject self, jlong mCppPointer)
{
    engine_log(env, "MailComposer.OnMailComposingFinished(%lld)", (long long)mCppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_MyWebView_onFinishLoadingNative(JNIEnv *env, jobject self)
{
    engine_log(env, "MyWebView.onFinishLoadingNative()");
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_TextInput_onFocusChangeNative(JNIEnv *env, jobject self, jboolean pHasFocus)
{
    engine_log(env, "TextInput.onFocusChangeNative(%s)", pHasFocus ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_TextInput_onEnterKeyNative(JNIEnv *env, jobject self)
{
    engine_log(env, "TextInput.onEnterKeyNative()");
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_TextInput_onKeyboardBackNative(JNIEnv *env, jobject self)
{
    engine_log(env, "TextInput.onKeyboardBackNative()");
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_TextInput_onAfterTextChangedNative(JNIEnv *env, jobject self)
{
    engine_log(env, "TextInput.onAfterTextChangedNative()");
}

JNIEXPORT jstring JNICALL Java_com_belnevel_symphony_TextInput_onFormatTextNative(JNIEnv *env, jobject self, jstring pText)
{
    char pText_s[TEXT_SIZE];
    engine_log(env, "TextInput.onFormatTextNative(%s)", text_of(env, pText, pText_s));
    return NULL;
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithSurface_OnPrepared(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithSurface.OnPrepared(%lld)", (long long)cppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithSurface_OnError(JNIEnv *env, jobject self, jlong cppPointer, jint what, jint extra)
{
    engine_log(env, "VideoPlayerWithSurface.OnError(%lld, %d, %d)", (long long)cppPointer, what, extra);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithSurface_OnCompletion(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithSurface.OnCompletion(%lld)", (long long)cppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithSurface_OnSeekComplete(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithSurface.OnSeekComplete(%lld)", (long long)cppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithSurface_OnMediaPlayerReleased(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithSurface.OnMediaPlayerReleased(%lld)", (long long)cppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithSurface_OnBufferChanged(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithSurface.OnBufferChanged(%lld)", (long long)cppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithSurface_OnVideoSizeChanged(JNIEnv *env, jobject self, jlong cppPointer, jint width, jint height)
{
    engine_log(env, "VideoPlayerWithSurface.OnVideoSizeChanged(%lld, %d, %d)", (long long)cppPointer, width, height);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithTextureView_OnPrepared(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithTextureView.OnPrepared(%lld)", (long long)cppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithTextureView_OnError(JNIEnv *env, jobject self, jlong cppPointer, jint what, jint extra)
{
    engine_log(env, "VideoPlayerWithTextureView.OnError(%lld, %d, %d)", (long long)cppPointer, what, extra);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithTextureView_OnCompletion(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithTextureView.OnCompletion(%lld)", (long long)cppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithTextureView_OnSeekComplete(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithTextureView.OnSeekComplete(%lld)", (long long)cppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithTextureView_OnMediaPlayerReleased(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithTextureView.OnMediaPlayerReleased(%lld)", (long long)cppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithTextureView_OnBufferChanged(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithTextureView.OnBufferChanged(%lld)", (long long)cppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithTextureView_OnVideoSizeChanged(JNIEnv *env, jobject self, jlong cppPointer, jint width, jint height)
{
    engine_log(env, "VideoPlayerWithTextureView.OnVideoSizeChanged(%lld, %d, %d)", (long long)cppPointer, width, height);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithView_OnSeekComplete(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithView.OnSeekComplete(%lld)", (long long)cppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithView_OnBufferChanged(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithView.OnBufferChanged(%lld)", (long long)cppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithView_OnPrepared(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithView.OnPrepared(%lld)", (long long)cppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithView_OnCompletion(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithView.OnCompletion(%lld)", (long long)cppPointer);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithView_OnError(JNIEnv *env, jobject self, jlong cppPointer, jint what, jint extra)
{
    engine_log(env, "VideoPlayerWithView.OnError(%lld, %d, %d)", (long long)cppPointer, what, extra);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithView_OnVideoSizeChanged(JNIEnv *env, jobject self, jlong cppPointer, jint width, jint height)
{
    engine_log(env, "VideoPlayerWithView.OnVideoSizeChanged(%lld, %d, %d)", (long long)cppPointer, width, height);
}

JNIEXPORT void JNICALL Java_com_belnevel_symphony_VideoPlayerWithView_OnMediaPlayerReleased(JNIEnv *env, jobject self, jlong cppPointer)
{
    engine_log(env, "VideoPlayerWithView.OnMediaPlayerReleased(%lld)", (long long)cppPointer);
}

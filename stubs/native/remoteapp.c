/*
 * Stand-in for the native device layer behind the app's `native JNI_*` methods (no library of the
 * real layer is in the tree). Discovery finds no device; every command answers as a device that is
 * not there would: null, 0, false or nothing. Written by stubs/native/gen-stubs.py.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_BdManagerImpl_JNI_1bdCommand(JNIEnv *env, jobject self, jstring a0, jstring a1, jboolean a2) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_BdManagerImpl_JNI_1play(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_BdManagerImpl_JNI_1pause(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_BdManagerImpl_JNI_1stop(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_BdManagerImpl_JNI_1skip(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_BdManagerImpl_JNI_1cursor(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_BdManagerImpl_JNI_1menuOnOff(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_BdManagerImpl_JNI_1enter(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_BdManagerImpl_JNI_1audio(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_BdManagerImpl_JNI_1subTitle(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_BdManagerImpl_JNI_1power(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_BdManagerImpl_JNI_1openClose(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdManagerImpl_JNI_1startStateMonitoring(JNIEnv *env, jobject self, jstring a0, jobject a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdManagerImpl_JNI_1endStateMonitoring(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_CdManagerImpl_JNI_1getPlayStatus(JNIEnv *env, jobject self, jstring a0) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdManagerImpl_JNI_1play(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdManagerImpl_JNI_1pause(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdManagerImpl_JNI_1stop(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdManagerImpl_JNI_1skip(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdManagerImpl_JNI_1repeat(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdManagerImpl_JNI_1random(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdManagerImpl_JNI_1openClose(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdManagerImpl_JNI_1power(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdManagerImpl_JNI_1powerOnOff(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdRManagerImpl_JNI_1startStateMonitoring(JNIEnv *env, jobject self, jstring a0, jobject a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdRManagerImpl_JNI_1endStateMonitoring(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_CdRManagerImpl_JNI_1getCdRStatus(JNIEnv *env, jobject self, jstring a0) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdRManagerImpl_JNI_1play(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdRManagerImpl_JNI_1pause(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdRManagerImpl_JNI_1stop(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdRManagerImpl_JNI_1skip(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdRManagerImpl_JNI_1manualSearch(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdRManagerImpl_JNI_1enter(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdRManagerImpl_JNI_1repeat(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdRManagerImpl_JNI_1random(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_CdRManagerImpl_JNI_1folder(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT jobjectArray JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1getServerList(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1setContent(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2) {
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1play(JNIEnv *env, jobject self, jstring a0) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1pause(JNIEnv *env, jobject self, jstring a0) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1stop(JNIEnv *env, jobject self, jstring a0) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1next(JNIEnv *env, jobject self, jstring a0) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1previous(JNIEnv *env, jobject self, jstring a0) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1seek(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1setVolume(JNIEnv *env, jobject self, jstring a0, jint a1, jstring a2, jboolean a3) {
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1setMute(JNIEnv *env, jobject self, jstring a0, jint a1, jboolean a2, jboolean a3) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1startStateMonitoring(JNIEnv *env, jobject self, jstring a0, jobject a1, jboolean a2) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1resumeStateMonitoring(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1pauseStateMonitoring(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1endStateMonitoring(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1addServerNotifyListener(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1removeServerNotifyListener(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1getContentPlayerStatus(JNIEnv *env, jobject self, jstring a0, jint a1, jboolean a2, jboolean a3) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1getContent(JNIEnv *env, jobject self, jstring a0, jstring a1, jboolean a2) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1getContentList(JNIEnv *env, jobject self, jstring a0, jstring a1, jint a2, jint a3, jstring a4) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1favorites(JNIEnv *env, jobject self, jstring a0) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1requeatPlayPosition(JNIEnv *env, jobject self, jboolean a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1refreshDmsInfoList(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1searchContentList(JNIEnv *env, jobject self, jstring a0, jstring a1, jint a2, jint a3, jstring a4, jstring a5, jint a6) {
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1setPlayZone(JNIEnv *env, jobject self, jstring a0, jstring a1) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1getZoneLiteStatus(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1setNextContent(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_ContentPlayerManagerImpl_JNI_1setClearNextContent(JNIEnv *env, jobject self, jstring a0) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DirectCommandManagerImpl_JNI_1sendDirectCommand(JNIEnv *env, jobject self, jstring a0, jstring a1) {
    return;
}

JNIEXPORT jobjectArray JNICALL Java_com_zendanor_remoteapp_service_DlnaManagerService_JNI_1getRendererList(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_DlnaManagerService_JNI_1getRendererByIp(JNIEnv *env, jobject self, jstring a0) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_DlnaManagerService_JNI_1getRendererByUdn(JNIEnv *env, jobject self, jstring a0) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_DlnaManagerService_JNI_1getRendererDetail(JNIEnv *env, jobject self, jstring a0) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_DlnaManagerService_JNI_1reloadRendererDetail(JNIEnv *env, jobject self, jstring a0) {
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_zendanor_remoteapp_service_DlnaManagerService_JNI_1checkDeviceDescription(JNIEnv *env, jobject self, jstring a0, jstring a1) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DlnaManagerService_JNI_1resume(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DlnaManagerService_JNI_1pause(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_DlnaManagerService_JNI_1start(JNIEnv *env, jobject self, jobject a0) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DlnaManagerService_JNI_1stop(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DlnaManagerService_JNI_1searchDevice(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DlnaManagerService_JNI_1searchDeviceDMS(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_DlnaManagerService_JNI_1restart(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DlnaManagerService_JNI_1setIpaddressInfo(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DlnaManagerService_JNI_1removeDevice(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DockManagerImpl_JNI_1startStateMonitoring(JNIEnv *env, jobject self, jstring a0, jobject a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DockManagerImpl_JNI_1endStateMonitoring(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_DockManagerImpl_JNI_1getDockStatus(JNIEnv *env, jobject self, jstring a0) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DockManagerImpl_JNI_1playPause(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DockManagerImpl_JNI_1stop(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DockManagerImpl_JNI_1skip(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DockManagerImpl_JNI_1cursor(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DockManagerImpl_JNI_1repeat(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DockManagerImpl_JNI_1shuffle(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DockManagerImpl_JNI_1switchMode(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DockManagerImpl_JNI_1switchBrowseRemote(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DockManagerImpl_JNI_1menuOnOff(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_DockManagerImpl_JNI_1page(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1startStateMonitoring(JNIEnv *env, jobject self, jstring a0, jint a1, jboolean a2, jboolean a3, jboolean a4, jobject a5) {
    return;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1getZoneStatus(JNIEnv *env, jobject self, jstring a0, jint a1, jboolean a2, jboolean a3, jboolean a4, jboolean a5) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1getZoneLiteStatus(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1endStateMonitoring(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setMonitoringZone(JNIEnv *env, jobject self, jintArray a0) {
    return;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setPower(JNIEnv *env, jobject self, jstring a0, jint a1, jint a2) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setAllZonePower(JNIEnv *env, jobject self, jstring a0, jboolean a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setPowerforAllZone(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setVolume(JNIEnv *env, jobject self, jstring a0, jint a1, jstring a2) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setFineTuneVolume(JNIEnv *env, jobject self, jstring a0, jint a1, jint a2) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setMaxVolume(JNIEnv *env, jobject self, jstring a0, jstring a1) {
    return;
}

JNIEXPORT jboolean JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setMute(JNIEnv *env, jobject self, jstring a0, jint a1, jboolean a2) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setAllZoneMute(JNIEnv *env, jobject self, jstring a0, jboolean a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setInputFunction(JNIEnv *env, jobject self, jstring a0, jint a1, jstring a2) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setRestorer(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1getRestorer(JNIEnv *env, jobject self, jstring a0) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setSurround(JNIEnv *env, jobject self, jstring a0, jstring a1) {
    return;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setSleepTimer(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setAllZoneSleepTimer(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setClockAdjust(JNIEnv *env, jobject self, jstring a0, jstring a1) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setDigitalOut(JNIEnv *env, jobject self, jstring a0, jboolean a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setMdax(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1editFriendlyName(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2) {
    return;
}

JNIEXPORT jstring JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1editZoneName(JNIEnv *env, jobject self, jstring a0, jint a1, jstring a2) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setFavoriteStation(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setFavoriteStationMemory(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1callQuickSelect(JNIEnv *env, jobject self, jstring a0, jint a1, jint a2) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1callQuickSelectPost(JNIEnv *env, jobject self, jstring a0, jint a1, jint a2) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1callClock(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1cursor(JNIEnv *env, jobject self, jstring a0, jint a1, jboolean a2) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1netPreset(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1netPresetMemory(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1netUsbHome(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1netUsbLeft(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1getAlarmStatus(JNIEnv *env, jobject self, jstring a0, jint a1, jint a2) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1instaPrevue(JNIEnv *env, jobject self, jstring a0) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1callFavorite(JNIEnv *env, jobject self, jstring a0, jstring a1) {
    return;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1getSourceListStatus(JNIEnv *env, jobject self, jstring a0) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1getSleepTimerStatus(JNIEnv *env, jobject self, jstring a0) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1getAllZoneSleepTimerStatus(JNIEnv *env, jobject self, jstring a0) {
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1getFavoriteStatus(JNIEnv *env, jobject self, jstring a0) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1getSystemFavoriteList(JNIEnv *env, jobject self, jstring a0) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setNetworkStandby(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1getNetworkStandbyStatus(JNIEnv *env, jobject self, jstring a0) {
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1getNetworkStatus(JNIEnv *env, jobject self, jstring a0) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1getAudioOut(JNIEnv *env, jobject self, jstring a0) {
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1getAudioFilterStatus(JNIEnv *env, jobject self, jstring a0) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1getDeletedSource(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1getDeletedNetworkSource(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1getAvailableSystemFavoriteNo(JNIEnv *env, jobject self, jstring a0) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1getDialogEnhancerStatus(JNIEnv *env, jobject self, jstring a0) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setAmplifierPower(JNIEnv *env, jobject self, jstring a0, jboolean a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setAmplifierInput(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setAmplifierMute(JNIEnv *env, jobject self, jstring a0, jboolean a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setAmplifierVolume(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setAddToSystemFavorite(JNIEnv *env, jobject self, jstring a0, jstring a1) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setDeleteSystemFavorite(JNIEnv *env, jobject self, jstring a0, jstring a1) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setAlarm(JNIEnv *env, jobject self, jstring a0, jint a1, jint a2, jint a3, jstring a4, jstring a5, jstring a6, jstring a7, jstring a8) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setAudioFilter(JNIEnv *env, jobject self, jstring a0, jint a1, jint a2) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_HomeManagerImpl_JNI_1setDialogEnhancer(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1startStateMonitoring(JNIEnv *env, jobject self, jstring a0, jobject a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1endStateMonitoring(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1getNetworkStatus(JNIEnv *env, jobject self, jstring a0) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1getUsbPortStatus(JNIEnv *env, jobject self, jstring a0) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1setChangeUsbPort(JNIEnv *env, jobject self, jstring a0) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1getSpotifyAccEnter(JNIEnv *env, jobject self, jstring a0) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1toggleIPodOperationMode(JNIEnv *env, jobject self, jstring a0) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1favorites(JNIEnv *env, jobject self, jstring a0) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1playPause(JNIEnv *env, jobject self, jstring a0, jboolean a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1play(JNIEnv *env, jobject self, jstring a0, jboolean a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1pause(JNIEnv *env, jobject self, jstring a0, jboolean a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1stop(JNIEnv *env, jobject self, jstring a0, jboolean a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1skip(JNIEnv *env, jobject self, jstring a0, jint a1, jboolean a2) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1repeat(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1shuffle(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1cursor(JNIEnv *env, jobject self, jstring a0, jint a1, jboolean a2) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1page(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1home(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1textSearchStart(JNIEnv *env, jobject self, jstring a0) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1searchByCharacter(JNIEnv *env, jobject self, jstring a0, jstring a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1setvTunerPlay(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2, jstring a3) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1sendPopupOkCancel(JNIEnv *env, jobject self, jstring a0, jboolean a1, jstring a2, jstring a3) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1setGoToPlayView(JNIEnv *env, jobject self, jstring a0, jboolean a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1fwdRwd(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1startBrowseScrollMonitoring(JNIEnv *env, jobject self, jstring a0, jstring a1, jint a2) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1endBrowseScrollMonitoring(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1setScrollPosition(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_NetUsbManagerImpl_JNI_1sendDirectCommand(JNIEnv *env, jobject self, jstring a0, jstring a1) {
    return;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_SpeakerABManagerImpl_JNI_1getSpeakerABStatus(JNIEnv *env, jobject self, jstring a0) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_SpeakerABManagerImpl_JNI_1startStateMonitoring(JNIEnv *env, jobject self, jstring a0, jobject a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_SpeakerABManagerImpl_JNI_1endStateMonitoring(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_SpeakerABManagerImpl_JNI_1setSpeakerAB(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_ToneManagerImpl_JNI_1startStateMonitoring(JNIEnv *env, jobject self, jstring a0, jobject a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_ToneManagerImpl_JNI_1endStateMonitoring(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_ToneManagerImpl_JNI_1getToneStatus(JNIEnv *env, jobject self, jstring a0) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_ToneManagerImpl_JNI_1setSuperDynamicBass(JNIEnv *env, jobject self, jstring a0, jboolean a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_ToneManagerImpl_JNI_1setBass(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_ToneManagerImpl_JNI_1setTreble(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_ToneManagerImpl_JNI_1setBalance(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_ToneManagerImpl_JNI_1setSourceDirect(JNIEnv *env, jobject self, jstring a0, jboolean a1) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_TunerManagerImpl_JNI_1startStateMonitoring(JNIEnv *env, jobject self, jstring a0, jobject a1, jint a2, jboolean a3) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_TunerManagerImpl_JNI_1endStateMonitoring(JNIEnv *env, jobject self) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_TunerManagerImpl_JNI_1switchMode(JNIEnv *env, jobject self, jstring a0, jint a1, jint a2, jint a3) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_TunerManagerImpl_JNI_1presetChannel(JNIEnv *env, jobject self, jstring a0, jint a1, jint a2, jint a3) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_TunerManagerImpl_JNI_1tuning(JNIEnv *env, jobject self, jstring a0, jint a1, jint a2, jint a3, jboolean a4) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_TunerManagerImpl_JNI_1presetCall(JNIEnv *env, jobject self, jstring a0, jint a1, jstring a2, jint a3) {
    return;
}

JNIEXPORT void JNICALL Java_com_zendanor_remoteapp_service_TunerManagerImpl_JNI_1hdMultiCastChannel(JNIEnv *env, jobject self, jstring a0, jint a1, jint a2, jboolean a3) {
    return;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_TunerManagerImpl_JNI_1getTunerStatus(JNIEnv *env, jobject self, jstring a0) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_TunerManagerImpl_JNI_1getTunerStatusDab(JNIEnv *env, jobject self, jstring a0) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_TunerManagerImpl_JNI_1getTunerPresetList(JNIEnv *env, jobject self, jstring a0, jint a1) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_TunerManagerImpl_JNI_1getTunerXmStatus(JNIEnv *env, jobject self, jstring a0) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_TunerManagerImpl_JNI_1getTunerHdRadioStatus(JNIEnv *env, jobject self, jstring a0) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_zendanor_remoteapp_service_TunerManagerImpl_JNI_1getTunerSiriusStatus(JNIEnv *env, jobject self, jstring a0) {
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_zendanor_remoteapp_service_TunerManagerImpl_JNI_1setFreqDirect(JNIEnv *env, jobject self, jstring a0, jstring a1) {
    return JNI_FALSE;
}

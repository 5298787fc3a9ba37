/*
 * Stand-in for the Tencent GCloudVoice SDK's callback interface (see GCloudVoiceEngine).
 */
package com.tencent.gcloud.voice;

public interface IGCloudVoiceNotify {
    void OnJoinRoom(int code, String roomName, int memberID);

    void OnQuitRoom(int code, String roomName);

    void OnRoomMemberVoice(String roomName, int memberID, int status);

    void OnStatusUpdate(int status, String roomName, int memberID);
}

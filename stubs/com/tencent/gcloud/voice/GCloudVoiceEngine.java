/*
 * Stand-in for the Tencent GCloudVoice SDK (com.tencent.gcloud.voice), which no registry serves.
 * A real-time voice service is not rebuilt here: no sound is carried. It keeps which rooms this
 * client has joined, where its microphone goes and whether mic and speaker are open, and answers
 * joins and leaves through its notify on the next Poll(), with the SDK's completion and error codes.
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GCloudVoiceEngine {
    public static final int GV_ON_JOINROOM_SUCC = 1;
    public static final int GV_ON_QUITROOM_SUCC = 6;
    public static final int GCLOUD_VOICE_SUCC = 0;
    public static final int GCLOUD_VOICE_REALTIME_STATE_ERR = 8193;
    public static final int GCLOUD_VOICE_QUIT_ROOMNAME_ERR = 8195;
    public static final int GCLOUD_VOICE_JOIN_ROOMNAME_ERR = 8197;

    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

    private IGCloudVoiceNotify notify;
    /** joined room name -> this client's member id in it */
    private final Map<String, Integer> rooms = new LinkedHashMap<>();
    private final List<Runnable> pending = new ArrayList<>();
    private int nextMemberId = 1;
    private String micRoom;
    private boolean micOpen;
    private boolean speakerOpen;

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    public int init(Context context, Activity activity) {
        return GCLOUD_VOICE_SUCC;
    }

    public synchronized int SetNotify(IGCloudVoiceNotify notify) {
        this.notify = notify;
        return GCLOUD_VOICE_SUCC;
    }

    /** Delivers the answers to earlier requests through the notify. */
    public int Poll() {
        List<Runnable> due;
        synchronized (this) {
            due = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable event : due) {
            event.run();
        }
        return GCLOUD_VOICE_SUCC;
    }

    public synchronized int JoinTeamRoom(final String roomName, int msTimeout) {
        if (rooms.containsKey(roomName)) {
            return GCLOUD_VOICE_JOIN_ROOMNAME_ERR;
        }
        final int memberId = nextMemberId++;
        rooms.put(roomName, memberId);
        final IGCloudVoiceNotify target = notify;
        pending.add(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.OnJoinRoom(GV_ON_JOINROOM_SUCC, roomName, memberId);
                }
            }
        });
        return GCLOUD_VOICE_SUCC;
    }

    public synchronized int QuitRoom(final String roomName, int msTimeout) {
        if (rooms.remove(roomName) == null) {
            return GCLOUD_VOICE_QUIT_ROOMNAME_ERR;
        }
        if (roomName.equals(micRoom)) {
            micRoom = null;
        }
        if (rooms.isEmpty()) {
            micOpen = false;
            speakerOpen = false;
        }
        final IGCloudVoiceNotify target = notify;
        pending.add(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.OnQuitRoom(GV_ON_QUITROOM_SUCC, roomName);
                }
            }
        });
        return GCLOUD_VOICE_SUCC;
    }

    /** Routes the microphone to one of the joined rooms (or away from it). */
    public synchronized int EnableRoomMicrophone(String roomName, boolean enable) {
        if (!rooms.containsKey(roomName)) {
            return GCLOUD_VOICE_REALTIME_STATE_ERR;
        }
        if (enable) {
            micRoom = roomName;
        } else if (roomName.equals(micRoom)) {
            micRoom = null;
        }
        return GCLOUD_VOICE_SUCC;
    }

    public synchronized int OpenMic() {
        if (rooms.isEmpty()) {
            return GCLOUD_VOICE_REALTIME_STATE_ERR;
        }
        micOpen = true;
        return GCLOUD_VOICE_SUCC;
    }

    public synchronized int CloseMic() {
        if (rooms.isEmpty()) {
            return GCLOUD_VOICE_REALTIME_STATE_ERR;
        }
        micOpen = false;
        return GCLOUD_VOICE_SUCC;
    }

    public synchronized int OpenSpeaker() {
        if (rooms.isEmpty()) {
            return GCLOUD_VOICE_REALTIME_STATE_ERR;
        }
        speakerOpen = true;
        return GCLOUD_VOICE_SUCC;
    }

    public synchronized int CloseSpeaker() {
        if (rooms.isEmpty()) {
            return GCLOUD_VOICE_REALTIME_STATE_ERR;
        }
        speakerOpen = false;
        return GCLOUD_VOICE_SUCC;
    }
}

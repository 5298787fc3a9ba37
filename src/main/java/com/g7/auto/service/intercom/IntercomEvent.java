/*
 * Turns push-to-talk key strings into KEY_PTT_UP or KEY_PTT_DOWN codes posted on the RxBus
 * "KEY_EVENT" topic, for subscribers such as the voice service.
 */
package com.g7.auto.service.intercom;

import com.g7.auto.base.RxBus;
import com.g7.auto.util.Logger;
import com.g7.auto.util.VoiceUtils;
import com.tencent.gcloud.voice.GCloudVoiceEngine;

public class IntercomEvent {
    private static final String TAG = "intercom";
    private static final String PTT_KEY_UP = "PTT_UP";
    private static final String PTT_KEY_DOWN = "PTT_DOWN";


    public static void parseEvent(String event, GCloudVoiceEngine connection) {
        // The match is exact and case-sensitive; any other string posts nothing.
        switch (event) {
            case PTT_KEY_UP:
                Logger.d(TAG, PTT_KEY_UP);
                RxBus.getInstance().post("KEY_EVENT", VoiceUtils.KEY_PTT_UP);
                break;
            case PTT_KEY_DOWN:
                Logger.d(TAG, PTT_KEY_DOWN);
                RxBus.getInstance().post("KEY_EVENT", VoiceUtils.KEY_PTT_DOWN);
                break;
        }
    }
}

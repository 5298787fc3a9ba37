/*
 * Stand-in for the MPush Android client (com.mpush.android.MPush), which no registry serves.
 * A push service is not rebuilt here: this keeps the account the app binds and the ids it acks,
 * and connects to nothing. Pushes reach the app as the broadcasts MPush sends
 * (com.mpush.MESSAGE_RECEIVED and the others G7AutoVoiceReceiver handles).
 */
package com.mpush.android;

import java.util.ArrayList;
import java.util.List;

public final class MPush {
    public static final MPush I = new MPush();

    private String account;
    private boolean running = true;
    private final List<Integer> acked = new ArrayList<>();

    private MPush() {
    }

    public void bindAccount(String userId, String tags) {
        account = userId;
        running = true;
    }

    public void ack(int messageId) {
        acked.add(messageId);
    }

    public void checkConnection() {
        running = true;
    }

    public void stopPush() {
        running = false;
    }
}

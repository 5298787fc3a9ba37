/*
 * Listens for incoming Bluetooth RFCOMM connections on a fixed service UUID and passes each
 * accepted socket to a ConnectionReceiver. start() cancels any current AcceptThread and launches a
 * new one, whose constructor opens an insecure or secure server socket depending on the
 * authentication flag. The thread then loops on accept() until accepting fails. stop() closes the
 * server socket, which makes the blocking accept() throw and end the loop. Changing the flag
 * restarts listening so the new socket mode takes effect.
 */
package com.g7.auto.service.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import com.g7.auto.util.Logger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class BTConnectionListener {
    private static final String		TAG = "btdev";

    private BluetoothAdapter 		mAdapter = BluetoothAdapter.getDefaultAdapter();

    private ConnectionReceiver 		mReceiver;
    private AcceptThread 			mThread;
    /**
     * When false on API 10 or later, the unauthenticated (insecure) RFCOMM socket is used;
     * otherwise the secure one.
     */
    private boolean					mAuthenticated;

    public BTConnectionListener() {}

    protected BTConnectionListener(final ConnectionReceiver receiver, boolean auth) {
        mReceiver = receiver;
        mAuthenticated = auth;
    }

    /**
     * Cancelling closes the previous thread's server socket so its accept loop ends; the old
     * thread is not joined before the new one starts.
     */
    void start() {
        if (mThread != null) {
            mThread.cancel();
        }
        mThread = new AcceptThread();
        mThread.start();
    }

    void stop() {
        if (mThread != null) {
            mThread.cancel();
        }
    }

    /**
     * Restarts only when the value changes, because the socket mode is fixed when an AcceptThread
     * is constructed.
     */
    void setLinkKeyNeedAuthenticated(boolean authenticated) {
        if (mAuthenticated != authenticated) {
            mAuthenticated = authenticated;
            stop();
            start();
        }
    }

    protected interface ConnectionReceiver {
        public void onConnectionEstablished(BluetoothSocket socket);
    }

    private class AcceptThread extends Thread {
        private final BluetoothServerSocket mmServerSocket;
        private volatile boolean running = true;

        protected AcceptThread() {
            BluetoothServerSocket tmp = null;
            try {
                // Below API 10 the secure socket is opened even when mAuthenticated is false.
                if (!mAuthenticated && Build.VERSION.SDK_INT >= 10) {
                    tmp = listenUsingInsecureRfcommWithServiceRecord("G7-SERVER", BTConstants.SERVICE_UUID);
                    Log.i(TAG, "insecure rfcomm " + tmp);
                } else {
                    tmp = mAdapter.listenUsingRfcommWithServiceRecord("G7-SERVER", BTConstants.SERVICE_UUID);
                    Log.i(TAG, "secure rfcomm " + tmp);
                }


            } catch (IOException e) {
                Log.e(TAG, "Connection listen failed", e);
            }

            // Null if opening failed, in which case run() returns at once.
            mmServerSocket = tmp;
        }

        @Override
        public void run() {
            setName("AcceptThread");

            BluetoothSocket socket;
            while (running) {
                try {
                    if (null == mmServerSocket) {
                        return;
                    }
                    Logger.d(TAG, "BTConnectionListener --> mmServerSocket.accept() start");
                    // Blocks until a client connects or cancel() closes the socket, which throws
                    // IOException and breaks the loop.
                    socket = mmServerSocket.accept();
                    Logger.d(TAG, "BTConnectionListener --> mmServerSocket.accept() in");
                } catch (IOException e) {
                    Log.i(TAG, "accept failed");
                    break;
                }

                if (null != socket) {
                    // The callback runs on this accept thread, so the next client is not accepted
                    // until it returns.
                    mReceiver.onConnectionEstablished(socket);
                }
            }
        }

        void cancel() {
            try {
                if (null != mmServerSocket) {
                    mmServerSocket.close();
                }
            } catch (IOException e) {}
        }

        // Looked up by reflection since the insecure variant is missing on older API levels
        private BluetoothServerSocket listenUsingInsecureRfcommWithServiceRecord(String name, UUID uuid) {
            BluetoothServerSocket bss = null;
            try {
                // Any reflection failure is printed and leaves bss null, giving the thread no
                // server socket.
                Method method = BluetoothAdapter.class.getMethod("listenUsingInsecureRfcommWithServiceRecord", String.class, UUID.class);
                bss = (BluetoothServerSocket)method.invoke(mAdapter, name, uuid);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return bss;
        }
    }
}

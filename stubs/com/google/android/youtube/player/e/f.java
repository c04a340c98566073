// Stand-in part of the YouTube Android Player API, which no registry here serves: the embedded
// player that the service makes, as n calls it.
package com.google.android.youtube.player.e;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;

public interface f {
    /** The player's view, wrapped. */
    q b() throws RemoteException;

    void a(Configuration newConfig) throws RemoteException;

    void a(String videoId, int timeMillis) throws RemoteException;

    void a(boolean fullscreen) throws RemoteException;

    boolean a(int keyCode, KeyEvent event) throws RemoteException;

    /** Restores what c() saved; false when the bundle holds no player state. */
    boolean a(Bundle state) throws RemoteException;

    void b(boolean autoplay) throws RemoteException;

    boolean b(int keyCode, KeyEvent event) throws RemoteException;

    Bundle c() throws RemoteException;

    void d() throws RemoteException;

    void e() throws RemoteException;

    void f() throws RemoteException;

    void g() throws RemoteException;

    void h() throws RemoteException;

    void i() throws RemoteException;
}

// Stand-in for vivo push's action callback (com.vivo.push.IPushActionListener), written from
// push.PushManager (turnOnPush): the state the action ended in, 0 = success.
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}

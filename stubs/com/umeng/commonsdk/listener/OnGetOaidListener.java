// Stand-in for Umeng's OAID callback (com.umeng.commonsdk.listener.OnGetOaidListener), written from
// app.support.AppUtils.fetchOaid: receives the device's OAID ("" when there is none).
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {

    void onGetOaid(String oaid);
}

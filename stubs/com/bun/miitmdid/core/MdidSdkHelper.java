// Stand-in for the MSA (miitmdid) OAID SDK entry (com.bun.miitmdid.core.MdidSdkHelper), written
// from DemoHelper: InitSdk(context, logging, listener). The OAID comes from a vendor service on
// Chinese Android ROMs; this device has none, so the stand-in answers plainly that it is not
// supported: it returns 1008612 (device not supported) and tells the listener isSupport = false
// with a supplier whose ids are empty.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public final class MdidSdkHelper {

    /** InitSdk's answer when the device does not support the ids. */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean logging, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public String getOAID() {
                    return "";
                }

                @Override
                public String getVAID() {
                    return "";
                }

                @Override
                public String getAAID() {
                    return "";
                }
            });
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}

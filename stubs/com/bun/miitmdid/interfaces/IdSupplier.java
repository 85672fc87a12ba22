// Stand-in for the MSA (miitmdid) device-id supplier (com.bun.miitmdid.interfaces.IdSupplier),
// written from DemoHelper: the OAID, VAID and AAID of the device.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();

    String getVAID();

    String getAAID();
}

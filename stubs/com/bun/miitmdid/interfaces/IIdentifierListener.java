// Stand-in for the MSA (miitmdid) callback (com.bun.miitmdid.interfaces.IIdentifierListener),
// written from DemoHelper: whether the device supports the ids, and their supplier.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}

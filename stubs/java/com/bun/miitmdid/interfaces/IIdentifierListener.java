// Stand-in for the MSA OAID SDK's com.bun.miitmdid.interfaces.IIdentifierListener (outside code, not served): its result callback.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}

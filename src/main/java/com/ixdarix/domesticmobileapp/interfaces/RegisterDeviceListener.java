/*
 * Single callback that delivers the device id once device registration completes.
 */
package com.ixdarix.domesticmobileapp.interfaces;

public interface RegisterDeviceListener {

    void onRegisterDeviceCompleted(int deviceId);

}

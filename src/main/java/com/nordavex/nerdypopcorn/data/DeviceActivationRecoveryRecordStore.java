/*
 * Storage interface with one read and one write, each for a single DeviceActivationRecoveryRecord.
 */
package com.nordavex.nerdypopcorn.data;

public abstract interface DeviceActivationRecoveryRecordStore
{
  public abstract DeviceActivationRecoveryRecord read();
  
  public abstract void write(DeviceActivationRecoveryRecord record);
}

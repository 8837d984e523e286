/*
 * Immutable row of the device_record table, built by DeviceDB.getDeviceRecords and read only
 * through getters.
 */
package com.quanetia.antarviewpro.model;

public class DeviceRecord {

    private final String uid ;
    private final String devName ;
    private final String userName ;
    private final String password ;
    private final int devState ;

    /**
     * Argument order matches DeviceDB's column order: uid, devname, username, password, devstate.
     */
    public DeviceRecord(String uid, String devName, String userName, String password, int devState) {
        this.uid = uid ;
        this.devName = devName ;
        this.userName = userName ;
        this.password = password ;
        this.devState = devState ;
    }

    public String getUid() { return uid ; }

    public String getDevName() { return devName ; }

    public String getUserName() { return userName ; }

    public String getPassword() { return password ; }

    public int getDevState() { return devState ; }
}

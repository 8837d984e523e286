/*
 * Mutable per-device login values that are written only through setters, which store what they get
 * with no checks; fields keep Java defaults (0, false, null) until set. CloudEyeAPP keeps
 * instances of it in its static mLoginMap, keyed by a string.
 */
package com.quanetia.antarviewpro.model;

public class DeviceLoginInfo {

    private int handle ;
    private int state ;
    private String devname ;
    private String username ;
    private String password ;
    private int natType ;
    private int devType ;
    private int alarmInNum ;
    private int diskNum ;
    private int tryCount ;
    private boolean online ;
    private int errorCode ;
    private int version ;
    private int buildDate ;
    private int upgrade ;

    /**
     * Like every setter below, it overwrites the field with no range or null check, so negative
     * numbers or null strings are kept as given.
     */
    public void setHandle(int handle) { this.handle = handle ; }

    public void setState(int state) { this.state = state ; }

    public void setDevname(String devname) { this.devname = devname ; }

    public void setUsername(String username) { this.username = username ; }

    public void setPassword(String password) { this.password = password ; }

    public void setNatType(int natType) { this.natType = natType ; }

    public void setDevType(int devType) { this.devType = devType ; }

    public void setAlarmInNum(int alarmInNum) { this.alarmInNum = alarmInNum ; }

    public void setDiskNum(int diskNum) { this.diskNum = diskNum ; }

    public void setTryCount(int tryCount) { this.tryCount = tryCount ; }

    public void setOnline(boolean online) { this.online = online ; }

    public void setErrorCode(int errorCode) { this.errorCode = errorCode ; }

    public void setVersion(int version) { this.version = version ; }

    public void setBuildDate(int buildDate) { this.buildDate = buildDate ; }

    public void setUpgrade(int upgrade) { this.upgrade = upgrade ; }
}

package com.huawei.sci;

/**
 * Sixteen capability flags, each false on a new instance until it is set.
 */
public class SciCapqCb$CAP {
    public boolean bIsSuptIm;
    public boolean bIsSuptFt;
    public boolean bIsSuptFTvHTTP;
    public boolean bIsSuptIs;
    public boolean bIsSuptVs;
    public boolean bIsSuptLs;
    public boolean bIsSuptPs;
    public boolean bIsSuptCs;
    public boolean bIsSuptDp;
    public boolean bIsSuptAc;
    public boolean bIsSuptNab;
    public boolean bIsSuptSp;
    public boolean bIsSuptSms;
    public boolean bIsSuptMt;
    public boolean bIsSuptVc;
    public boolean bIsSuptBarCycle;
}

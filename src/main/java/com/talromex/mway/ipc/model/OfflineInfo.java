/*
 * Holds eight string fields describing one offline record: a start time and a duration plus six
 * further string values. It can be built empty and filled through the setters, or filled at once
 * by the all-fields constructor. toString joins the values into one line.
 */
package com.talromex.mway.ipc.model;

/**
 * Package-private: only classes in com.talromex.mway.ipc.model can use it.
 */
class OfflineInfo {
    
    private String StartTime;// 开始时间
  
    private String Duration;// 持续时间
    
    
    private String FR;
    
    private String RTM;
    
    private String PICAlert;
    
    private String VideoAlert;
    
    private String SDRec;
    
    private String  CloundRec;

    public String getStartTime() {
        return StartTime;
    }

    /**
     * The parameters start lower-case and the fields start upper-case, so the unqualified
     * assignment targets the field.
     */
    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getFR() {
        return FR;
    }

    public void setFR(String fR) {
        FR = fR;
    }

    public String getRTM() {
        return RTM;
    }

    public void setRTM(String rTM) {
        RTM = rTM;
    }

    public String getPICAlert() {
        return PICAlert;
    }

    public void setPICAlert(String pICAlert) {
        PICAlert = pICAlert;
    }

    public String getVideoAlert() {
        return VideoAlert;
    }

    public void setVideoAlert(String videoAlert) {
        VideoAlert = videoAlert;
    }

    public String getSDRec() {
        return SDRec;
    }

    public void setSDRec(String sDRec) {
        SDRec = sDRec;
    }

    public String getCloundRec() {
        return CloundRec;
    }

    public void setCloundRec(String cloundRec) {
        CloundRec = cloundRec;
    }

    /**
     * Leaves every field null until its setter is called.
     */
    public OfflineInfo() {
        super();
    }

    /**
     * The arguments map, in order, to the fields in declaration order. Since all are strings,
     * swapping two of them still compiles and silently stores the values in the wrong fields.
     */
    public OfflineInfo(String startTime, String duration, String fR, String rTM, String pICAlert,
            String videoAlert, String sDRec, String cloundRec) {
        super();
        StartTime = startTime;
        Duration = duration;
        FR = fR;
        RTM = rTM;
        PICAlert = pICAlert;
        VideoAlert = videoAlert;
        SDRec = sDRec;
        CloundRec = cloundRec;
    }

	@Override
	public String toString() {
		// Concatenates the values in declaration order with the dash separators as written. Any
		// unset field appears as the text null, since none has a default.
		return StartTime + "-" + Duration + "-" + FR + RTM + "-" + PICAlert + "-" + VideoAlert
				+ "-" + SDRec + "-" + CloundRec;
	}

    
    
}

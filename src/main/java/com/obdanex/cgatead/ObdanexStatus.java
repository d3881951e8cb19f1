package com.obdanex.cgatead;

/**
 * Outcome of an ad data request, as written to the log.
 */
public enum ObdanexStatus {
    LOAD_SUCCESS("Ad data loaded."),
    LOAD_FAILURE("Ad data load failed.");

    private final String msg;

    ObdanexStatus(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Joins with one space: LOAD_SUCCESS with "3 ads." gives "Ad data loaded. 3 ads."
     */
    public String getMsg(String detail) {
        return msg + " " + detail;
    }
}

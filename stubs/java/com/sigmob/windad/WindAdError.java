// Stand-in for the Sigmob ad SDK (com.sigmob.windad): an error with code and message.
package com.sigmob.windad;

public class WindAdError {
    public static final int ERROR_NOT_STARTED = 3001;
    public static final int ERROR_PLACEMENT = 3002;
    public static final int ERROR_NOT_READY = 3003;

    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}

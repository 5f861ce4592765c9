package com.ixdalio.rx.network;

/**
 * The envelope of every model the Java Api classes read: status 0 is success.
 */
public class BaseModel {
    private int status;
    private String message = "";

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

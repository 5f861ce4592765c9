package com.ixdalio.rx.network.app;

import java.io.Serializable;

/**
 * The token the server hands out at config sync; kept in the preferences with the time it was saved.
 */
public class Token implements Serializable {
    private String id;
    private long savetime;

    public String getId() {
        return id;
    }

    public long getSavetime() {
        return savetime;
    }

    public void setSavetime(long savetime) {
        this.savetime = savetime;
    }
}

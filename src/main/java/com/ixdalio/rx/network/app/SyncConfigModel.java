package com.ixdalio.rx.network.app;

import com.ixdalio.rx.network.BaseModel;

/** The config the app syncs at start: the token and the latest version. */
public class SyncConfigModel extends BaseModel {
    private Token token;
    private LatestVersion version;

    public Token getToken() {
        return token;
    }

    public LatestVersion getVersion() {
        return version;
    }
}

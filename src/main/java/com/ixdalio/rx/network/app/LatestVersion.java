package com.ixdalio.rx.network.app;

/**
 * The latest version of the app: build is its number; below min_build an update is forced. desc
 * "un-supported ver_type" means no version is offered.
 */
public class LatestVersion {
    private String desc;
    private int build;
    private String version;
    private int min_build;
    private String download_url;

    public String getDesc() {
        return desc;
    }

    public int getBuild() {
        return build;
    }

    public String getVersion() {
        return version;
    }

    public int getMin_build() {
        return min_build;
    }

    public String getDownload_url() {
        return download_url;
    }
}

package com.ixdalio.rx.network.common;

import com.ixdalio.rx.network.BaseModel;

/** The uploaded file: url is null when nothing was stored. */
public class UploadFileModel extends BaseModel {
    private UrlModel url;

    public UrlModel getUrl() {
        return url;
    }

    public static class UrlModel {
        private String image_url;

        public String getImage_url() {
            return image_url;
        }
    }
}

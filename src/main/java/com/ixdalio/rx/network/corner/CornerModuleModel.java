/*
 * Response model holding the corners as a list of CornerModule entries, each with an id, an image
 * URL and a title, read through getters only.
 */
package com.ixdalio.rx.network.corner;

import com.ixdalio.rx.network.BaseModel;

import java.util.List;

/** The corners a topic can be posted to. */
public class CornerModuleModel extends BaseModel {
    /**
     * Has no initializer or setter, so it is null until filled.
     */
    private List<CornerModule> list;

    public List<CornerModule> getList() {
        return list;
    }

    public static class CornerModule {
        private String id;
        private String image_url;
        private String title;

        public String getId() {
            return id;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getTitle() {
            return title;
        }
    }
}

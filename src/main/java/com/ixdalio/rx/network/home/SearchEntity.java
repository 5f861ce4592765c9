package com.ixdalio.rx.network.home;

/** A course or topic found by the global search; typeTitle is the group the screen shows it in. */
public class SearchEntity {
    private String id;
    private String title;
    private String image;
    private String typeTitle;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }
}

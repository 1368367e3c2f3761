/*
 * One picture entry: id and in come from the response, while base_url, preview_property and
 * thumb_property stay null until an init method of the enclosing list bean fills them.
 */
package com.alnonia.app.bean;

public class PictureDetailBean {

    private int id;
    /**
     * Relative path; init prepends the list's bu to it to form base_url.
     */
    private String in;

    private String base_url;//大图url
    private String thumb_property;
    private String preview_property;


    public String getBase_url() {
        return base_url;
    }

    public String getThumb_property() {
        return thumb_property;
    }

    public String getPreview_property() {
        return preview_property;
    }

    public int getId() {
        return id;
    }

    public String getIn() {
        return in;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public void setThumb_property(String thumb_property) {
        this.thumb_property = thumb_property;
    }

    public void setPreview_property(String preview_property) {
        this.preview_property = preview_property;
    }
}

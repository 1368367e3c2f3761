/*
 * Holds one picture set's card and avatar values as read from the response. It also has URL and
 * suffix fields that are only written through setters.
 */
package com.alnonia.app.bean;

/**
 * One picture set: card and avatar come from the response; the addresses are joined by
 * PictureSetBean.initSetUrl.
 */
public class PictureSetDetailBean {

    private String card;
    private String avatar;

    /**
     * These stay null until the setters run; a response fills only card and avatar.
     */
    private String cardBaseUrl;
    private String cardPreviewUrl;
    private String cardThumbnailUrl;
    private String avatarBaseUrl;
    private String avatarThumbnailUrl;
    private String suffix;

    public String getCard() {
        return card;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setCardBaseUrl(String cardBaseUrl) {
        this.cardBaseUrl = cardBaseUrl;
    }

    public void setCardPreviewUrl(String cardPreviewUrl) {
        this.cardPreviewUrl = cardPreviewUrl;
    }

    public void setCardThumbnailUrl(String cardThumbnailUrl) {
        this.cardThumbnailUrl = cardThumbnailUrl;
    }

    public void setAvatarBaseUrl(String avatarBaseUrl) {
        this.avatarBaseUrl = avatarBaseUrl;
    }

    public void setAvatarThumbnailUrl(String avatarThumbnailUrl) {
        this.avatarThumbnailUrl = avatarThumbnailUrl;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}

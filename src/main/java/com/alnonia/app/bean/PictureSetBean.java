/*
 * Picture set page response that, once initSetUrl runs, gives each entry absolute card and avatar
 * URLs built from the shared bu prefix and the tp, pp and ap suffixes. Unlike the list beans, it
 * declares its own copies of these fields instead of extending BaseRequestListBean, and it has
 * setters for all of them.
 */
package com.alnonia.app.bean;

import java.util.List;

public class PictureSetBean {

    private int len;
    private int tlen;

    private int cp;
    private int mp;
    private String ap;
    private String tp;//缩略图
    private String pp;//预览用
    private String bu;//服务器地址

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public int getCp() {
        return cp;
    }

    public void setCp(int cp) {
        this.cp = cp;
    }

    public int getMp() {
        return mp;
    }

    public void setMp(int mp) {
        this.mp = mp;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public String getAp() {
        return ap;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }

    public String getBu() {
        return bu;
    }

    public void setBu(String bu) {
        this.bu = bu;
    }

    public int getTlen() {
        return tlen;
    }

    public void setTlen(int tlen) {
        this.tlen = tlen;
    }

    private List<PictureSetDetailBean> data;

    public List<PictureSetDetailBean> getData() {
        return data;
    }

    public void setData(List<PictureSetDetailBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Only mp, cp, bu and data are included; len, tlen and the suffix fields are left out.
        sb.append("PictureSetBean mp:[").append(mp).append("] cp:[").append(cp).append("] baseUrl:[").append(bu).append("] data:[");
        sb.append(data.toString()).append("]");
        return sb.toString();
    }

    /**
     * Builds the absolute JSON address of a page without going through Retrofit; page 2 gives a
     * path ending in qqset/set-2.json.
     */
    public static String getUrl(int page) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://static.picture-host.example/content/json/qqset/set-").append(page).append(".json");
        return sb.toString();
    }

    /**
     * Requires non-null data and list. With bu "B", card "c", avatar "a", tp "_t" and ap "_a", the
     * card thumbnail becomes "Bc_t", the avatar base "Ba" and the avatar thumbnail "Ba_a"; the
     * preview suffix is also stored as each item's suffix.
     */
    public static void initSetUrl(PictureSetBean data) {

        String baseUrl = data.getBu();
        String thumbProperty = data.getTp();
        String previewProperty = data.getPp();
        String thumbAvatar = data.getAp();

        List<PictureSetDetailBean> list = data.getData();
        for (PictureSetDetailBean item : list) {
            String card = item.getCard();
            String avatar = item.getAvatar();

            item.setCardBaseUrl(baseUrl + card + previewProperty);
            item.setCardPreviewUrl(baseUrl + card + previewProperty);
            item.setCardThumbnailUrl(baseUrl + card + thumbProperty);
            item.setAvatarBaseUrl(baseUrl + avatar);
            item.setAvatarThumbnailUrl(baseUrl + avatar + thumbAvatar);
            item.setSuffix(previewProperty);
        }
    }


}

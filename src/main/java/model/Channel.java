package model;

/** One station of the feed, as Gson reads it from a category's "cat_list". */
public class Channel {
    /**
     * The field names must match the feed's keys, because Gson maps by field name.
     */
    private String ch_name;
    private String ch_url;
    /** The stream tried when ch_url fails. */
    private String ch_url_2;
    private String ch_image;

    public String getChannelName() {
        return ch_name;
    }

    public String getChannelUrl() {
        return ch_url;
    }

    public String getChannelUrl2() {
        return ch_url_2;
    }

    public String getImageUrl() {
        return ch_image;
    }
}

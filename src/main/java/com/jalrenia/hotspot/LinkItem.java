package com.jalrenia.hotspot;

/**
 * A link entry with title, URL and label, tied to the YoutubeStreamTask that owns it.
 */
class LinkItem {
    final YoutubeStreamTask owner;
    public String title;
    public String url;
    public String label;

    LinkItem(YoutubeStreamTask owner, String title, String url, String label) {
        this.owner = owner;
        this.title = title;
        this.url = url;
        this.label = label;
    }
}

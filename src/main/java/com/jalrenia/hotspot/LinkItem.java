package com.jalrenia.hotspot;

/**
 * A link entry with title, URL and label, tied to the HotspotSet that owns it.
 */
class LinkItem {
    final HotspotSet owner;
    public String title;
    public String url;
    public String label;

    LinkItem(HotspotSet owner, String title, String url, String label) {
        this.owner = owner;
        this.title = title;
        this.url = url;
        this.label = label;
    }
}

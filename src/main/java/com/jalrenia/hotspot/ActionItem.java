package com.jalrenia.hotspot;

/**
 * A name/value/type entry owned by a HotspotSet. The constructor replaces the empty-string
 * defaults, even with null.
 */
class ActionItem {
    final HotspotSet owner;
    public String name = "";
    public String value = "";
    public String type = "";

    ActionItem(HotspotSet owner, String name, String value, String type) {
        this.owner = owner;
        this.name = name;
        this.value = value;
        this.type = type;
    }
}

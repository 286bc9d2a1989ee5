package com.jalrenia.hotspot;

/**
 * One format of a YouTube stream table: its itag (name), url (value) and type, owned by a
 * YoutubeStreamTask. The constructor replaces the empty-string defaults, even with null.
 */
class StreamFormat {
    final YoutubeStreamTask owner;
    public String name = "";
    public String value = "";
    public String type = "";

    StreamFormat(YoutubeStreamTask owner, String name, String value, String type) {
        this.owner = owner;
        this.name = name;
        this.value = value;
        this.type = type;
    }
}

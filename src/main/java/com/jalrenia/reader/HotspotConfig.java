package com.jalrenia.reader;

import java.io.Serializable;

/**
 * Serializable holder for one hotspot's settings. The listeners read it each time a hotspot button
 * is toggled. All int fields start at 0, whether or not they are written out.
 */
public class HotspotConfig implements Serializable {
	private String title;
	private String subtitle;
	private String description;
	private String link;
	/**
	 * Besides its use as a logged value, listeners treat image as a keyword: "load_only" for
	 * video, and "YES" (any case) for YouTube autoplay.
	 */
	private String image;
	private String caption;
	private String audio;
	private int level=0;
	private int depth=0;
	private int offset=0;
	private int scale=0;
	private int flags=0;
	private int order=0;
	private int loops=0;
	private int startTime;
	private int priority=0;
	private int closeDelay;
	private String type;
	private String pathList;
	private String source;
	private String text;
	private String extra;
	private String url;
	private String label;
	private boolean repeat;
	private String mode;
	private int transitionDuration;
	private int columnIndex;
	private int rowIndex;
	/**
	 * Kept as text. Listeners turn the index display on only when it equals "yes", ignoring case,
	 * so it must be non-null when they read it.
	 */
	private String showIndex;
	private int pageIndex;
	private boolean transition;
	private String durationText;
	private int transitionDelay;
	public String getLabel() {
		return label;
	}
	public boolean isRepeat() {
		return repeat;
	}
	public boolean isTransition() {
		return transition;
	}
	public String getMode() {
		return mode;
	}
	public int getTransitionDuration() {
		return transitionDuration;
	}
	public int getTransitionDelay() {
		return transitionDelay;
	}
	public String getShowIndex() {
		return showIndex;
	}
	public int getRowIndex() {
		return rowIndex;
	}
	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public String getTitle() {
		return title;
	}
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public void setTransition(boolean transition) {
		this.transition = transition;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public int getLevel() {
		return level;
	}
	public void setDepth(int depth) {
		this.depth = depth;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public int getDepth() {
		return depth;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public int getOffset() {
		return offset;
	}
	public void setScale(int scale) {
		this.scale = scale;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public int getScale() {
		return scale;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLink() {
		return link;
	}
	public int getFlags() {
		return flags;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getOrder() {
		return order;
	}
	public void setLoops(int loops) {
		this.loops = loops;
	}
	public void setPathList(String pathList) {
		this.pathList = pathList;
	}
	public int getLoops() {
		return loops;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public int getPriority() {
		return priority;
	}
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getImage() {
		return image;
	}
	public String getAudio() {
		return audio;
	}
	public String getCaption() {
		return caption;
	}
	public int getStartTime() {
		return startTime;
	}
	public void setCloseDelay(int delay) {
		this.closeDelay=delay;
		
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public int getCloseDelay() {
		return closeDelay;
	}
	public void setTransitionDuration(int transitionDuration) {
		this.transitionDuration = transitionDuration;
	}
	/**
	 * durationText has no getter. It is read only by parseDuration.
	 */
	public void setDurationText(String duration) {
		this.durationText = duration;
		
	}
	public void setTransitionDelay(int transitionDelay) {
		this.transitionDelay = transitionDelay;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public void setShowIndex(String showIndex) {
		this.showIndex = showIndex;
	}
	public String getType() {
		return type;
	}
	public String getPathList() {
		return pathList;
	}
	// Path list is stored comma-separated
	public String[] getPathArray() {
		// pathList must be set before this is called. String.split drops trailing empty entries
		// and keeps inner ones: "a.jpg,b.jpg," gives 2 entries and "a,,b" gives 3.
		return pathList.split(",");
	}
	public String getSource() {
		return source;
	}
	public String getText() {
		return text;
	}
	public String getExtra() {
		return extra;
	}
	// Falls back to 5 when the duration text is missing or not a number
	public int parseDuration(){
		int value =5;
		try{
			// The cast truncates toward zero, so "2.9" gives 2 and "-1.5" gives -1. Values beyond
			// the int range clamp, so "1e10" gives Integer.MAX_VALUE. A null text throws inside
			// parseFloat and falls back to 5.
			value = (int) Float.parseFloat(durationText);
		}catch(Exception e){}
		return value;
	}

}

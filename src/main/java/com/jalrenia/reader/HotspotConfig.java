/*
 * Holds the settings of one hotspot as a Serializable bean of String, int and boolean fields. Its
 * getters and setters do no checks, so any value, null included, is stored as given. Listeners
 * read it when a hotspot button is clicked: delays, transitions, repeat and showIndex go into
 * intent extras, and autoPlay selects playback behaviour. Two helpers derive values:
 * getEmailAttachmentArray splits the attachment list, and parseDuration turns the gallery duration
 * text into an int.
 */
package com.jalrenia.reader;

import java.io.Serializable;

public class HotspotConfig implements Serializable {
	private String type;
	private String iconBefore;
	private String iconAfter;
	private String link;
	/**
	 * Besides its use as a logged value, listeners treat autoPlay as a keyword: "load_only" for
	 * video, and "YES" (any case) for YouTube autoplay.
	 */
	private String autoPlay;
	private String control;
	private String displayAttribute;
	/**
	 * Geometry starts at 0 until set; these explicit initialisers match Java's default, which
	 * openDelay, closeDelay and the other int fields also get.
	 */
	private int iconX=0;
	private int iconY=0;
	private int iconWidth=0;
	private int iconHeight=0;
	private int assetX=0;
	private int assetY=0;
	private int assetWidth=0;
	private int openDelay;
	private int assetHeight=0;
	private int closeDelay;
	private String emailBody;
	private String emailAttachment;
	private String emailTo;
	private String text;
	private String galleryTransition;
	private String url;
	private String videoType;
	/**
	 * The image listener copies repeat and transition as they are into ImageFullScreen extras.
	 */
	private boolean repeat;
	private String transitionStyle;
	private int transitionDuration;
	/**
	 * columnIndex has a setter but no getter, so it can be written but not read through this
	 * class.
	 */
	private int columnIndex;
	private int pageNumber;
	/**
	 * Kept as text; the image listener treats only "yes" in any case as true, so "no", "true" or
	 * null all give false.
	 */
	private String showIndex;
	private int pageIndex;
	private boolean transition;
	/**
	 * Stored as text and converted only when parseDuration is called, so bad input is kept as
	 * given and falls back only when read.
	 */
	private String galleryDuration;
	private int transitionDelay;
	public String getVideoType() {
		return videoType;
	}
	public boolean isRepeat() {
		return repeat;
	}
	public boolean isTransition() {
		return transition;
	}
	public String getTransitionStyle() {
		return transitionStyle;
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
	public int getPageNumber() {
		return pageNumber;
	}
	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public String getType() {
		return type;
	}
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	public void setIconBefore(String iconBefore) {
		this.iconBefore = iconBefore;
	}
	public void setTransition(boolean transition) {
		this.transition = transition;
	}
	public String getIconBefore() {
		return iconBefore;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public void setIconAfter(String iconAfter) {
		this.iconAfter = iconAfter;
	}
	public String getIconAfter() {
		return iconAfter;
	}
	public void setIconX(int iconX) {
		this.iconX = iconX;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public int getIconX() {
		return iconX;
	}
	public void setIconY(int iconY) {
		this.iconY = iconY;
	}
	public void setAutoPlay(String autoPlay) {
		this.autoPlay = autoPlay;
	}
	public int getIconY() {
		return iconY;
	}
	public void setIconWidth(int iconWidth) {
		this.iconWidth = iconWidth;
	}
	public void setDisplayAttribute(String displayAttribute) {
		this.displayAttribute = displayAttribute;
	}
	public int getIconWidth() {
		return iconWidth;
	}
	public void setIconHeight(int iconHeight) {
		this.iconHeight = iconHeight;
	}
	public void setControl(String control) {
		this.control = control;
	}
	public int getIconHeight() {
		return iconHeight;
	}
	public void setAssetX(int assetX) {
		this.assetX = assetX;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLink() {
		return link;
	}
	public int getAssetX() {
		return assetX;
	}
	public void setAssetY(int assetY) {
		this.assetY = assetY;
	}
	public void setEmailBody(String emailBody) {
		this.emailBody = emailBody;
	}
	public int getAssetY() {
		return assetY;
	}
	public void setAssetWidth(int assetWidth) {
		this.assetWidth = assetWidth;
	}
	public void setEmailAttachment(String emailAttachment) {
		this.emailAttachment = emailAttachment;
	}
	public int getAssetWidth() {
		return assetWidth;
	}
	public void setAssetHeight(int assetHeight) {
		this.assetHeight = assetHeight;
	}
	public void setEmailTo(String emailTo) {
		this.emailTo = emailTo;
	}
	public int getAssetHeight() {
		return assetHeight;
	}
	public void setOpenDelay(int openDelay) {
		this.openDelay = openDelay;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getAutoPlay() {
		return autoPlay;
	}
	public String getDisplayAttribute() {
		return displayAttribute;
	}
	public String getControl() {
		return control;
	}
	public int getOpenDelay() {
		return openDelay;
	}
	/**
	 * The parameter is named delay but it sets closeDelay, which the image and HTML listeners pass
	 * on as the closeDelay extra.
	 */
	public void setCloseDelay(int delay) {
		this.closeDelay=delay;
		
	}
	public void setGalleryTransition(String galleryTransition) {
		this.galleryTransition = galleryTransition;
	}
	public int getCloseDelay() {
		return closeDelay;
	}
	public void setTransitionDuration(int transitionDuration) {
		this.transitionDuration = transitionDuration;
	}
	/**
	 * galleryDuration has no getter. It is read only by parseDuration.
	 */
	public void setGalleryDuration(String duration) {
		this.galleryDuration = duration;
		
	}
	public void setTransitionDelay(int transitionDelay) {
		this.transitionDelay = transitionDelay;
	}
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
	public void setTransitionStyle(String transitionStyle) {
		this.transitionStyle = transitionStyle;
	}
	public void setShowIndex(String showIndex) {
		this.showIndex = showIndex;
	}
	public String getEmailBody() {
		return emailBody;
	}
	public String getEmailAttachment() {
		return emailAttachment;
	}
	// Attachments are stored comma-separated
	public String[] getEmailAttachmentArray() {
		// emailAttachment must be set before this is called. String.split drops trailing empty entries
		// and keeps inner ones: "a.jpg,b.jpg," gives 2 entries and "a,,b" gives 3.
		return emailAttachment.split(",");
	}
	public String getEmailTo() {
		return emailTo;
	}
	public String getText() {
		return text;
	}
	public String getGalleryTransition() {
		return galleryTransition;
	}
	// Falls back to 5 when the duration text is missing or not a number
	public int parseDuration(){
		int value =5;
		try{
			// Parsing as a float accepts decimal text, and the cast truncates toward zero: "2.9"
			// gives 2, "-1.5" gives -1 and "1e1" gives 10.
			value = (int) Float.parseFloat(galleryDuration);
		}catch(Exception e){}
		// Values outside int range saturate: "1e10" gives 2147483647, while "NaN" parses and casts
		// to 0.
		return value;
	}

}

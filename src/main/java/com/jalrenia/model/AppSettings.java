/*
 * Holds one app configuration as a serializable value object: display flags, layout sizes,
 * download switches, server URLs and drawable resource ids. Name and index are fixed by the
 * constructor, and every other field starts from its initializer. Most fields have a plain getter
 * and setter with no validation. Some have only a getter: orientation, sort order, author,
 * description, visibility, cover image, page size and the four banner and background ids. These
 * keep their initial values for the object's lifetime unless a deserialized object carries others.
 */
package com.jalrenia.model;

import com.jalrenia.ResourceIds;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or retyping a field changes it, and objects serialized before the change then fail to
 * deserialize.
 */
public class AppSettings implements Serializable {

    private String name = "";
    private int index = 0;
    private String title = "";
    private String subtitle = "";
    private String author = "";
    private String description = "";
    private String url = "";

    private String thumbnail = "";

    private String coverImage = "";

    private boolean showTitle = false;
    private boolean allowDownload = false;
    private boolean hidden = false;
    private boolean favorite = false;
    private boolean cached = false;
    private boolean shared = false;
    private boolean landscape = false;
    private boolean visible = false;
    private boolean loop = false;
    /**
     * Has a getter but no setter, so every instance reports 300.
     */
    private int pageSize = 300;
    private boolean paged = false;
    private boolean autoRotate = false;
    private boolean rtl = false;
    private boolean sorted = false;
    private boolean horizontal = false;

    private boolean vertical = false;


    private int columns = 3;

    /**
     * Independent of the sortDescending flag below: neither updates the other, and they start out
     * disagreeing ("DESC" against false).
     */
    private String sortOrder = "DESC";

    /**
     * Field initializers run before the constructor body, so each instance copies the current
     * ResourceIds values when it is created; the int is then serialized with the object.
     */
    private int banner = ResourceIds.banner;

    private int bannerSlide = ResourceIds.banner_slide;

    private int background = ResourceIds.background;

    private int backgroundSlide = ResourceIds.background_slide;

    /**
     * The URL and path strings default to an empty string rather than null, but their setters
     * accept null and store it unchanged.
     */
    private String shelfUrl = "";
    private String categoryUrl = "";
    private String searchUrl = "";
    private String bannerPath = "";
    private String backgroundPath = "";
    /**
     * Booleans without an initializer start false, as readerSetting starts at 0. showBanner,
     * showBackground, sortByCategory and slideMenuEnabled instead start true.
     */
    private boolean flurryEnabled;
    private boolean showBanner = true;
    private boolean animateBanner;
    private boolean showBackground = true;
    private boolean animateBackground;
    private boolean sortByCategory = true;
    private boolean slideMenuEnabled = true;
    private boolean autoDownload;
    /**
     * Default 300; setMenuWidth stores any int, including zero or negative values.
     */
    private int menuWidth = 300;
    private boolean searchMode;
    private boolean fullscreen;
    /**
     * Separate from the static PushPrefs.lastMessage; writing one does not change the other.
     */
    private String lastMessage = "";
    private boolean sortDescending;
    private boolean readerFlagEnabled;
    private int readerSetting;


    /**
     * Only name and index are set here, and there is no setter for either. AppSettingsExtra passes
     * a null name through its no-argument constructor, so getName, getMagazineId and
     * getMagazineKey can all return null.
     */
    public AppSettings(String name, int index) {
        this.name = name;
        this.index = index;
    }


    /**
     * Like the other three resource-id getters, this returns the value captured at construction.
     */
    public int getBackgroundSlide() {
        return backgroundSlide;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    /**
     * No setter exists for either orientation flag, so both stay false unless deserialization
     * restores other values.
     */
    public boolean isVertical() {
        return vertical;
    }

    /**
     * Returns the initializer value "DESC" unless a deserialized object carries another; no method
     * in the class assigns it.
     */
    public String getSortOrder() {
        return sortOrder;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param allowDownload the allowDownload to set
     */
    public void setAllowDownload(boolean allowDownload) {
        this.allowDownload = allowDownload;
    }

    /**
     * @return the subtitle
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * @param subtitle the subtitle to set
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * @param hidden the hidden to set
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * @return the author
     */
    public String getAuthor() {
        // No setter, so this returns an empty string unless deserialization restores another
        // value; the same holds for getDescription and getCoverImage.
        return author;
    }

    /**
     * @param thumbnail the thumbnail to set
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * @param favorite the favorite to set
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @param cached the cached to set
     */
    public void setCached(boolean cached) {
        this.cached = cached;
    }

    /**
     * @param shared the shared to set
     */
    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /**
     * @return the allowDownload
     */
    public boolean isAllowDownload() {
        return allowDownload;
    }

    /**
     * @param landscape the landscape to set
     */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * @return the hidden
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * @param loop the loop to set
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * @return the favorite
     */
    public boolean isFavorite() {
        return favorite;
    }

    /**
     * @param rtl the rtl to set
     */
    public void setRtl(boolean rtl) {
        this.rtl = rtl;
    }

    /**
     * @return the cached
     */
    public boolean isCached() {
        return cached;
    }

    /**
     * @param sorted the sorted to set
     */
    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    /**
     * @return the shared
     */
    public boolean isShared() {
        return shared;
    }

    /**
     * @param paged the paged to set
     */
    public void setPaged(boolean paged) {
        this.paged = paged;
    }

    /**
     * @return the landscape
     */
    public boolean isLandscape() {
        return landscape;
    }

    /**
     * @param autoRotate the autoRotate to set
     */
    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    /**
     * @return the visible
     */
    public boolean isVisible() {
        // The only flag with a getter and no setter besides the orientation pair, so it stays
        // false by default.
        return visible;
    }

    /**
     * @param showTitle the showTitle to set
     */
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * @return the loop
     */
    public boolean isLoop() {
        return loop;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the thumbnail
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * @return the rtl
     */
    public boolean isRtl() {
        return rtl;
    }

    /**
     * @return the index
     */
    public int getIndex() {
        // Fixed at construction; AppSettingsExtra always passes 0.
        return index;
    }

    /**
     * @return the sorted
     */
    public boolean isSorted() {
        return sorted;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return the paged
     */
    public boolean isPaged() {
        return paged;
    }

    /**
     * @return the autoRotate
     */
    public boolean isAutoRotate() {
        return autoRotate;
    }

    /**
     * @return the coverImage
     */
    public String getCoverImage() {
        return coverImage;
    }

    /**
     * @return the showTitle
     */
    public boolean isShowTitle() {
        return showTitle;
    }

    /**
     * @return the pageSize
     */
    public int getPageSize() {
        return pageSize;
    }

    public int getBanner() {
        return banner;
    }

    public int getBannerSlide() {
        return bannerSlide;
    }

    public int getBackground() {
        return background;
    }

    /**
     * The magazine id is the settings' name: it names the shelf database, the preferences and the XOR key.
     */
    public String getMagazineId() {
        return name;
    }

    /**
     * Returns the same name field as getMagazineId, so the two values cannot differ; changing what
     * either returns means changing both.
     */
    public String getMagazineKey() {
        return name;
    }

    public String getShelfUrl() {
        return shelfUrl;
    }

    public void setShelfUrl(String shelfUrl) {
        this.shelfUrl = shelfUrl;
    }

    public String getCategoryUrl() {
        return categoryUrl;
    }

    public void setCategoryUrl(String categoryUrl) {
        this.categoryUrl = categoryUrl;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public String getBannerPath() {
        return bannerPath;
    }

    public void setBannerPath(String bannerPath) {
        this.bannerPath = bannerPath;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public boolean isFlurryEnabled() {
        return flurryEnabled;
    }

    public void setFlurryEnabled(boolean flurryEnabled) {
        this.flurryEnabled = flurryEnabled;
    }

    public boolean isShowBanner() {
        return showBanner;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    public boolean isAnimateBanner() {
        return animateBanner;
    }

    public void setAnimateBanner(boolean animateBanner) {
        this.animateBanner = animateBanner;
    }

    public boolean isShowBackground() {
        return showBackground;
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    public boolean isAnimateBackground() {
        return animateBackground;
    }

    public void setAnimateBackground(boolean animateBackground) {
        this.animateBackground = animateBackground;
    }

    public boolean isSortByCategory() {
        return sortByCategory;
    }

    public void setSortByCategory(boolean sortByCategory) {
        this.sortByCategory = sortByCategory;
    }

    public boolean isSlideMenuEnabled() {
        return slideMenuEnabled;
    }

    public void setSlideMenuEnabled(boolean slideMenuEnabled) {
        this.slideMenuEnabled = slideMenuEnabled;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public int getMenuWidth() {
        return menuWidth;
    }

    public void setMenuWidth(int menuWidth) {
        this.menuWidth = menuWidth;
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    /**
     * Stores null as given, replacing the empty-string default.
     */
    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public boolean isSortDescending() {
        return sortDescending;
    }

    public void setSortDescending(boolean sortDescending) {
        this.sortDescending = sortDescending;
    }

    public boolean isReaderFlagEnabled() {
        return readerFlagEnabled;
    }

    public void setReaderFlagEnabled(boolean readerFlagEnabled) {
        this.readerFlagEnabled = readerFlagEnabled;
    }

    public int getReaderSetting() {
        return readerSetting;
    }

    /**
     * Any int is accepted; the class neither checks its range nor gives the values any meaning.
     */
    public void setReaderSetting(int readerSetting) {
        this.readerSetting = readerSetting;
    }
}

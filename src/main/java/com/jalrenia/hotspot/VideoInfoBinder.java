/*
 * Shows loaded video info on a YoutubeTextureVideoView: a non-null title goes into its title view,
 * and a non-null thumbnail URL is loaded into its thumbnail view with Universal Image Loader.
 * Errors change nothing.
 */
package com.jalrenia.hotspot;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

class VideoInfoBinder implements VideoInfoListener {
    final YoutubeTextureVideoView view;

    VideoInfoBinder(YoutubeTextureVideoView view) {
        this.view = view;
    }

    @Override
    public void onInfoLoaded(VideoInfo videoInfo) {
        String title = videoInfo.getTitle();
        if (title != null)
            view.titleView.setText(title);
        String thumbnailUrl = videoInfo.getThumbnailUrl();
        if (thumbnailUrl != null) {
            // Caches the image in memory and on disk and fades it in over 100 ms.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new FadeInBitmapDisplayer(100)).build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(view.context).defaultDisplayImageOptions(options).build();
            // The loader singleton is initialised here, before displayImage, on every loaded
            // result.
            ImageLoader.getInstance().init(config);
            ImageLoader.getInstance().displayImage(thumbnailUrl, view.thumbnailView);
        }
    }

    @Override
    public void onError(String error) {

    }
}

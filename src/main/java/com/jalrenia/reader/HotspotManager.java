/*
 * Builds each reader page's interactive overlay from the hotspot records IssueStore returns, and
 * caches the created views per page number. loadPage makes a FlipHotspotButton per record, builds
 * its asset view through a create method and wires the two with a bind method. It then files the
 * working lists under the page by reference, so unless resetViewLists runs before the next page,
 * the new views join lists already filed. On a page change the trim methods drop pages outside the
 * current page plus or minus one, and the rest pause, resume, open or close what remains. A static
 * MediaPlayer and the flipper fields hold what dismissOverlays closes.
 */
package com.jalrenia.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.jalrenia.Drawables;
import com.jalrenia.ViewIds;
import com.jalrenia.hotspot.ActionHotspot;
import com.jalrenia.hotspot.AutoScrollView;
import com.jalrenia.hotspot.HorizontalAutoScrollView;
import com.jalrenia.hotspot.AutoTransitionControl;
import com.jalrenia.hotspot.AutoTransitionPager;
import com.jalrenia.hotspot.AutoTransitionTimer;
import com.jalrenia.hotspot.DetachCleanupLayout;
import com.jalrenia.hotspot.FlipHotspotButton;
import com.jalrenia.hotspot.HotspotFrame;
import com.jalrenia.hotspot.HotspotImageView;
import com.jalrenia.hotspot.HotspotTypeFrame;
import com.jalrenia.hotspot.HotspotWebView;
import com.jalrenia.hotspot.ImageSlideshowView;
import com.jalrenia.hotspot.MediaSource;
import com.jalrenia.hotspot.PagedHotspotLayout;
import com.jalrenia.hotspot.ParsedIntHolder;
import com.jalrenia.hotspot.TransitionViewPager;
import com.jalrenia.hotspot.VideoPlayerView;
import com.jalrenia.hotspot.YoutubeTextureVideoView;
import com.jalrenia.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class  HotspotManager {

	/**
	 * Opened by the first loadPage that gets a non-empty page and reused by every later call;
	 * destroy closes it.
	 */
	private IssueStore pageLoader = null;

	Context context = null;
	private Activity activity = null;
	/**
	 * Captured once from ReaderActivity.issuePath at construction. Every relative asset path
	 * (icons, media, gallery images, html/ links, attachments) is joined to it, so a later change
	 * of issuePath is not seen by this manager.
	 */
	String basePath = null;

	BitmapFactory.Options decodeOptions = null;

	/**
	 * Static, so one listener set from outside is shared by every manager. loadPage applies
	 * whatever it holds at that moment to page areas and inline assets; a null value leaves those
	 * views without a touch listener.
	 */
	public static View.OnTouchListener touchListener;

	//vistas con transición automática por página
	private SparseArray<ArrayList<View>> pageViews = null;
	private SparseArray<ArrayList<View>> pageAuxViews = null;	
	/**
	 * Page number to that page's scroll galleries. Entries are trimmed without releasing the
	 * views, and updatePlayback starts or stops the ones implementing AutoTransitionControl.
	 */
	private SparseArray<ArrayList<View>> pageLayerViews = null;

	//caches
	private SparseArray<ArrayList<HotspotWebView>> pageWebViews = null;
	/**
	 * Page number to the buttons whose autoplay is LOAD_ONLY or YES. showPageHotspots opens them
	 * and prepareNeighborHotspots pauses those on neighbor pages.
	 */
	private SparseArray<ArrayList<FlipHotspotButton>> pageHotspots = null;

	/**
	 * Working lists for the page being built. loadPage fills them and files each non-empty one
	 * under the page number; resetViewLists swaps in fresh lists.
	 */
	private ArrayList<View> slideshowViews = null;
	private ArrayList<View> overlayViews = null;
	private ArrayList<View> scrollViews = null;
	private ArrayList<HotspotWebView> webViews = null;
	private ArrayList<FlipHotspotButton> loadOnlyHotspots = null;

	//reproductor de audio activo y su flipper
	ViewFlipper audioFlipper = null;
	/**
	 * Static, so at most one clip plays through this field across all managers. playAudio releases
	 * the previous player before starting a new one, and destroy releases it.
	 */
	static MediaPlayer mediaPlayer = null;
	/**
	 * Set through setActiveHotspot; dismissOverlays clicks it to close it and then clears it.
	 */
	FlipHotspotButton activeHotspot = null;
	ViewFlipper secondaryFlipper = null;
	/**
	 * dismissOverlays clicks this and then clears it. The setters and getter share the instance
	 * lock with loadPage.
	 */
	private ViewFlipper mainFlipper = null;

	/**
	 * Static and replaced by the constructor and by each loadPage, so it holds the size last
	 * written by any manager.
	 */
	private static Point pageSize = null;
	/**
	 * Reference size in which hotspot coordinates are given. It starts as ReaderActivity.fitSize,
	 * and each loadPage that finds hotspots overwrites it with its width and height arguments.
	 */
	private Float scaleWidth = 0f;
	private Float scaleHeight = 0f;

	/**
	 * Lets loadPage open page 1's load-only hotspots on the first build only; it is cleared right
	 * after.
	 */
	public boolean initialLoad = true;
	public boolean reloadPending = false;

	public HotspotManager(Context context, Activity activity){
		this.context = context;
		this.activity = activity;

		basePath = ReaderActivity.issuePath;

		pageViews = new SparseArray<ArrayList<View>>();
		pageAuxViews = new SparseArray<ArrayList<View>>();
		pageLayerViews = new SparseArray<ArrayList<View>>();
		pageWebViews = new SparseArray<ArrayList<HotspotWebView>>();
		pageHotspots = new SparseArray<ArrayList<FlipHotspotButton>>();

		slideshowViews = new ArrayList<View>();
		overlayViews = new ArrayList<View>();
		scrollViews = new ArrayList<View>();
		webViews = new ArrayList<HotspotWebView>();
		loadOnlyHotspots = new ArrayList<FlipHotspotButton>();


		decodeOptions = new BitmapFactory.Options(); 
		decodeOptions.inInputShareable = true;
		decodeOptions.inPurgeable = true;

		decodeOptions.inTempStorage = new byte[32 * 1024];

		// Initial sizes from the reader. loadPage replaces both before any coordinate is scaled.
		pageSize = ReaderActivity.scaledSize;

		Point fitSize = ReaderActivity.fitSize;
		scaleWidth = (float) fitSize.x;
		scaleHeight = (float) fitSize.y;

	}

	/**
	 * Resolves the source path and returns one of two views. The first is a full-screen
	 * HotspotFrame that carries the source as tag and the player settings, with no layout params.
	 * The second is an inline VideoPlayerView placed at left, top with width by height.
	 */
	private View createMediaView(String source, String sourceType, int left, int top, int width, int height,boolean ctrlShow, String uriType,boolean repeat,boolean autoPlay){

		ViewGroup mediaView = null;

		// A null or "file" type always joins the source to basePath. An empty type decides by
		// prefix: "clip.mp4" becomes basePath/clip.mp4 with type file, while a source starting
		// with http stays as is with type url. Any other type leaves source and type unchanged.
		if(uriType == null || uriType.equals("file")){
			source = basePath + File.separator + source;
		}
		else if(uriType != null && uriType.equals("")){
			if(!source.startsWith("http")){
				source = basePath + File.separator + source;
			uriType = "file";
		}
		else
			uriType = "url";
		}


		// Only the exact "FS" attribute chooses the full-screen frame; every other value, an empty
		// one included, builds the inline player.
		if(sourceType.equals("FS")){
			HotspotFrame htmlContainer = new HotspotFrame(context);
			
			htmlContainer.setId(generateUniqueId());
			htmlContainer.setTag(source);
			htmlContainer.setSource(source);
			htmlContainer.setCtrlShow(ctrlShow);
			htmlContainer.setRepeat(repeat);
			
			htmlContainer.setType(1);
			htmlContainer.setUriType(uriType);
			mediaView = htmlContainer;
		}else{
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
			layoutParams.leftMargin = left;
			layoutParams.topMargin = top;
			VideoPlayerView videoView = new VideoPlayerView(context, source,width,height,ctrlShow,uriType,repeat,autoPlay);
			videoView.setId(generateUniqueId());
			videoView.setLayoutParams(layoutParams);
			mediaView = videoView;
		}

		return mediaView;
	}

	/**
	 * Frees bitmap memory of a slideshow view leaving the cache window. For the two paged types it
	 * recycles each inner pager child's bitmap and removes the container's children. A
	 * TransitionViewPager only loses its drawing caches before its children are removed, and views
	 * of any other type are left as they are.
	 */
	private static void releaseViewResources(View view){
		if(view instanceof AutoTransitionPager){
			AutoTransitionPager temp = ((AutoTransitionPager)view);

			int count = temp.getVp().getChildCount();

			for(int i = 0; i < count; i++){
				// The cast expects every inner pager child to be an ImageView. A recycled bitmap
				// can no longer be drawn, so this only suits views that will not be shown again.
				ImageView image = (ImageView)temp.getVp().getChildAt(i);

				if(image != null){
					// A drawable that is not a BitmapDrawable makes the cast throw. The empty
					// catch swallows it, so the drawing cache is still destroyed.
					try{
						BitmapDrawable bd = (BitmapDrawable)image.getDrawable();

						if(bd != null){
							bd.getBitmap().recycle();
						}
					}
					catch(Exception e){

					}
					image.destroyDrawingCache();
				}

			}			

			temp.removeAllViews();
			temp.destroyDrawingCache();
			// Only the local reference is cleared. That makes the later instanceof checks fail, so
			// a view handled here skips the following branches.
			view = null;
		}

		if(view instanceof PagedHotspotLayout){

			PagedHotspotLayout temp = ((PagedHotspotLayout)view);

			int count = temp.getVp().getChildCount();

			for(int i = 0; i < count; i++){
				ImageView image = (ImageView)temp.getVp().getChildAt(i);

				if(image != null){
					try{
						BitmapDrawable bd = (BitmapDrawable)image.getDrawable();

						if(bd != null){
							bd.getBitmap().recycle();
						}
					}
					catch(Exception e){

					}
					image.destroyDrawingCache();
				}

			}			

			temp.removeAllViews();
			temp.destroyDrawingCache();
			view = null;
		}

		if(view instanceof TransitionViewPager){
			TransitionViewPager temp =  ((TransitionViewPager)view);
			int count = temp.getChildCount();
			for(int i = 0; i < count; i++){
				ImageView image = (ImageView)temp.getChildAt(i);
				if(image != null){
					image.destroyDrawingCache();
				}
			}

			temp.removeAllViews();
			temp.destroyDrawingCache();
		}

	}

	/**
	 * Searches only the activity's attached view tree, so it returns null for a view that is not
	 * in it.
	 */
	private View findActivityView(int viewId){
		return activity.findViewById(viewId);
	}

	/**
	 * The ratio is width over height, and the result keeps that ratio at the given height. For
	 * example, 2048x1024 fitted to height 300 gives 600x300.
	 */
	public Point fitToHeight(Point innerSize, int height){

		int innerWidth = innerSize.x;
		int innerHeight = innerSize.y;

		float ratio = (float) innerWidth / innerHeight;

		int newWidth = (int) Math.floor(ratio * height);
		int newHeight = height;

		return new Point(newWidth, newHeight);
	}

	/**
	 * Hides the asset until its button opens it and hands both to a ViewVisibilityListener. Unlike
	 * the image, web and video binds, it gives the button no new id and sets no tag.
	 */
	public View bindPlainHotspot(HotspotConfig hotspotConfig, FlipHotspotButton hotspotButton, View templateView){
		templateView.setVisibility(View.GONE);

		hotspotButton.setHotspotAssetId(templateView.getId());
		hotspotButton.setOpenDelay(hotspotConfig.getOpenDelay());

		hotspotButton.setOnHotspotButtonClickListener(new ViewVisibilityListener(this,templateView,hotspotConfig));
		return hotspotButton;
	}

	/**
	 * For "FS" it returns a bare HotspotTypeFrame of type 2 holding the link as tag. Otherwise it
	 * returns a white DetachCleanupLayout at left, top holding a WebView and a centered spinner,
	 * plus a close button when ReaderActivity.showHtmlCloseButton is set. Nothing is loaded here:
	 * the resolved link only goes into the web view's tag.
	 */
	public View createHtmlView(String link, String htmlType, int left, int top, int width, int height){

		ViewGroup htmlContainer = null;

		if(htmlType.equals("FS")){
			HotspotTypeFrame htf = new HotspotTypeFrame(context);
			htf.setType(2);
			htf.setTag(link);
			htmlContainer = htf;
		}else{
			DetachCleanupLayout dcl = new DetachCleanupLayout(context);
			htmlContainer = dcl;
			HotspotWebView webView = new HotspotWebView(context);

			// Registered in the working list so loadPage can file it under the page and
			// pauseWebViews can pause or resume it.
			webViews.add(webView);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
			lp.width = width;
			lp.height = height;
			lp.leftMargin = left;
			lp.topMargin = top;

			dcl.setLayoutParams(lp);

			dcl.setBackgroundColor(Color.WHITE);

			ProgressBar pd = new ProgressBar(context, null, android.R.attr.progressBarStyle);
			RelativeLayout.LayoutParams pdl = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			pdl.addRule(RelativeLayout.CENTER_IN_PARENT);
			pd.setLayoutParams(pdl);

			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setScrollbarFadingEnabled(false);
			webView.setWebChromeClient(new WebChromeClient());

			webView.setWebViewClient(new ProgressWebViewClient(this, pd));

			if(link.startsWith("html/"))
				link = "file://" + basePath + "/" + link;
			webView.setTag(link);

			// Children draw in the order they are added, so the spinner sits over the web view and
			// the close button over both.
			dcl.addView(webView);

			dcl.addView(pd);

			if(ReaderActivity.showHtmlCloseButton){
				ImageView iv = new ImageView(context);
				iv.setPadding(0, 5, 5, 0);
				iv.setAdjustViewBounds(true);

				iv.setId(generateUniqueId());

				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageResource(Drawables.html_close_button);


				RelativeLayout.LayoutParams layoutParams;
				// A 30 dp square pinned to the top right corner. Its click goes to
				// FlipperClickListener along with the whole container.
				int minSize =(int) Utils.dpToPixels(30,context);
				layoutParams = new RelativeLayout.LayoutParams(minSize, minSize);
				layoutParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				layoutParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				iv.setBackgroundColor(Color.TRANSPARENT);
				iv.setOnClickListener(new FlipperClickListener(this,dcl));
				iv.setLayoutParams(layoutParams);              



				dcl.addView(iv);
			}

		}

		return htmlContainer;

	}

	/**
	 * Same split as createMediaView, but for YouTube links. "FS" gives a HotspotTypeFrame of type
	 * 1 with the link as tag; anything else gives an inline YoutubeTextureVideoView at left, top.
	 * The link is passed as given, with no basePath joined.
	 */
	public View createVideoView(String link,String type, int left, int top, int width, int height,boolean ctrlShow,boolean repeat,boolean autoPlay){

		ViewGroup videoContainer = null;

		if(type.equals("FS")){
			HotspotTypeFrame htf = new HotspotTypeFrame(context);
			htf.setType(1);
			htf.setTag(link);
			videoContainer = htf;
		}else{
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
			layoutParams.leftMargin = left;
			layoutParams.topMargin = top;
			YoutubeTextureVideoView videoView = new YoutubeTextureVideoView(context, link,width,height, ctrlShow,repeat,autoPlay);
			videoView.setId(generateUniqueId());
			videoView.setLayoutParams(layoutParams);
			videoContainer = videoView;
		}

		return videoContainer;
	}

	/**
	 * pageCount must be at least 1. With 5 links and width 800, halfCount is 2 and stepWidth is
	 * 800 / 7 = 114 by integer division before the float conversion. The page ratio is 160, and a
	 * transitionDuration of 5000 gives 1000 per page.
	 */
	public View createImagePager(String[] links, int left, int top, int width, int height,boolean repeat, boolean transition,int transitionDuration,int transitionDelay){

		int pageCount = links.length;

		int halfCount = pageCount / 2;

		float stepWidth = width / (halfCount + pageCount);

		TransitionViewPager vp = null;

		RelativeLayout imageContainer = new RelativeLayout(context);
			// With 5 links the pager is given a page count of 5 and 7 steps, pageCount plus
			// halfCount.
			vp = new TransitionViewPager(context,pageCount,pageCount + halfCount,stepWidth,repeat);

			vp.setOnTouchListener(touchListener);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
			layoutParams.leftMargin = left;
			layoutParams.topMargin = top;

				vp.setLayoutParams(new ViewGroup.LayoutParams(width, height));
				imageContainer.setLayoutParams(layoutParams);

			imageContainer.addView(vp);

			imageContainer.setBackgroundColor(Color.BLACK);


			// The seek bar runs from 0 to 360 and the pager is its change listener, so dragging
			// the bar reaches the pager; the pager also keeps a reference to the bar.
			SeekBar sk = new SeekBar(context);
			RelativeLayout.LayoutParams pdl = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			pdl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // set view Bottom
			sk.setLayoutParams(pdl);
			sk.setMax(360);
			sk.setProgress(1);
			sk.setVisibility(View.VISIBLE);
			sk.setBackgroundColor(Color.TRANSPARENT);
			sk.setOnSeekBarChangeListener(vp);	

			vp.setSeekBar(sk);
			vp.setPageRatio(width / pageCount);
			// The container's tag carries the pager and the pager's tag the image links. The
			// ImageViews added below stay empty here.
			imageContainer.setTag(vp);
			
			vp.setTag(links);

			for(int i = 0; i < pageCount; i++){
				ImageView iv = new ImageView(context);
				iv.setLayoutParams(new ViewGroup.LayoutParams(width, height));
				vp.addView(iv);
			}

			vp.setOffscreenPageLimit(pageCount);

				int pageDuration = (int) ((float) transitionDuration / pageCount);

			if(transition){
				vp.setAutoTransitionRunnable(new AutoTransitionTimer(pageDuration,vp));
				vp.setTransitionDelay(transitionDelay);
			}

			// Filed in slideshowViews even without transition, so updatePlayback starts and stops
			// it and trimDistantPages releases it through releaseViewResources.
			slideshowViews.add(vp);

			imageContainer.addView(sk);

		RelativeLayout layoutPd = new RelativeLayout(context);
		layoutPd.setId(ViewIds.layoutProgressDImagepager);
		RelativeLayout.LayoutParams layoutPdl = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutPdl.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutPd.setLayoutParams(layoutPdl);

		ProgressBar pd = new ProgressBar(context);
		pd.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		layoutPd.addView(pd);

		imageContainer.addView(layoutPd);

		return imageContainer;
	}

	/**
	 * Picks the gallery by the display attribute. EB_SCRL_H and EB_SCRL_V build auto-scrolling
	 * strips, EB_BRWS_H and EB_BRWS_V paged browsers, FS a full-screen slideshow, and any other
	 * value a single HotspotImageView. No branch loads an image here: each stores the links as the
	 * view's tag, and only the strips read the files, for their sizes.
	 */
	public View createGalleryView(String[] links,String galleryType, int left, int top, int width, int height, boolean repeat, boolean autoTransition,String galleryTransitionEffect,int transitionDuration,int transitionDelay,String showIndex){

		View galleryContainer = null;

		if(galleryType.equals("EB_SCRL_H")){

			HorizontalAutoScrollView asv = new HorizontalAutoScrollView(context);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width , height);
			lp.leftMargin = left;
			lp.topMargin = top;
			asv.setLayoutParams(lp);

			asv.setHorizontalFadingEdgeEnabled(false);
			asv.setHorizontalScrollBarEnabled(false);

			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

			for(String link : links){
				LinearLayout.LayoutParams lpa = null;
				// Reads the image size from the file under basePath to lay out the strip.
				Point size = Utils.getImageSize(basePath + File.separator + link);

				//las imagenes anchas se dividen en partes
				if(size.x > 1024){
					// Each tile of a wider image is fitted separately and tagged SPLIT, so the
					// strip holds one ImageView per tile rather than one per link.
					ArrayList<Point> cuts = Utils.splitTiles(size, "horizontal");
					for(Point p : cuts){

						Point fittedSize = fitToHeight(p, height);

								ImageView hotspotImage = new ImageView(context);
								lpa = new LinearLayout.LayoutParams(fittedSize.x, fittedSize.y);
								hotspotImage.setLayoutParams(lpa);

								hotspotImage.setAdjustViewBounds(true);
								hotspotImage.setTag("SPLIT");
								ll.addView(hotspotImage);
					}

				}else{
					// An 800x600 image in a strip of height 300 becomes 400x300 through
					// fitToHeight.
					Point fittedSize = fitToHeight(size, height);

					ImageView hotspotImage = new ImageView(context);
					lpa = new LinearLayout.LayoutParams(fittedSize.x, fittedSize.y);
					hotspotImage.setLayoutParams(lpa);

					hotspotImage.setAdjustViewBounds(true);
					ll.addView(hotspotImage);
				}

			}
			// The tag keeps the original links, not the tiles, so the strip can hold more
			// ImageViews than links.length.
			asv.setTag(links);
			asv.addView(ll);
			if(autoTransition){
				// Here transitionDuration goes to the timer unchanged, unlike createImagePager,
				// which divides it by the page count.
				AutoTransitionTimer att = new AutoTransitionTimer(transitionDuration, asv);
				asv.setAutoTransitionRunnable(att);
				asv.setTransitionDelay(transitionDelay);
			}

			galleryContainer = asv;
			scrollViews.add(galleryContainer);
		}else if(galleryType.equals("EB_SCRL_V")){

			AutoScrollView asv = new AutoScrollView(context);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
			lp.leftMargin = left;
			lp.topMargin = top;
			asv.setLayoutParams(lp);

			asv.setVerticalFadingEdgeEnabled(false);
			asv.setVerticalScrollBarEnabled(false);

			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			for(String link : links){
				LinearLayout.LayoutParams lpa = null;
				Point size = Utils.getImageSize(basePath + File.separator + link);

				//las imagenes altas se dividen en partes
				if(size.y > 1024){
					ArrayList<Point> cuts = Utils.splitTiles(size, "vertical");
					for(Point p : cuts){

						// A 600x800 image in a strip of width 300 becomes 300x400 through
						// fitToWidth.
						Point fittedSize = fitToWidth(p, width);

								ImageView hotspotImage = new ImageView(context);
								lpa = new LinearLayout.LayoutParams(fittedSize.x, fittedSize.y);
								hotspotImage.setLayoutParams(lpa);

								hotspotImage.setAdjustViewBounds(true);
								hotspotImage.setTag("SPLIT");
								ll.addView(hotspotImage);
					}

				}else{
					Point fittedSize = fitToWidth(size, width);

					ImageView hotspotImage = new ImageView(context);
					lpa = new LinearLayout.LayoutParams(fittedSize.x, fittedSize.y);
					hotspotImage.setLayoutParams(lpa);

					hotspotImage.setAdjustViewBounds(true);
					ll.addView(hotspotImage);
				}

			}
				asv.setTag(links);
			asv.addView(ll);

			if(autoTransition){
				AutoTransitionTimer att = new AutoTransitionTimer(transitionDuration, asv);
				asv.setAutoTransitionRunnable(att);
				asv.setTransitionDelay(transitionDelay);
			}


			galleryContainer = asv;
			scrollViews.add(galleryContainer);
		}else if(galleryType.equals("EB_BRWS_H")){

			PagedHotspotLayout phl = new PagedHotspotLayout(context);
			// The id mixes the geometry with a random part: a 400x300 asset at 50,60 gets an id
			// from 810 to 1109.
			phl.setId((int)(width + height + left + top + Math.random() * 300));
			phl.setTag(links);
			
			if(showIndex != null)
				phl.setShowIndicator(showIndex.equalsIgnoreCase("yes"));
			
			if(repeat){
			//se agregan copias del último y del primer elemento para el ciclo
			LinkedList<String> loopLinks = new LinkedList<String>();
			for(String link : links)
				loopLinks.add(link);
			
			// With links a, b, c the list becomes c, a, b, c, a. The list is two longer than
			// links, so toArray(links) allocates a new array and links keeps its contents.
			loopLinks.add(0, links[links.length - 1]);
			loopLinks.add(links[0]);


			phl.setTag(loopLinks.toArray(links));
				
				
			
			phl.attachPageListener();
			}else
				phl.setTag(links);
			
			phl.setRepeat(repeat);
			if(autoTransition){
			AutoTransitionTimer att = new AutoTransitionTimer(transitionDuration, phl);
			phl.setAutoTransitionRunnable(att);
			phl.setTransitionDelay(transitionDelay);
			}

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
			lp.leftMargin = left;
			lp.topMargin = top;
			phl.setLayoutParams(lp);

			galleryContainer = phl;
			// Filed with the pagers so updatePlayback and trimDistantPages manage it; the scroll
			// strips go to scrollViews instead.
			slideshowViews.add(phl);
		}else if(galleryType.equals("EB_BRWS_V")){

			AutoTransitionPager vp = new AutoTransitionPager(context);

			vp.setId((int)(width + height + left + top + Math.random() * 300));
			if(showIndex != null)
				vp.setShowIndicator(showIndex.equalsIgnoreCase("yes"));
			

			if(repeat){
				//se agregan copias del último y del primer elemento para el ciclo
				LinkedList<String> loopLinks = new LinkedList<String>();
				for(String link : links)
					loopLinks.add(link);
				
				loopLinks.add(0, links[links.length - 1]);
				loopLinks.add(links[0]);


				vp.setTag(loopLinks.toArray(links));
					
					
				
				vp.attachPageListener();
				}else
					vp.setTag(links);
				
				vp.setRepeat(repeat);
				
				if(autoTransition){
				AutoTransitionTimer att = new AutoTransitionTimer(transitionDuration, vp);
				vp.setAutoTransitionRunnable(att);
				vp.setTransitionDelay(transitionDelay);
				}

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
				lp.leftMargin = left;
				lp.topMargin = top;
				vp.setLayoutParams(lp);

			galleryContainer = vp;
			slideshowViews.add(vp);

		}  else{
			// FS slideshows get no layout params or position. They reach the button only through
			// FullScreenImageListener, and loadPage never adds them to the page.
			if(galleryType.equals("FS")){
				ImageSlideshowView issv = new ImageSlideshowView(context);
				issv.setTag(links);
				issv.setRepeat(repeat);
				issv.setAutoTransition(autoTransition);
				issv.setTransitionStyle(galleryTransitionEffect);
				issv.setTransitionDuration(transitionDuration);
				issv.setTransitionDelay(transitionDelay);
				issv.setImageIndicator(showIndex != null && showIndex.equalsIgnoreCase("yes"));

				galleryContainer = issv;
			} else{

				// Fallback for any unrecognised attribute as well as for a plain image.
				HotspotImageView hsiv = new HotspotImageView(context);

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
				lp.leftMargin = left;
				lp.topMargin = top;
				hsiv.setLayoutParams(lp);

				hsiv.setTag(links);
				galleryContainer = hsiv;
			}
		}

		return galleryContainer;
	}

	/**
	 * Returns a RelativeLayout of pageWidth by pageHeight holding the page's buttons and inline
	 * assets, or null when page is empty or has no hotspot records. width and height give the
	 * reference size of the record coordinates. page must parse as an integer, since it is both
	 * the store key and the cache key.
	 */
	public synchronized RelativeLayout loadPage(String page, Context context, float width, float height,float pageWidth, float pageHeight){

		RelativeLayout areas = null;
		// Replaces the static page size, shared by every manager, before any coordinate is scaled.
		pageSize = new Point((int) pageWidth, (int) pageHeight);

		if(!page.equals("")){

			if(pageLoader == null){
				pageLoader = IssueStore.getInstance(context,ReaderActivity.magName);
				pageLoader.open();
			}
			List<HotspotConfig> hotspots = pageLoader.getHotspots(Integer.parseInt(page));

			if(hotspots.size() > 0){

				FlipHotspotButton hotspot = null;

				areas = new RelativeLayout(this.context);
				areas.setLayoutParams(new RelativeLayout.LayoutParams(pageSize.x, pageSize.y));

				scaleWidth = width;
				scaleHeight = height;


				for(HotspotConfig hotspotConfig : hotspots){

					// Config values are in a reference space of scaleWidth by scaleHeight and are
					// scaled to the page size. For example, pageSize.x 1536 with scaleWidth 768
					// gives a factor of 2, so 100 becomes 200.
					int hotspotX = ((int)(pageSize.x / scaleWidth * hotspotConfig.getIconX()));
					int hotspotY = ((int)(pageSize.y / scaleHeight * hotspotConfig.getIconY()));

					// Sizes are rounded up while positions are truncated: at a factor of 1.5, a
					// width of 101 becomes 152, and an x of 101 becomes 151.
					int hotspotWidth = (int) Math.ceil(pageSize.x / scaleWidth * hotspotConfig.getIconWidth());
					int hotspotHeight = (int) Math.ceil(pageSize.y / scaleHeight * hotspotConfig.getIconHeight());

					int imageOffsetX = ((int)(pageSize.x / scaleWidth * hotspotConfig.getAssetX()));
					int imageOffsetY = ((int)(pageSize.y / scaleHeight * hotspotConfig.getAssetY()));

					int imageWidth = (int) Math.ceil(pageSize.x / scaleWidth * hotspotConfig.getAssetWidth());
					int imageHeight = (int) Math.ceil(pageSize.y / scaleHeight * hotspotConfig.getAssetHeight());



					// Every record gets a button. One of an unknown type is never added to the
					// page, though it can still be collected as load-only below.
					hotspot = new FlipHotspotButton(this.context,hotspotX,hotspotY,hotspotWidth,hotspotHeight,
							basePath + File.separator + hotspotConfig.getIconBefore(),
							basePath + File.separator + hotspotConfig.getIconAfter());


					//Zonas que muestran Imagenes
					if(hotspotConfig.getType().equals("image")){
						View imageContainer = createGalleryView(hotspotConfig.getLink().split(","),hotspotConfig.getDisplayAttribute(),imageOffsetX,imageOffsetY,imageWidth,imageHeight,hotspotConfig.isRepeat(),hotspotConfig.isTransition(),hotspotConfig.getTransitionStyle(),hotspotConfig.getTransitionDuration(),hotspotConfig.getTransitionDelay(),hotspotConfig.getShowIndex());
						// The button is added before the asset, so an inline asset draws above its
						// button. FS assets are kept out of the page and held only by the button's
						// listener.
						bindImageHotspot(hotspotConfig, hotspot, imageContainer,false);
						
						areas.addView(hotspot);

						if(!hotspotConfig.getDisplayAttribute().equals("FS")){

							// This runs after bindImageHotspot and a view keeps only one touch
							// listener. A horizontal strip's IgnoreTouchListener is therefore
							// replaced by touchListener here, while a PagedHotspotLayout keeps its
							// own listener and only its inner pager gets touchListener.
							if(imageContainer instanceof PagedHotspotLayout)
								((PagedHotspotLayout)imageContainer).getVp().setOnTouchListener(touchListener);
							else if(imageContainer instanceof AutoTransitionPager)
								((AutoTransitionPager)imageContainer).getVp().setOnTouchListener(touchListener);
							else
								imageContainer.setOnTouchListener(touchListener);

							areas.addView(imageContainer);
						}
					}
					//Zonas que muestran Video 
					else if(hotspotConfig.getType().equals("video")){

						boolean isYouTube = hotspotConfig.getLink().indexOf("youtube.com") > 0;
						boolean autoPlay;
						// Any value other than exactly "NO", null included, turns autoplay on.
						if(!"NO".equals(hotspotConfig.getAutoPlay()))
							autoPlay = true;
						else
							autoPlay = false;
						boolean ctrlShow;

						// Only the exact value "SHOW" turns the player controls on.
						if(hotspotConfig.getControl().equals("SHOW"))
							ctrlShow = true;
						else
							ctrlShow = false;

						if(!isYouTube){
							View videoContainer = createMediaView(hotspotConfig.getLink(), hotspotConfig.getDisplayAttribute(),imageOffsetX,imageOffsetY,imageWidth,imageHeight,ctrlShow,hotspotConfig.getVideoType(),hotspotConfig.isRepeat(),autoPlay);

							bindVideoHotspot(hotspotConfig, hotspot, videoContainer);

							// A full-screen HotspotFrame gets the record's close delay and no
							// touch listener. Unlike FS images and html, it is still added to the
							// page, hidden by bindVideoHotspot.
							if(videoContainer instanceof HotspotFrame)
								((HotspotFrame)videoContainer).setCloseDelay(hotspotConfig.getCloseDelay());
							else
							videoContainer.setOnTouchListener(touchListener);

							areas.addView(videoContainer);

						}else{
							View videoContainer = createVideoView(hotspotConfig.getLink(), hotspotConfig.getDisplayAttribute(),imageOffsetX,imageOffsetY,imageWidth,imageHeight,ctrlShow,hotspotConfig.isRepeat(),autoPlay);

							bindDefaultHotspot(hotspotConfig, hotspot, videoContainer);

							videoContainer.setOnTouchListener(touchListener);

							areas.addView(videoContainer);
						}

						// In both video branches the button is added after its asset, so it draws
						// above it, the reverse of the image and html order.
						areas.addView(hotspot);


					}
					//Zonas que muestran Reproducción de audio
					else if(hotspotConfig.getType().equals("audio")){
						// Audio has no asset view: the button's listener gets the clip's full path
						// and the repeat flag.
						bindAudioHotspot(hotspotConfig, hotspot, 
								new MediaSource(basePath + File.separator + hotspotConfig.getLink(),hotspotConfig.isRepeat()));

						areas.addView(hotspot);
					}
					//Zonas que muestran Contenidos  HTML
					else if(hotspotConfig.getType().equals("html")){
						View htmlContainer = createHtmlView(hotspotConfig.getLink(), hotspotConfig.getDisplayAttribute(),imageOffsetX,imageOffsetY,imageWidth,imageHeight);

						bindWebHotspot(hotspotConfig, hotspot, htmlContainer);
						
						areas.addView(hotspot);

						if(!hotspotConfig.getDisplayAttribute().equals("FS")){
						htmlContainer.setOnTouchListener(touchListener);

						areas.addView(htmlContainer);
						}
					}
					else if(hotspotConfig.getType().equals("popup_image")){
						View imageContainer = createGalleryView(hotspotConfig.getLink().split(","), hotspotConfig.getDisplayAttribute(),imageOffsetX,imageOffsetY,imageWidth,imageHeight,hotspotConfig.isRepeat(),hotspotConfig.isTransition(),hotspotConfig.getTransitionStyle(),hotspotConfig.getTransitionDuration(),hotspotConfig.getTransitionDelay(),hotspotConfig.getShowIndex());
						bindImageHotspot(hotspotConfig, hotspot, imageContainer,true);
						areas.addView(hotspot);

						if(!hotspotConfig.getDisplayAttribute().equals("FS")){

							if(imageContainer instanceof PagedHotspotLayout	)
								((PagedHotspotLayout)imageContainer).getVp().setOnTouchListener(touchListener);
							else if(imageContainer instanceof AutoTransitionPager)
								((AutoTransitionPager)imageContainer).getVp().setOnTouchListener(touchListener);
							else
							imageContainer.setOnTouchListener(touchListener);

							areas.addView(imageContainer);
						}
					}
					//Zonas que envían correo
					else if(hotspotConfig.getType().equals("email")){
						bindEmailHotspot(hotspotConfig, hotspot, 
								new ActionHotspot(hotspotConfig.getLink(), hotspotConfig.getEmailTo(), hotspotConfig.getEmailBody(), hotspotConfig.getEmailAttachment()));

						areas.addView(hotspot);
					}
					//Zonas que redireccionan al lector a una página específica del issue
					else if(hotspotConfig.getType().equals("jump_to_page")){
						bindJumpHotspot(hotspotConfig, hotspot, new ParsedIntHolder(hotspotConfig.getLink()));
						areas.addView(hotspot);
					}else if(hotspotConfig.getType().equals("D-image")){
					
						
						
						// D-image pagers are always inline and always added, whatever the display
						// attribute.
						View imageContainer = createImagePager(hotspotConfig.getLink().split(","), imageOffsetX, imageOffsetY, imageWidth, imageHeight,hotspotConfig.isRepeat(),hotspotConfig.isTransition(),hotspotConfig.getTransitionDuration(),hotspotConfig.getTransitionDelay());

						bindPlainHotspot(hotspotConfig, hotspot, imageContainer);

						areas.addView(hotspot);
						imageContainer.setOnTouchListener(touchListener);
						areas.addView(imageContainer);
					}

						// Only LOAD_ONLY or YES collects the button for showPageHotspots to open
						// without a tap, unlike the video autoplay flag, where a null turns
						// autoplay on. The click sound is turned off for these buttons.
						if(hotspot != null && hotspotConfig.getAutoPlay() != null && (hotspotConfig.getAutoPlay().equals("LOAD_ONLY") || hotspotConfig.getAutoPlay().equals("YES"))){

							hotspot.setSoundEffectsEnabled(false);
							loadOnlyHotspots.add(hotspot);
						}
				}

				// Each non-empty working list is filed under the page. An empty one leaves any
				// entry already stored for that page untouched.
				if(!slideshowViews.isEmpty()){
					pageViews.put(Integer.parseInt(page),slideshowViews);
				}

				if(!overlayViews.isEmpty()){
					pageAuxViews.put(Integer.parseInt(page),overlayViews);
				}

				if(!scrollViews.isEmpty()){
					pageLayerViews.put(Integer.parseInt(page),scrollViews);
				}


				if(!webViews.isEmpty()){
					pageWebViews.put(Integer.parseInt(page), webViews);

				}

				if(!loadOnlyHotspots.isEmpty()){
					pageHotspots.put(Integer.parseInt(page), loadOnlyHotspots);
				}

				// Page 1 is the only page opened here, and only on the first build; other pages
				// are opened by showPageHotspots through releaseDistantPages.
				if(page.equals("1") && initialLoad){
					showPageHotspots(1);
					initialLoad = false;
				}

				areas.setOnTouchListener(touchListener);
			}

		}

		return areas;
	}

	public void onReady(){
	
	}
	
	/**
	 * Keeps slideshow and overlay entries for page - 1 to page + 1 and releases the bitmaps of
	 * every other page: at page 5, pages 4, 5 and 6 stay and page 9 is released. Keys are
	 * collected first and removed afterwards, because removing while walking keyAt would shift the
	 * indexes.
	 */
	public void trimDistantPages(int page){
		if(pageViews.size() > 0){
			ArrayList<Integer> orphans = new ArrayList<Integer>();

			for(int i = 0; i < pageViews.size(); i++){
				int key = pageViews.keyAt(i);

				if(key < page - 1 || key > page + 1){
					ArrayList<View> views = pageViews.get(key);

					for(View v : views){
						releaseViewResources(v);
					}

					orphans.add(key);
				}
			}

			for(int k = 0; k < orphans.size(); k++){
				pageViews.remove(orphans.get(k));
			}

			orphans.clear();
		}
		
		if(pageAuxViews.size() > 0){
			ArrayList<Integer> orphans = new ArrayList<Integer>();

			for(int i = 0; i < pageAuxViews.size(); i++){
				int key = pageAuxViews.keyAt(i);

				if(key < page - 1 || key > page + 1){
					ArrayList<View> views = pageAuxViews.get(key);

					for(View v : views){
						releaseViewResources(v);
					}

					orphans.add(key);
				}
			}

			for(int k = 0; k < orphans.size(); k++){
				pageAuxViews.remove(orphans.get(k));
			}

			orphans.clear();
		}
		
		// Only a request; the runtime may ignore it.
		System.gc();
	}

	public synchronized void setMainFlipper(ViewFlipper vf){
		mainFlipper = vf;
	}

	public synchronized ViewFlipper getMainFlipper(){
		return mainFlipper;
	}

	public synchronized void setSecondaryFlipper(ViewFlipper vf){
		secondaryFlipper = vf;
	}

	/**
	 * Switches the flipper to its second child, then replaces any running clip with a new player
	 * that loops when the source asks for repeat. prepare runs synchronously, so the calling
	 * thread waits while the file is opened.
	 */
	public void playAudio(ViewFlipper vFlipper, MediaSource mediaSource){

		vFlipper.setDisplayedChild(1);

		String audioLink = mediaSource.getSource();
		boolean repeat  = mediaSource.isRepeat();

			try {
				// The old player is stopped and released before a new one is made, so this field
				// never holds two playing clips.
				if(mediaPlayer != null){
					
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
					audioFlipper = null;
				}
				
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(audioLink);
				mediaPlayer.prepare();
				mediaPlayer.setLooping(repeat);
				mediaPlayer.start();

				audioFlipper = vFlipper;

				// The completion listener is attached after start; with looping on, a clip does
				// not report completion.
				mediaPlayer.setOnCompletionListener(new CompletionClickListener(this));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();

			} 
		
	}

/**
 * Records the open hotspot for dismissOverlays to close.
 */
public synchronized void setActiveHotspot(FlipHotspotButton active){
	activeHotspot = active;
}

public synchronized FlipHotspotButton getActiveHotspot(){
	return activeHotspot;
}

/**
 * Hides the asset, gives the button a fresh id and the asset's id, and picks a listener by the
 * asset's runtime class. The checks run in order and the first match wins, so a subclass has to be
 * tested before its parent. An asset of none of these classes leaves the button without a
 * listener.
 */
public void bindImageHotspot(HotspotConfig hotspotConfig, FlipHotspotButton hotspotButton, View imageContainer, boolean popup){
	
	imageContainer.setVisibility(View.GONE);
	
	hotspotButton.setId(generateUniqueId());
	hotspotButton.setHotspotAssetId(imageContainer.getId());
	hotspotButton.setOpenDelay(hotspotConfig.getOpenDelay());
	if(imageContainer instanceof ImageSlideshowView)
	hotspotButton.setOnHotspotButtonClickListener(new FullScreenImageListener(this,imageContainer,popup,hotspotConfig));
	else if(imageContainer instanceof HorizontalAutoScrollView){
		// The strip ignores touches through IgnoreTouchListener, but for an inline strip loadPage
		// later replaces this with touchListener.
		imageContainer.setOnTouchListener(new IgnoreTouchListener(this));
		hotspotButton.setOnHotspotButtonClickListener(new HorizontalScrollListener(this, imageContainer, popup, hotspotConfig));
	}
	else if(imageContainer instanceof AutoScrollView)
	hotspotButton.setOnHotspotButtonClickListener(new VerticalScrollListener(this, imageContainer, popup, hotspotConfig));	
    else if(imageContainer instanceof PagedHotspotLayout){
    	imageContainer.setOnTouchListener(new PassThroughTouchListener(this));
	hotspotButton.setOnHotspotButtonClickListener(new HorizontalBrowseListener(this, imageContainer, popup, hotspotConfig));	
    }
    else if(imageContainer instanceof AutoTransitionPager)
	hotspotButton.setOnHotspotButtonClickListener(new VerticalBrowseListener(this, imageContainer, popup, hotspotConfig));	
	else if(imageContainer instanceof ImageView)
	hotspotButton.setOnHotspotButtonClickListener(new FitImageListener(this,imageContainer,popup,hotspotConfig));
}

public void bindAudioHotspot(HotspotConfig hotspotConfig, FlipHotspotButton hotspotButton,MediaSource content){
	hotspotButton.setOnHotspotButtonClickListener(new AudioListener(this,content,hotspotConfig));
}

/**
 * Email and jump buttons only receive a listener; their id and tag stay as they were.
 */
public void bindEmailHotspot(HotspotConfig hotspotConfig, FlipHotspotButton hotspotButton, ActionHotspot content){
	hotspotButton.setOnHotspotButtonClickListener(new HotspotActionListener(this,content));
}

public void bindJumpHotspot(HotspotConfig hotspotConfig, FlipHotspotButton hotspotButton, ParsedIntHolder content){
	hotspotButton.setOnHotspotButtonClickListener(new PageSelectListener(this,content));
}

/**
 * Opens a chooser of apps handling ACTION_SEND_MULTIPLE, with one recipient. A null subject, body
 * or attachment list leaves that extra out. Attachment names are joined to basePath, so "a.pdf"
 * becomes a file Uri for basePath/a.pdf.
 */
public void sendEmail(String emailAddress, String subject, String content, String[] attachments){
	
	Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);  
	intent.setType("text/plain");  
	intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});  
	
	if(subject != null)  {
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);  
	}

	if(content != null)  {
		intent.putExtra(Intent.EXTRA_TEXT, content);  
	}
	
	if(attachments != null)  {
		
		ArrayList<Uri> files = new ArrayList<Uri>();
		for(String att : attachments){
			files.add(Uri.fromFile(new File(basePath + File.separator +  att)));
		}
		
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
	}
	
	context.startActivity(Intent.createChooser(intent, "Send Email"));  
}

/**
 * Mirror of fitToHeight: it keeps height over width at the given width and rounds the new height
 * down.
 */
public Point fitToWidth(Point innerSize, int width){

	int innerHeight = innerSize.y;
	int innerWidth = innerSize.x;

	float ratio = (float) innerHeight / innerWidth;

	int newWidth = width;
	int newHeight = (int) Math.floor(ratio * width);

	return new Point(newWidth, newHeight);
}

/**
 * Works like trimDistantPages for the scroll galleries, but only drops the map entries; the views
 * themselves are not released here.
 */
public void trimDistantLayers(int page){
	if(pageLayerViews.size() > 0){
		ArrayList<Integer> orphans = new ArrayList<Integer>();

		for(int i = 0; i < pageLayerViews.size(); i++){
			int key = pageLayerViews.keyAt(i);

			if(key < page - 1 || key > page + 1){
				orphans.add(key);
			}
		}

		for(int k = 0; k < orphans.size(); k++){
			pageLayerViews.remove(orphans.get(k));
		}

		orphans.clear();
	}
}

/**
 * Besides the asset id, the button's tag holds the container itself. A full-screen frame goes to
 * HtmlViewListener and an inline layout to WebPageListener; any other view gets no listener.
 */
public void bindWebHotspot(HotspotConfig hotspotConfig, FlipHotspotButton hotspotButton, View htmlContainer){
	htmlContainer.setVisibility(View.GONE);


	hotspotButton.setId(generateUniqueId());
	hotspotButton.setHotspotAssetId(htmlContainer.getId());
	hotspotButton.setTag(htmlContainer);
	hotspotButton.setOpenDelay(hotspotConfig.getOpenDelay());
	if(htmlContainer instanceof HotspotTypeFrame){
	hotspotButton.setOnHotspotButtonClickListener(new HtmlViewListener(this, htmlContainer,hotspotConfig));
	}else if(htmlContainer instanceof DetachCleanupLayout){
		hotspotButton.setOnHotspotButtonClickListener(new WebPageListener(this, htmlContainer,hotspotConfig));
	}
}
	
/**
 * Drops web-view entries outside page - 1 to page + 1, so pauseWebViews no longer reaches them.
 * The web views are neither paused nor destroyed here.
 */
public void trimDistantVideos(int page){
	if(pageWebViews.size() > 0){
		ArrayList<Integer> orphans = new ArrayList<Integer>();

		for(int i = 0; i < pageWebViews.size(); i++){
			int key = pageWebViews.keyAt(i);

			if(key < page - 1 || key > page + 1){
				orphans.add(key);
			}
		}

		for(int k = 0; k < orphans.size(); k++){
			pageWebViews.remove(orphans.get(k));
		}

		orphans.clear();
	}
}

/**
 * A full-screen HotspotFrame goes to VideoFullScreenListener and an inline VideoPlayerView to
 * VideoListener; the button's tag holds the asset.
 */
public void bindVideoHotspot(HotspotConfig hotspotConfig, FlipHotspotButton hotspotButton, View videoContainer){
	videoContainer.setVisibility(View.GONE);
	
	hotspotButton.setId(generateUniqueId());
	hotspotButton.setHotspotAssetId(videoContainer.getId());
	hotspotButton.setTag(videoContainer);
	hotspotButton.setOpenDelay(hotspotConfig.getOpenDelay());
	if(videoContainer instanceof HotspotFrame){
		hotspotButton.setOnHotspotButtonClickListener(new VideoFullScreenListener(this, videoContainer, hotspotConfig));	
	}else if(videoContainer instanceof VideoPlayerView){
		hotspotButton.setOnHotspotButtonClickListener(new VideoListener(this, videoContainer, hotspotConfig));
	}
}

/**
 * Closes open overlays by clicking them in order: the audio flipper (only while a player exists),
 * the active hotspot, then the secondary and main flippers. Each reference is cleared after its
 * click, so a second call does nothing. This method does not stop the player itself.
 */
public void dismissOverlays(){
	if(mediaPlayer !=  null && audioFlipper != null){		
		audioFlipper.performClick();
		audioFlipper = null;
	}
	
	if(activeHotspot != null){
		activeHotspot.performClick();
		activeHotspot = null;
	}

	
	if(secondaryFlipper != null){
		secondaryFlipper.performClick();
		secondaryFlipper = null;
	}
	
	if(mainFlipper != null){
		mainFlipper.performClick();
		mainFlipper = null;
	}
}

/**
 * Drops the load-only button lists outside the window; the buttons are not closed.
 */
public void trimDistantHotspots(int page){
	if(pageHotspots.size() > 0){
		ArrayList<Integer> orphans = new ArrayList<Integer>();

		for(int i = 0; i < pageHotspots.size(); i++){
			int key = pageHotspots.keyAt(i);

			if(key < page - 1 || key > page + 1){
				orphans.add(key);
			}
		}

		for(int k = 0; k < orphans.size(); k++){
			pageHotspots.remove(orphans.get(k));
		}

		orphans.clear();
	}
}

/**
 * Used for YouTube videos: it hides the asset and links the button to it by id and tag, as
 * bindVideoHotspot does.
 */
public void bindDefaultHotspot(HotspotConfig hotspotConfig, FlipHotspotButton hotspotButton, View videoContainer){
	videoContainer.setVisibility(View.GONE);
	
	hotspotButton.setId(generateUniqueId());
	hotspotButton.setHotspotAssetId(videoContainer.getId());
	hotspotButton.setOpenDelay(hotspotConfig.getOpenDelay());
	hotspotButton.setTag(videoContainer);
	// The full-screen frame opens the YouTube embed page; the inline player plays in place.
	if(videoContainer instanceof HotspotTypeFrame)
	hotspotButton.setOnHotspotButtonClickListener(new HtmlViewListener(this, videoContainer, hotspotConfig));
	else
	hotspotButton.setOnHotspotButtonClickListener(new YoutubeListener(this, videoContainer, hotspotConfig));	
}



/**
 * Runs on a page change around ReaderActivity.currentPage: trim caches, pause neighbor hotspots,
 * close overlays, pause neighbor and resume current web views, open the page's load-only hotspots,
 * then start or stop transitions. Overlays are dismissed before the new page's hotspots open, so
 * these closing clicks reach only what was open before.
 */
public void releaseDistantPages(){

	trimDistantPages(ReaderActivity.currentPage);
	trimDistantLayers(ReaderActivity.currentPage);
	trimDistantVideos(ReaderActivity.currentPage);
	trimDistantHotspots(ReaderActivity.currentPage);
	prepareNeighborHotspots(ReaderActivity.currentPage);
	dismissOverlays();
	pauseWebViews(ReaderActivity.currentPage);
	showPageHotspots(ReaderActivity.currentPage);
	updatePlayback(ReaderActivity.currentPage);
}

/**
 * pauseTimers and resumeTimers act on every WebView in the process, not just one. The final resume
 * for the current page is what leaves timers running, so when only a neighbor page has web views,
 * they stay paused.
 */
public void pauseWebViews(int currentPage){
	if(pageWebViews.get(currentPage - 1) != null){
		for(HotspotWebView hwv : pageWebViews.get(currentPage - 1)){
			try {
				// onPause is looked up by reflection. Any failure, a missing method included, is
				// printed as WEB ERROR and skips only that view.
				WebView.class.getMethod("onPause").invoke(hwv, (Object[])null);
				hwv.pauseTimers();	
			} catch (Exception unimportant) {
				System.out.println("WEB ERROR");
				unimportant.printStackTrace();
			}
		}
	}
	
	if(pageWebViews.get(currentPage + 1) != null){
		for(HotspotWebView hwv : pageWebViews.get(currentPage + 1)){
			try {
				WebView.class.getMethod("onPause").invoke(hwv, (Object[])null);
				hwv.pauseTimers();	
			} catch (Exception unimportant) {
				System.out.println("WEB ERROR");
				unimportant.printStackTrace();
			}
		}
	}
	
	if(pageWebViews.get(currentPage) != null){
		for(HotspotWebView hwv : pageWebViews.get(currentPage)){
			try {
				WebView.class.getMethod("onResume").invoke(hwv, (Object[])null);
				hwv.resumeTimers();	
			} catch (Exception unimportant) {
				System.out.println("WEB ERROR");
				unimportant.printStackTrace();
			}
		}
	}
}

/**
 * Same sequence as releaseDistantPages, without pausing neighbor hotspots or opening the current
 * page's load-only hotspots.
 */
public void releaseDistantMemory(){

	trimDistantPages(ReaderActivity.currentPage);
	trimDistantLayers(ReaderActivity.currentPage);
	trimDistantVideos(ReaderActivity.currentPage);
	trimDistantHotspots(ReaderActivity.currentPage);
	dismissOverlays();
	pauseWebViews(ReaderActivity.currentPage);
	updatePlayback(ReaderActivity.currentPage);
}

/**
 * Calls advance(false) on every load-only button of the page that is not already open; pages with
 * none are skipped. The null check covers calls after destroy.
 */
public void showPageHotspots(int currentPage){
	if(pageHotspots != null){

			if(pageHotspots.get(currentPage) != null){

				for(FlipHotspotButton fhb : pageHotspots.get(currentPage)){
					if(!fhb.isHotspotOpen()){
						fhb.advance(false);
					}
						
				}
		}
	}
}

/**
 * One pass over all five caches around ReaderActivity.currentPage. Hotspot and web-view entries
 * are only dropped, slideshow and overlay views release their bitmaps first, and scroll galleries
 * only lose their drawing caches. The single orphans list is cleared after each map, so keys found
 * in one map are not removed from the next.
 */
public void trimAllCaches(){
	
	int page = ReaderActivity.currentPage;

	ArrayList<Integer> orphans = new ArrayList<Integer>();
	
	if(pageHotspots.size() > 0){

		for(int i = 0; i < pageHotspots.size(); i++){
			int key = pageHotspots.keyAt(i);

			if(key < page - 1 || key > page + 1){
				orphans.add(key);
			}
		}

		for(int k = 0; k < orphans.size(); k++){
			pageHotspots.remove(orphans.get(k));
		}

		orphans.clear();
	}
	
	if(pageWebViews.size() > 0){
		

		for(int i = 0; i < pageWebViews.size(); i++){
			int key = pageWebViews.keyAt(i);

			if(key < page - 1 || key > page + 1){
				orphans.add(key);
			}
		}

		for(int k = 0; k < orphans.size(); k++){
			pageWebViews.remove(orphans.get(k));
		}

		orphans.clear();
	}
	
	if(pageViews.size() > 0){
		

		for(int i = 0; i < pageViews.size(); i++){
			int key = pageViews.keyAt(i);

			if(key < page - 1 || key > page + 1){
				ArrayList<View> views = pageViews.get(key);

				for(View v : views){
					releaseViewResources(v);
				}

				orphans.add(key);
			}
		}

		for(int k = 0; k < orphans.size(); k++){
			pageViews.remove(orphans.get(k));
		}

		orphans.clear();
	}
	
	
	if(pageAuxViews.size() > 0){
		

		for(int i = 0; i < pageAuxViews.size(); i++){
			int key = pageAuxViews.keyAt(i);

			if(key < page - 1 || key > page + 1){
				ArrayList<View> views = pageAuxViews.get(key);

				for(View v : views){
					releaseViewResources(v);
				}

				orphans.add(key);
			}
		}

		for(int k = 0; k < orphans.size(); k++){
			pageAuxViews.remove(orphans.get(k));
		}

		orphans.clear();
	}
	
	if(pageLayerViews.size() > 0){

		for(int i = 0; i < pageLayerViews.size(); i++){
			int key = pageLayerViews.keyAt(i);

			if(key < page - 1 || key > page + 1){
				ArrayList<View> views = pageLayerViews.get(key);

				for(View v : views){
					v.destroyDrawingCache();
				}

				orphans.add(key);
			}
		}

		for(int k = 0; k < orphans.size(); k++){
			pageLayerViews.remove(orphans.get(k));
		}

	}

}

/**
 * Calls advance(false) on the page's load-only buttons that are not open and whose asset is
 * attached and not a full-screen type. Assets missing from the activity's view tree are skipped.
 */
public void hideStaticHotspots(int currentPage){
	if(pageHotspots != null){

		if(pageHotspots.get(currentPage) != null){

			for(FlipHotspotButton fhb : pageHotspots.get(currentPage)){
				View assetView = findActivityView(fhb.getHotspotAssetId());
				if(assetView != null && !(assetView instanceof HotspotTypeFrame) && !(assetView instanceof ImageSlideshowView) && !(assetView instanceof HotspotFrame)
						&& !fhb.isHotspotOpen()){
					fhb.advance(false);
				}
			}
		}
	}
}

/**
 * Gives loadPage new working lists. The old ones stay filed under their pages, so the next page's
 * views no longer land in them.
 */
public void resetViewLists(){
	slideshowViews = new ArrayList<View>();
	overlayViews = new ArrayList<View>();
	scrollViews = new ArrayList<View>();
	loadOnlyHotspots = new ArrayList<FlipHotspotButton>();
	webViews = new ArrayList<HotspotWebView>();
}

/**
 * Pauses transitions of load-only buttons on the pages on either side of currentPage; the current
 * page's own buttons are left alone.
 */
public void prepareNeighborHotspots(int currentPage){
	if(pageHotspots.get(currentPage - 1) != null){

		for(FlipHotspotButton fhb : pageHotspots.get(currentPage - 1)){
			fhb.pauseTransition();
		}
	}

	if(pageHotspots.get(currentPage + 1) != null){
		for(FlipHotspotButton fhb : pageHotspots.get(currentPage + 1)){
			fhb.pauseTransition();
		}	
	}
}

/**
 * Nulls every cache and working list, so the manager must not be used afterwards. pageLoader is
 * closed but kept. The static player is stopped and released, which also ends audio started
 * through any other manager.
 */
public void destroy(){
	pageViews.clear();
	pageViews = null;
	
	pageAuxViews.clear();
	pageAuxViews = null;
	
	pageLayerViews.clear();
	pageLayerViews = null;

	pageWebViews.clear();
	pageWebViews = null;

	pageHotspots.clear();
	pageHotspots = null;

	slideshowViews.clear();
	slideshowViews = null;

	overlayViews.clear();
	overlayViews = null;

	scrollViews.clear();
	scrollViews = null;

	loadOnlyHotspots.clear();
	loadOnlyHotspots = null;

	webViews.clear();
	webViews = null;

	if(pageLoader != null)
		pageLoader.close();
	
	if(mediaPlayer !=  null){	
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;
		audioFlipper = null;
	}

}

/**
 * Starts auto transitions on the given page and stops them on every other cached page. Slideshows
 * start only when visible but stop whatever their visibility. Scroll galleries that implement
 * AutoTransitionControl start and stop with no visibility check.
 */
public void updatePlayback(int page){ 
	
	if(pageViews.size() > 0){

		for(int i = 0; i < pageViews.size(); i++){
			int key = pageViews.keyAt(i);

			ArrayList<View> views = pageViews.get(key);

			if(key == page){
				for(View v : views){
					
					if(v instanceof PagedHotspotLayout && v.getVisibility() == View.VISIBLE){
						((PagedHotspotLayout)v).startAutoTransition();
					}else if(v instanceof AutoTransitionPager && v.getVisibility() == View.VISIBLE){
						((AutoTransitionPager)v).startAutoTransition();
					}else if(v instanceof TransitionViewPager && v.getVisibility() == View.VISIBLE){
						((TransitionViewPager)v).startAutoTransition();
					}

				}
			}else{
				for(View v : views){

					if(v instanceof PagedHotspotLayout){
						((PagedHotspotLayout)v).stopAutoTransition();
					}else if(v instanceof AutoTransitionPager){
						((AutoTransitionPager)v).stopAutoTransition();
					}else if(v instanceof TransitionViewPager){
						((TransitionViewPager)v).stopAutoTransition();
					}
				}

			}
		}

	}

	if(pageLayerViews.size() > 0){

		for(int i = 0; i < pageLayerViews.size(); i++){
			int key = pageLayerViews.keyAt(i);

			ArrayList<View> views = pageLayerViews.get(key);

			if(key == page){
				for(View v : views){
					if(v instanceof AutoTransitionControl){
						
						((AutoTransitionControl)v).startAutoTransition();
					}


				}
			}else{
				for(View v : views){

					if(v instanceof AutoTransitionControl){
						((AutoTransitionControl)v).stopAutoTransition();
					}
				}

			}
		}

	}
	
}

/**
 * A fresh id that no other generated view has, also among the views of a page not yet attached.
 */
public int generateUniqueId(){
	return View.generateViewId();
}

}

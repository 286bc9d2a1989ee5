/*
 * A full-screen image viewer started with a "path" array of image paths relative to
 * ReaderActivity.issuePath. One path gives a single pan-and-zoom image. Two or more give a
 * PagedHotspotLayout pager that can loop (repeat) and auto-advance (transition). A tap, the back
 * key, the close timer or a non-repeating pager reaching its end all call close. close stops any
 * transition, clears the static current view and returns popup and flipper to the caller. The
 * static fields are shared by all instances and are reset in close.
 */
package com.jalrenia.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrenia.hotspot.AutoTransitionTimer;
import com.jalrenia.hotspot.OnPagerCompleteListener;
import com.jalrenia.hotspot.PagedHotspotLayout;
import com.jalrenia.hotspot.TransitionListener;

import java.io.File;
import java.util.LinkedList;

public class ImageFullScreen extends Activity implements TransitionListener, OnPagerCompleteListener, TapListener{
	/**
	 * Because it is static, this value outlives the activity. onCreate moves the pager to it when
	 * it is not -1, and close resets it to -1.
	 */
	private static int pendingIndex = -1;
	/**
	 * A static reference to the displayed root view, read by close, onPause and onResume. close
	 * sets it back to null.
	 */
	private static View currentView = null;
	
	/**
	 * Copied from ReaderActivity.orientation when this class is initialized. Later changes to that
	 * field are not seen here unless this field is assigned again.
	 */
	public static int defaultDisplayType = ReaderActivity.orientation;
	
	private ImagePagerAdapter adapter;
	private PagedHotspotLayout pager;
	private String[] paths = null;
	private boolean popup = false;
	private int flipper = -1;
	private boolean repeat = false;
	private boolean transition = false;
	private int transitionDuration = 10;
	private int transitionDelay = 10;
	
	private int closeDelay = 0;
	private AutoTransitionTimer autoCloser = null;
	
	final void close() {
		pendingIndex = -1;
		// The transition is stopped before currentView is cleared, because after that it can no
		// longer be reached.
		if (currentView instanceof PagedHotspotLayout) ((PagedHotspotLayout) currentView).stopAutoTransition();
		
		if (currentView != null) currentView.destroyDrawingCache();
		currentView = null;
		
		Intent result = new Intent();
		result.putExtra("popup", popup);
		result.putExtra("flipper", flipper);
		setResult(RESULT_OK, result);
	    finish();
	}
	
	@Override
	public void onComplete() {
		close();		
	}



	@Override
	public void onTick(int t) {
		close();
	}
	

	/**
	 * Function to show indicator or not.
	 * @param visible whether to show indicator or not
	 */
	public void setShowIndex(boolean visible) {
		// Has no effect in single-image mode, where pager stays null.
		if (pager != null) pager.setShowIndicator(visible);
	}

	@Override
	public void onTap() {
		close();
	}
	
	@Override
	public void onBackPressed() {
		close();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		paths = i.getStringArrayExtra("path");
		popup = i.getBooleanExtra("popup", false);
		flipper = i.getIntExtra("flipper", -1);
		repeat = i.getBooleanExtra("isRepeat", false);
	
		transition = i.getBooleanExtra("isTransition", false);
		transitionDuration = i.getIntExtra("transitionDuration", 10);
		// If these extras are missing, the transition duration defaults to 10 and the delay to 0.
		transitionDelay = i.getIntExtra("transitionDelay", 0);
		
		closeDelay = i.getIntExtra("closeDelay", 0);
		
	    RelativeLayout root = new RelativeLayout(this);
	    ViewGroup.LayoutParams lpa = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    root.setLayoutParams(lpa); 
		
		//only one image	
		if (paths.length == 1) {
		    FrameLayout frame = new FrameLayout(this);
		    ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		    frame.setLayoutParams(frameParams);
		    
		    ImageView img = new ImageView(ImageFullScreen.this);
		    
		    FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		    img.setAdjustViewBounds(true);
		    
		    imageParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		    
		    img.setLayoutParams(imageParams);
		    // With the MATRIX scale type, the image is drawn through its matrix instead of being
		    // fitted to the view.
		    img.setScaleType(ImageView.ScaleType.MATRIX);
		    
		    ScaledImageLoadTask load = new ScaledImageLoadTask(img);
		    load.execute(ReaderActivity.issuePath + File.separator + paths[0]);
		    
		    currentView = frame;
		    frame.addView(img);
		    // This activity is passed to PanZoomListener. The activity's onTap calls close.
		    frame.setOnTouchListener(new PanZoomListener(ImageFullScreen.this, frame, img, 1, this));
		    setContentView(currentView);
		    frame.setOnClickListener(new ImageCloseClickListener(ImageFullScreen.this));
		    
		    // A closeDelay of 0 means no timer, so the single image then closes only by tap or the
		    // back key.
		    if (closeDelay != 0) this.autoCloser = new AutoTransitionTimer(closeDelay, this, false);
		}
		else
		{
			//a set of images, two or more
			pager = new PagedHotspotLayout(ImageFullScreen.this, false);
			pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			setShowIndex(i.getBooleanExtra("isShowIndex", false));
			// The label uses the real image count taken before repeat padding. For three images it
			// reads "1/3", even though repeat grows the array to five.
			pager.getTv().setText("1/" + paths.length);
			
			
			if (repeat) {
				//add extra one to copy the first one and last one for repeat mode
				
				LinkedList<String> temp = new LinkedList<String>();
				// Example: [a, b, c] becomes [c, a, b, c, a]. Item 1 is then the first real image,
				// and the two ends are copies used for wrapping.
				for (String p : paths) temp.add(p);
				temp.add(0, paths[paths.length-1]);
				temp.add(paths[0]);
				
				//now convert back to array and set properties back to the pager
				paths = temp.toArray(paths);
				
				pager.attachPageListener();
				pager.setRepeat(repeat);
	
			}
			
			if (transition) {
	            // The pager gets its own timer, built from transitionDuration, plus the delay
	            // before it starts.
	            AutoTransitionTimer task = new AutoTransitionTimer(transitionDuration, pager);
	            pager.setAutoTransitionRunnable(task);
	            pager.setTransitionDelay(transitionDelay);
			}
			
			// The adapter receives the padded list when repeat is on, along with the orientation
			// read at class initialization.
			adapter = new ImagePagerAdapter(ImageFullScreen.this, paths, defaultDisplayType, repeat);
	  
			pager.getVp().setAdapter(adapter);
			
			// A pending index from earlier picks the start page. With repeat, the later jump to
			// item 1 replaces it.
			if (pendingIndex != -1) {
				pager.getVp().setCurrentItem(pendingIndex);
			}
			
			pager.setOnHierarchyChangeListener(new ViewRemovalGcListener(ImageFullScreen.this));
			
			currentView = pager;
			setContentView(currentView);
			
			// Skips the leading copy without animation, so the first real image is shown first.
			if (repeat) pager.getVp().setCurrentItem(1, false);
			if (transition) pager.startAutoTransition();
			
			pager.setOnClickListener(new ImageActionClickListener(ImageFullScreen.this));
			
			//repeating sets close on a timer, others close when the pager completes
			if (repeat) {
				if (closeDelay != 0) this.autoCloser = new AutoTransitionTimer(closeDelay, this, false);
			}
			else {
				// currentView was just set to the pager, so this check always passes here.
				if (currentView instanceof PagedHotspotLayout) ((PagedHotspotLayout) currentView).setOnPagerCompleteListener(this);
			}
		}
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    
	    // Auto transition is stopped on pause, and onResume restarts it only when transition is
	    // on.
	    if (currentView instanceof PagedHotspotLayout) ((PagedHotspotLayout) currentView).stopAutoTransition();
	    
	    if (autoCloser != null) autoCloser.stop();
	    
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    
	    if (currentView instanceof PagedHotspotLayout) {
	    	if (transition) ((PagedHotspotLayout) currentView).startAutoTransition();
	    }
	    
	    if (autoCloser != null) autoCloser.start();
	    
	}
}

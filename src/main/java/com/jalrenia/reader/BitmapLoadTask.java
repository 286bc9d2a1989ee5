package com.jalrenia.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Decodes one region of the owner's image off the UI thread and fades it into an ImageView. The
 * view is held weakly, so it can be collected while the task runs.
 */
class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap>
{
	final TiledImageLoadTask owner;
	private WeakReference<ImageView> imageRef;
	private Rect region;
	private BitmapFactory.Options options;
	private boolean keepOriginal;

	public BitmapLoadTask(TiledImageLoadTask owner, ImageView imageView, Rect region,
			BitmapFactory.Options options)
	{
		this.owner = owner;
		imageRef = new WeakReference<ImageView>(imageView);
		this.region = region;
		this.options = options;
	}

	

	public BitmapLoadTask(TiledImageLoadTask owner, ImageView imageView, Rect region,
			BitmapFactory.Options options, boolean keepOriginal)
	{
		this.owner = owner;
		imageRef = new WeakReference<ImageView>(imageView);
		this.region = region;
		this.options = options;
		this.keepOriginal = keepOriginal;
	}

	/**
	 * If the task was cancelled before it ran, it returns null without decoding.
	 */
	protected synchronized Bitmap decodeRegion(Void... params)
	{
		if (!this.isCancelled())
		{
			return this.owner.regionDecoder.decodeRegion(region, options);
		}

		return null;
	}

	protected void displayBitmap(Bitmap result)
	{
		// A result that arrives after cancellation is dropped.
		if (!this.isCancelled())
		{
			// Make sure we have a non-null imageRef
			if (imageRef != null)
			{
				// Check to make sure the WeakReference is not null
				ImageView imageView = imageRef.get();
				if (imageView != null)
				{
					// Transition from the color drawable to the new image
					TransitionDrawable td = new TransitionDrawable(new Drawable[] {
							new ColorDrawable(Color.TRANSPARENT),
							new BitmapDrawable(imageView.getContext().getResources(),
									result) });
					imageView.setImageDrawable(td);
					// The transparent ColorDrawable lets the bitmap fade in from nothing
					// over 1000 ms.
					td.startTransition(1000);
				}
			}

			// With keepOriginal set, the owner's view is cleared and the full image is reloaded
			// into it after the region shows. This is skipped when memory is low or the view is
			// gone.
			if (this.keepOriginal && owner.viewRef != null && !ReaderActivity.lowMemory)
			{
				// If the view is still active, drop its image and
				// reload the original file into it
				ImageView v = owner.viewRef.get();

				if (v != null)
				{
					v.setImageBitmap(null);
					v.destroyDrawingCache();
					SampledImageLoadTask newTask = new SampledImageLoadTask(owner, v);
					newTask.execute(owner.imagePath);
				}
			}
		}

	}

	protected void finishCancelled(Bitmap result)
	{
		super.onCancelled(null);
	}

	@Override
	protected Bitmap doInBackground(Void... params)
	{
		return decodeRegion(params);
	}

	@Override
	protected void onCancelled(Bitmap result)
	{
		finishCancelled(result);
	}

	@Override
	protected void onPostExecute(Bitmap result)
	{
		displayBitmap(result);
	}
}

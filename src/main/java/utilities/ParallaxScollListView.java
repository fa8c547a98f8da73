package utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A list whose header image scrolls at half the list's pace (a parallax effect); the image is
 * given its height from the list's width divided by the bounds ratio.
 */
public class ParallaxScollListView extends ListView implements AbsListView.OnScrollListener {
	private ImageView mImageView;

	public ParallaxScollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list listens to its own scrolling so it can move the header image.
		setOnScrollListener(this);
	}

	public void setParallaxImageView(ImageView imageView) {
		mImageView = imageView;
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/** Sets the header image's height to the list's width divided by ratio (2.0: half as high as wide). */
	public void setViewsBounds(double ratio) {
		// Before the first layout getWidth() is 0 and nothing happens, so this must be called
		// after measuring. Example: width 1080 with ratio 1.5 gives a height of 720.
		if (mImageView != null && getWidth() > 0) {
			mImageView.getLayoutParams().height = (int) (getWidth() / ratio);
			mImageView.requestLayout();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This applies only while row 0 is on screen. A top of -200 gives a translation of +100,
		// so the image trails the row at half its pace.
		if (mImageView != null && getChildCount() > 0 && firstVisibleItem == 0)
			mImageView.setTranslationY(-getChildAt(0).getTop() / 2f);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}

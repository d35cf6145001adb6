/*
 * Page-position dots for a pager, in two independent styles: blue dots held in indicatorList and
 * white-ring dots held in whiteIndicatorList. setIndicators or setWhiteIndicators builds the dots
 * and attaches them as children in order. changePageIndicator or changeWhitePageIndicator then
 * clears every dot of that style and marks the one at the given page. A marked dot looks larger
 * because its padding shrinks inside a fixed 12dp box, while the box keeps its size.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.mlm.R;

import java.util.ArrayList;
import java.util.List;

public class PagerIndicator extends LinearLayout {

	/**
	 * Blue-style dots in page order; a dot's position in this list is the page number
	 * changePageIndicator expects.
	 */
	private List<IndicatorItem> indicatorList;
	/**
	 * White-style dots, tracked apart from the blue ones so each style keeps its own active page.
	 */
	private List<SelectedIndicatorItem> whiteIndicatorList;
	/**
	 * Outer context, used by the nested dot classes for dp conversion and by the add methods to
	 * build dots.
	 */
	private Context context;
	
	public PagerIndicator(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
    	this.context = context;
    	indicatorList = new ArrayList<IndicatorItem>();
    	whiteIndicatorList = new ArrayList<SelectedIndicatorItem>();
    }
    
    public void setIndicators(int count) {
    	// New dots are appended and then the whole list is attached, so child order matches list
    	// order.
    	for (int i=0; i<count; i++) {
    		indicatorList.add(new IndicatorItem(PagerIndicator.this.context));
    	}
    	
    	for (IndicatorItem i : indicatorList) {
    		addView(i);
    	}
    }
    
    public void setWhiteIndicators(int count) {
    	for (int i=0; i<count; i++) {
    		whiteIndicatorList.add(new SelectedIndicatorItem(PagerIndicator.this.context));
    	}
    	
    	for (SelectedIndicatorItem i : whiteIndicatorList) {
    		addView(i);
    	}
    }
    
    /**
     * Clearing every dot first leaves only the requested one marked. A page outside 0..count-1
     * makes List.get throw IndexOutOfBoundsException.
     */
    public void changePageIndicator(int page) {
    	for (IndicatorItem i : indicatorList) {
    		i.reset();
    	}
    	
    	indicatorList.get(page).set();
    }
    
    /**
     * Same reset-then-mark order as changePageIndicator, applied only to the white-style list.
     */
    public void changeWhitePageIndicator(int page) {
    	for (SelectedIndicatorItem i : whiteIndicatorList) {
    		i.reset();
    	}
    	
    	whiteIndicatorList.get(page).set();
    }
    
    /**
     * White-style dot: a 12dp square with 4dp left and right margins, shown idle as a plain oval
     * inset by 2dp of padding and active as a white ring filling the box.
     */
    private class SelectedIndicatorItem extends FrameLayout {
    	
    	private ImageView indicator;
    	
    	public SelectedIndicatorItem(Context context) {
            super(context);
            init(context);
        }
    	
    	
    	private void init(Context context) {
    		
    		int paddings = PixelUtil.dpToPx(2, context);    		
            
            int margins = PixelUtil.dpToPx(4, context);
            int dimens = PixelUtil.dpToPx(12, context);
    		
            MarginLayoutParams marginLayoutParams = new MarginLayoutParams(dimens, dimens);
            marginLayoutParams.setMargins(margins, 0, margins, 0);
    		this.setLayoutParams(marginLayoutParams);
    		
    		// Every white dot sets this on the parent row, so the row centres its children.
    		PagerIndicator.this.setGravity(Gravity.CENTER);
            this.setPadding(paddings, paddings, paddings, paddings);
            
            indicator = new ImageView(context);
            indicator.setImageDrawable(getResources().getDrawable(R.drawable.pager_oval_shape));
            addView(indicator);
    	}
    	
    	  @Override
    	  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    		// Stretches the measured width to one and a half times while the height stays the
    		// same; a measured width of 24px becomes 36px, and the cast truncates, so 25px gives
    		// 37px.
    		setMeasuredDimension((int) (1.5 * getMeasuredWidth()), getMeasuredHeight());
    	  }
    	  
    	  public void set() {
    		  // With 0dp padding the ring uses the full 12dp box instead of the 8dp left by the
    		  // idle 2dp padding.
    		  int paddings = PixelUtil.dpToPx(0, context);
    		  this.setPadding(paddings, paddings, paddings, paddings);
    		  indicator.setImageDrawable(getResources().getDrawable(R.drawable.pager_oval_ring_white));
    	  }    	  
    	  public void reset() {
    		  int paddings = PixelUtil.dpToPx(2, context);
    		  this.setPadding(paddings, paddings, paddings, paddings);
    		  indicator.setImageDrawable(getResources().getDrawable(R.drawable.pager_oval_shape));
      	  }
    }
    
    /**
     * Blue-style dot: a 12dp box with no margins and 4dp padding, so the idle oval takes 4dp. set
     * cuts the padding to 2dp for an 8dp blue oval, and reset restores the 4dp padding.
     */
    private class IndicatorItem extends FrameLayout {
    	
    	private ImageView indicator;
    	
    	public IndicatorItem(Context context) {
            super(context);
            init(context);
        }
    	
    	
    	private void init(Context context) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(PixelUtil.dpToPx(12, context), PixelUtil.dpToPx(12, context));
            this.setLayoutParams(lp);
            
            int paddings = PixelUtil.dpToPx(4, context);
            this.setPadding(paddings, paddings, paddings, paddings);
            
            indicator = new ImageView(context);
            indicator.setImageDrawable(getResources().getDrawable(R.drawable.pager_oval_shape));
            addView(indicator);
    	}
    	
    	public void set() {
    		this.setPadding(PixelUtil.dpToPx(2, PagerIndicator.this.context), PixelUtil.dpToPx(2, PagerIndicator.this.context), PixelUtil.dpToPx(2, PagerIndicator.this.context), PixelUtil.dpToPx(2, PagerIndicator.this.context));
    		indicator.setImageDrawable(getResources().getDrawable(R.drawable.pager_oval_shape_blue));
    	}    	  
    	public void reset() {
    		this.setPadding(PixelUtil.dpToPx(4, PagerIndicator.this.context), PixelUtil.dpToPx(4, PagerIndicator.this.context), PixelUtil.dpToPx(4, PagerIndicator.this.context), PixelUtil.dpToPx(4, PagerIndicator.this.context));
    		indicator.setImageDrawable(getResources().getDrawable(R.drawable.pager_oval_shape));
      	  }
    }
    

}

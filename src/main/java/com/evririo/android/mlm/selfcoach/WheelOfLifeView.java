/*
 * Draws a square wheel of eight 45-degree slices, each built from ten concentric rings, with an
 * icon and a category name placed along each slice's middle angle. A slice's stored value (keys 1
 * to 8) sets how many rings take the slice color, the remaining rings are dark, and a value of 0
 * draws the whole slice in the disabled gray. onMeasure derives size and ring stroke width, and
 * onDraw depends on both. Touches go from onTouch to the gesture detector, where onSingleTapUp
 * turns the tap angle around the center into a slice number for OnSliceClickListener.
 */
package com.evririo.android.mlm.selfcoach;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;

public class WheelOfLifeView extends View implements GestureDetector.OnGestureListener,
		 OnTouchListener {

	/**
	 * A value of 0 means unset. getSliceValue returns it for missing keys, and onDraw paints such
	 * a slice in DISABLED_COLOR.
	 */
	private static final int DEFAULT_SLICE_VALUE = 0;

	private static final double RADIAN = Math.PI / 180;

	private static final int ARCS_COUNT = 10;

	/**
	 * Used as a raw pixel gap between rings and is not scaled by density.
	 */
	private static final int ARCS_DIVIDER_SIZE = 3;

	/**
	 * The pixel distance each slice's center is pushed outward along its middle angle, which opens
	 * gaps between slices.
	 */
	private static final int SLICES_DIVIDER_SIZE = 30;

	/**
	 * One color per slice, indexed by the draw loop's i from 0 to 7.
	 */
	private int[] COLORS = new int[] { Color.parseColor("#00b4eb"),
			Color.parseColor("#00a624"),
			Color.parseColor("#ff8a05"),
			Color.parseColor("#e00016"),
			Color.parseColor("#a0cc00"),
			Color.parseColor("#ff87b9"),
			Color.parseColor("#f7d600"),
			Color.parseColor("#9800de")
	};

	private int DISABLED_COLOR = Color.parseColor("#E65f5f5f");

	private int COMPLETER_SLICE_COLOR = Color.parseColor("#E62a2a2a");

	private float size;

	private RectF oval;

	/**
	 * Keyed by slice position 1 to 8, matching i + 1 in onDraw and the numbers produced by taps.
	 */
	private SparseIntArray slicesValues;

	private OnSliceClickListener onSliceClickListener;

	private GestureDetectorCompat gestureDetector;

	/*
	 * ArcSize/2
	 */
	private float halfStrokeWidth;

	private float sizeDividedByTwenty;

	private Paint paint;

	private Bitmap[] iconsBitmaps;

	private String[] categoriesNames;

	private Rect textBounds;

	/**
	 * When true, onDraw ignores stored values, draws every slice fully colored and scales the
	 * rings to 70 percent.
	 */
	private boolean smallWheel;

	public WheelOfLifeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WheelOfLifeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelOfLifeView(Context context) {
		super(context);
		init();
	}

	private void init() {
		gestureDetector = new GestureDetectorCompat(getContext(), this);
		slicesValues = new SparseIntArray(8);
		
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setAntiAlias(true);
		paint.setShadowLayer(1f, 1f, 1f, Color.BLACK);
		
		oval = new RectF();

		Resources resources = getResources();
		iconsBitmaps = new Bitmap[] {
		BitmapFactory.decodeResource(resources, R.drawable.mlm_self_coach_category_icon_1),
				BitmapFactory.decodeResource(resources, R.drawable.mlm_self_coach_category_icon_2),
				BitmapFactory.decodeResource(resources, R.drawable.mlm_self_coach_category_icon_3),
				BitmapFactory.decodeResource(resources, R.drawable.mlm_self_coach_category_icon_4),
				BitmapFactory.decodeResource(resources, R.drawable.mlm_self_coach_category_icon_5),
				BitmapFactory.decodeResource(resources, R.drawable.mlm_self_coach_category_icon_6),
				BitmapFactory.decodeResource(resources, R.drawable.mlm_self_coach_category_icon_7),
				BitmapFactory.decodeResource(resources, R.drawable.mlm_self_coach_category_icon_8)
		};

		categoriesNames = new String[] {
		resources.getString(R.string.self_coach_wheel_of_life_category_1),
				resources.getString(R.string.self_coach_wheel_of_life_category_2),
				resources.getString(R.string.self_coach_wheel_of_life_category_3),
				resources.getString(R.string.self_coach_wheel_of_life_category_4),
				resources.getString(R.string.self_coach_wheel_of_life_category_5),
				resources.getString(R.string.self_coach_wheel_of_life_category_6),
				resources.getString(R.string.self_coach_wheel_of_life_category_7),
				resources.getString(R.string.self_coach_wheel_of_life_category_8)
		};

		textBounds = new Rect();
		setOnTouchListener(this);
	}

	public void setSliceValue(int slicePosition, int value) {
		// Only keys 1 to 8 are drawn. Any other key is stored but never shown.
		slicesValues.put(slicePosition, value);
		invalidate();
	}

	public int getSliceValue(int slicePosition) {
		return slicesValues.get(slicePosition, DEFAULT_SLICE_VALUE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed for both dimensions, so the view is square. Example: a width of
		// 420 with no padding gives a size of 420, a step of 21, a stroke of 15 and a half stroke
		// of 7.5.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		size = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		sizeDividedByTwenty = size / 20f;
		paint.setStrokeWidth(sizeDividedByTwenty - ARCS_DIVIDER_SIZE - ARCS_DIVIDER_SIZE);
		halfStrokeWidth = paint.getStrokeWidth() / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int baseValue = 45;
		// The radius step per ring, which is 18 in the 420 example.
		float baseRadius = sizeDividedByTwenty - ARCS_DIVIDER_SIZE;

		for (int i = 0; i < 8; i++) {
			// Canvas angles run clockwise from east, so i = 0 spans -90 to -45 (starting at the
			// top) and i = 7 starts at 225.
			int startAngle = baseValue * i - 90;
			double halfOfDrawnAngleInRadians = ((double) startAngle + 22.5) * RADIAN;

			float centerX = (float) (size / 2f + SLICES_DIVIDER_SIZE * Math.cos(halfOfDrawnAngleInRadians));
			float centerY = (float) (size / 2f + SLICES_DIVIDER_SIZE * Math.sin(halfOfDrawnAngleInRadians));

			paint.setColor(COLORS[i]);

			// Scales about the view center. restore after the rings keeps icons and text at full
			// size.
			if (smallWheel) {
				canvas.save();
				canvas.scale(0.7f, 0.7f, size / 2, size / 2);
			}

			for (int j = 0; j < ARCS_COUNT; j++) {
				// The color is set once per slice before this loop and only switched to dark
				// afterward. With level 4, rings 0 to 3 keep the slice color and rings 4 to 9 are
				// dark.
				int currentSliceLevel = smallWheel ? 10 : slicesValues.get(i + 1,
						DEFAULT_SLICE_VALUE);
				if (currentSliceLevel == DEFAULT_SLICE_VALUE) {
					paint.setColor(DISABLED_COLOR);
				} else {
					if (j >= currentSliceLevel) {
						paint.setColor(COMPLETER_SLICE_COLOR);
					}
				}

				if (j == 0) {
					// The innermost ring is a filled wedge with radius baseRadius - 3 (15 in the
					// 420 example).
					float radius = baseRadius * (j + 1) - ARCS_DIVIDER_SIZE;
					oval.set(centerX - radius, centerY - radius, centerX + radius, centerY
							+ radius);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawArc(oval, startAngle, 45, true, paint);
				} else {
					// The stroke is centered on the path, so subtracting half the stroke puts the
					// ring's outer edge at baseRadius * (j + 1) - 3. For j = 9 in the example the
					// radius is 169.5 and the outer edge is 177.
					float radius = baseRadius * (j + 1) - halfStrokeWidth - ARCS_DIVIDER_SIZE;
					oval.set(centerX - radius, centerY - radius, centerX + radius, centerY
							+ radius);
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawArc(oval, startAngle, 45, false, paint);
				}
			}
			if (smallWheel) {
				canvas.restore();
			}

			double baseCX = Math.cos(Math.toRadians((double) startAngle + 22));
			double baseCY = Math.sin(Math.toRadians((double) startAngle + 22));
			// Icons sit a quarter of size from the center, and the text further out at size / 2.5.
			int iconCenterX = (int) (size / 4 * baseCX);
			int iconCenterY = (int) (size / 4 * baseCY);

			Bitmap icon = iconsBitmaps[i];

			canvas.drawBitmap(icon,
					size / 2 + iconCenterX - icon.getWidth() / 2,
					size / 2 + iconCenterY - icon.getHeight() / 2,
					null);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f,
					getResources().getDisplayMetrics()));
			paint.setTextAlign(Paint.Align.CENTER);
			int textCenterX = (int) (size / 2.5 * baseCX);
			int textCenterY = (int) (size / 2.5 * baseCY);
			drawMultilineText(categoriesNames[i], textCenterX + size / 2, textCenterY + size / 2,
					paint, canvas);
		}
	}

	protected void drawMultilineText(String str, float x, float y, Paint paint, Canvas canvas) {

		// Splits on single spaces, so each word is drawn on its own line.
		String[] lines = str.split(" ");

		// The sample "Ig" spans both tall letters and descenders, which gives one line height.
		paint.getTextBounds("Ig", 0, 2, textBounds);
		int textHeight = textBounds.height();

		// offset relative to y so the block of lines is roughly centered
		int yText = (int) (0f - (textHeight * lines.length) / 3f);

		for (String line : lines) {
			// Removes any remaining whitespace, such as tabs or newlines, from within a word.
			canvas.drawText(line.replaceAll("\\s", ""), x, y + yText, paint);
			yText += textHeight;
		}
	}

	public boolean isSmallWheel() {
		return smallWheel;
	}

	public void setSmallWheel(boolean smallWheel) {
		this.smallWheel = smallWheel;
		invalidate();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// The angle starts at north and runs clockwise, so dividing by 45 gives 0 to 7 and adding
		// 1 gives 1 to 8. A tap directly right of center gives 90 degrees, which is slice 3, the
		// slice drawn with i = 2.
		int slicePosition = (int) (calcRotationAngleInDegrees(size / 2, size / 2, e.getX(),
				e.getY()) / 45) + 1;
		Logger.i("onSliceCLick " + slicePosition);
		if(onSliceClickListener != null) {
			onSliceClickListener.onSliceCLick(slicePosition);
		}
		return true;
	}

	/**
	 * @return the rotation angle in degrees between the centre and the touched point
	 */
	public static double calcRotationAngleInDegrees(double centreX, double centreY, double x,
			double y) {
		// calculate the angle theta from the deltaY and deltaX values
		// (atan2 returns radians values from [-PI,PI])
		// 0 currently points EAST.
		// NOTE: By preserving Y and X param order to atan2, we are expecting
		// a CLOCKWISE angle direction.
		double theta = Math.atan2(y - centreY, x - centreX);

		// rotate the theta angle clockwise by 90 degrees
		// (this makes 0 point NORTH)
		// NOTE: adding to an angle rotates it clockwise.
		// subtracting would rotate it counter-clockwise
		theta += Math.PI / 2.0;

		// convert from radians to degrees
		// this will give you an angle from [-90, 270]
		double angle = Math.toDegrees(theta);

		// convert to positive range [0-360)
		// since we want to prevent negative angles, adjust them now.
		// we can assume that atan2 will not return a negative value
		// greater than one partial rotation
		if (angle < 0) {
			angle += 360;
		}

		return angle;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	public OnSliceClickListener getOnSliceClickListener() {
		return onSliceClickListener;
	}

	public void setOnSliceClickListener(OnSliceClickListener onSliceClickListener) {
		this.onSliceClickListener = onSliceClickListener;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logger.i("ontouch");
		gestureDetector.onTouchEvent(event);
		// Returns true to consume the whole touch sequence so the detector sees the up event that
		// completes a tap.
		return true;
	}

	/**
	 * Receives slice positions 1 to 8, the same keys used by setSliceValue.
	 */
	public static interface OnSliceClickListener {
		public void onSliceCLick(int slicePosition);
	}
}

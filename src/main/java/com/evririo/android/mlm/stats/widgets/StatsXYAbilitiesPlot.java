/*
 * Styles an androidplot XYPlot as a transparent stacked bar chart and fills it from a StatsTO,
 * with one animated bar series per StatsTO series. init reads the bar width and gap from the
 * XYAbilitiesPlot styleable and sets the fixed axis styling. setAllAbilitiesActionPoints adds the
 * series and configures the MyBarRenderer that MyBarFormatter causes the plot to create. It uses
 * weekday labels when stats.size() is 7 or less, and day-of-month numbers otherwise. After 350 ms
 * each AnimatedSeries runs on its own thread, raising its bars to full height over 50 redraws.
 */
package com.evririo.android.mlm.stats.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;

import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.stats.StatsTO;
import com.androidplot.Plot;
import com.androidplot.ui.AnchorPosition;
import com.androidplot.ui.SeriesRenderer;
import com.androidplot.ui.XLayoutStyle;
import com.androidplot.ui.YLayoutStyle;
import com.androidplot.util.PixelUtils;
import com.androidplot.xy.BarFormatter;
import com.androidplot.xy.BarRenderer;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYFramingModel;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * An {@link XYPlot} showing stats series as animated stacked bars.
 **/
public class StatsXYAbilitiesPlot extends XYPlot {

    /**
     * Gap in pixels, from attribute index 1 with a 12 dp default; used when there are 7 or fewer
     * points, and replaced by 2 dp otherwise.
     */
    private int barGap;

    /**
     * Bar width in pixels, from attribute index 0 with a 32 dp default.
     */
    private int barWidth;

    public StatsXYAbilitiesPlot(final Context context, final String title) {
        super(context, title);
        init(context, null, 0);
    }

    public StatsXYAbilitiesPlot(final Context context, final String title, final RenderMode mode) {
        super(context, title, mode);
        init(context, null, 0);
    }

    public StatsXYAbilitiesPlot(final Context context, final AttributeSet attributes) {
        super(context, attributes);
        init(context, attributes, 0);
    }

    public StatsXYAbilitiesPlot(final Context context, final AttributeSet attrs,
    		final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(final Context context, final AttributeSet attributeSet, final int defStyle) {

        // For the code-only constructors attributeSet is null, so both defaults apply.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet,
                R.styleable.XYAbilitiesPlot, 0, 0);

        try {
            // 0 and 1 are positions in the XYAbilitiesPlot attribute array, so they depend on the
            // attribute order in that styleable.
            barGap = (int) typedArray.getDimension(1,
                    PixelUtils.dpToPix(12));
            barWidth =
                    (int) typedArray.getDimension(0,
                            PixelUtils.dpToPix(32));

        } finally {
            // Recycling in finally returns the array even if reading a dimension throws.
            typedArray.recycle();
        }


        setBorderStyle(Plot.BorderStyle.NONE, null, null);
        setPlotMargins(0, 0, 0, 0);
        setPlotPadding(0, 0, 0, 0);
        setGridPadding(0, 0, 0, 0);

        // Color 0 is transparent, so the grid, plot and widget backgrounds show the parent
        // through.
        getGraphWidget().getGridBackgroundPaint().setColor(0);
        getBackgroundPaint().setColor(0);
        getGraphWidget().getBackgroundPaint().setColor(0);
        getGraphWidget().setDomainOriginLinePaint(null);
        getGraphWidget().setDomainGridLinePaint(null);
        getGraphWidget().setDomainLabelVerticalOffset(PixelUtils.dpToPix(-12));

        setTicksPerRangeLabel(1);
        // The range starts at a fixed 0, so the bars grow up from zero.
        setRangeLowerBoundary(0, BoundaryMode.FIXED);

        // Range labels are whole numbers; for example, 9.4 becomes "9".
        setRangeValueFormat(new DecimalFormat("#"));

        setRangeFramingModel(XYFramingModel.EDGE);
        getGraphWidget().setRangeAxisPosition(true, true, 3, null);
        getGraphWidget().setRangeLabelVerticalOffset(PixelUtils.dpToPix(-10));
        getGraphWidget().setRangeLabelHorizontalOffset(PixelUtils.dpToPix(-4));

        getGraphWidget().position(0, XLayoutStyle.RELATIVE_TO_CENTER, 0, YLayoutStyle.RELATIVE_TO_CENTER, AnchorPosition.CENTER);
        // This padding is replaced in setAllAbilitiesActionPoints by one of two sets chosen by the
        // number of points.
        getGraphWidget().setGridPadding(PixelUtils.dpToPix(44), PixelUtils.dpToPix(10), PixelUtils.dpToPix(20), PixelUtils.dpToPix(10));
        setRangeStep(XYStepMode.SUBDIVIDE, 4);
    }

    /**
     * Must run on a thread with a Looper, because it creates a Handler. Series are added to any
     * the plot already holds, so call removeSeries() first to replace the data.
     */
    public void setAllAbilitiesActionPoints(final StatsTO stats) {
    	 Logger.w("SetAllAbilities : " + stats.getMaxValue());
		// Makes the top of the range reach at least the largest value in stats.
		setRangeTopMin(stats.getMaxValue());

		 final List<AnimatedSeries> animatedSerieses = new ArrayList<AnimatedSeries>(stats.size());

		for (final StatsTO.Series s : stats.getSeries()) {
		    // Y_VALS_ONLY uses each value's position as X; AnimatedSeries scales the Y values
		    // during the animation.
		    final AnimatedSeries animatedSeries =
		        new AnimatedSeries(this, new SimpleXYSeries(Arrays.asList(s.getValues()),
		                SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, s.getName()));

		    final MyBarFormatter formatter = new MyBarFormatter(s.getColorValue(),
		            getResources().getColor(android.R.color.transparent));

		    addSeries(animatedSeries, formatter);
		    animatedSerieses.add(animatedSeries);
		}

    	Logger.i(
			"BAR WIDTH : " + barWidth + " , BAR GAP : " + barGap + " ,stats size :" + stats.size());

		// The cast holds because the formatter added above names MyBarRenderer as its renderer.
		final MyBarRenderer barRenderer = (MyBarRenderer) getRenderer(MyBarRenderer.class);
		barRenderer.setBarWidthStyle(BarRenderer.BarWidthStyle.VARIABLE_WIDTH);
		barRenderer.setBarRenderStyle(BarRenderer.BarRenderStyle.STACKED);
		barRenderer.setBarWidth(barWidth);
		barRenderer.setBarGap(barGap);
		// The step value given here is replaced by 1 further down, which gives one tick per
		// integer index.
		setDomainStep(XYStepMode.INCREMENT_BY_VAL, stats.size());
		// With 7 or fewer points, index 0 is labelled with the Monday string; with more, index i
		// shows day i+1, with a 2 dp gap and narrower padding.
		if (stats.size() <= 7) {
			getGraphWidget().setGridPadding(
					PixelUtils.dpToPix(34),
					PixelUtils.dpToPix(10),
					PixelUtils.dpToPix(20),
					PixelUtils.dpToPix(10));

			setDomainValueFormat(new GraphXWeekLabelFormat(getContext()));
			barRenderer.setBarGap(barGap);
		} else {
			setDomainValueFormat(new GraphXMonthLabelFormat());
			barRenderer.setBarGap(PixelUtil.dpToPx(2, getContext()));
			getGraphWidget().setGridPadding(
					PixelUtils.dpToPix(22),
					PixelUtils.dpToPix(10),
					PixelUtils.dpToPix(4),
					PixelUtils.dpToPix(10));
		}
        setDomainStepValue(1);

        // After 350 ms one thread per series starts, and each thread triggers its own redraws.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (final AnimatedSeries s : animatedSerieses)
                    new Thread(s).start();
            }
        }, 350);


    }


    /**
     * Presents the wrapped series with Y multiplied by factor and X equal to the index. factor is
     * volatile so that a redraw on another thread sees the value written by the animation thread.
     */
    class AnimatedSeries implements XYSeries, Runnable {
        private final XYSeries series;
        private final XYPlot plot;
        private int step = 0;
        private int stepCount = 50;
        private volatile float factor = 0;

        public AnimatedSeries(final XYPlot plot, final XYSeries series) {
            this.plot = plot;
            this.series = series;
        }

        /**
         * 50 steps of 25 ms take about 1.25 s; factor goes 0, 0.02, … 0.98, then a final 1. An
         * interrupt ends the thread with a RuntimeException.
         */
        @Override
        public void run() {
            try {
                while (step < stepCount) {
                    factor = (float) step / stepCount;
                    Thread.sleep(25); // decrease or remove to speed up the
                    // animation:
                    plot.redraw();
                    step++;
                }
                if (step == stepCount) {
                    factor = 1;
                    plot.redraw();
                }
            } catch (final InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int size() {
            return series.size();
        }

        @Override
        public Number getX(final int index) {
            return index;
        }

        @Override
        public Number getY(final int index) {
            // intValue truncates before scaling; for example, 7.9 at factor 0.5 gives 3.5.
            return series.getY(index).intValue() * factor;
        }

        @Override
        public String getTitle() {
            return series.getTitle();
        }
    }


    class MyBarRenderer extends BarRenderer<MyBarFormatter> {

        public MyBarRenderer(final XYPlot plot) {
            super(plot);
        }

        /**
         * Returns the formatter registered for the given series.
         */
        @Override
        public MyBarFormatter getFormatter(final int index, final XYSeries series) {
            // The index is ignored; the cast works because the series in
            // setAllAbilitiesActionPoints are added with a MyBarFormatter.
            return (MyBarFormatter) getFormatter(series);
        }
    }

    /**
     * Links each series to MyBarRenderer, both by class and by building an instance for the plot.
     */
    class MyBarFormatter extends BarFormatter {
        public MyBarFormatter(final int fillColor, final int borderColor) {
            super(fillColor, borderColor);
        }

        @Override
        public Class<? extends SeriesRenderer> getRendererClass() {
            return MyBarRenderer.class;
        }

        @Override
        public SeriesRenderer getRendererInstance(final XYPlot plot) {
            return new MyBarRenderer(plot);
        }
    }

    /**
     * Turns a domain index into a day-of-month number one higher than the index.
     */
    private static class GraphXMonthLabelFormat extends Format {

        private static String[] MONTH_NAME_LABELS = new String[32];
        static {
            // Fills indexes 0 to 30 with "1" to "31".
            for (int i = 1; i < MONTH_NAME_LABELS.length; i++) {
                MONTH_NAME_LABELS[i - 1] = String.valueOf(i);
            }
        }

        public GraphXMonthLabelFormat() {
        }

        @Override
        public StringBuffer format(final Object object, final StringBuffer buffer,
                final FieldPosition field) {
            // the number is the index of the day of the month
            int i = Math.round(Float.parseFloat(object.toString()));

            // A negative value is shown with index 1, which is "2".
            if (i < 0) {
                i = 1;
            }

            String labelString = MONTH_NAME_LABELS[i];
            buffer.append(labelString);
            return buffer;
        }

        @Override
        public Object parseObject(final String string, final ParsePosition position) {
            // Gives the index of a label; for example, "5" gives 4, and a string that is not a
            // label gives -1.
            return Arrays.asList(MONTH_NAME_LABELS).indexOf(string);
        }
    }

    /**
     * Removes every series in the plot's set; it does nothing when getSeriesSet() returns null.
     */
    public void removeSeries() {
        if (getSeriesSet() != null) {
            Set<XYSeries> series = getSeriesSet();
            for (XYSeries s : series) {
                removeSeries(s);
            }
        }
    }

    /**
     * Weekday labels read from string resources, so they follow the app's locale; index 0 is
     * Monday and index 6 is Sunday.
     */
    private class GraphXWeekLabelFormat extends Format {

        private String[] DAY_NAME_LABELS = new String[7];

        public GraphXWeekLabelFormat(final Context context) {
            // MONDAY
            DAY_NAME_LABELS[0] = context.getString(R.string.day_mon);
            // TUESDAY
            DAY_NAME_LABELS[1] = context.getString(R.string.day_tue);
            // WEDNESDAY
            DAY_NAME_LABELS[2] = context.getString(R.string.day_wed);
            // THURSDAY
            DAY_NAME_LABELS[3] = context.getString(R.string.day_thu);
            // FRIDAY
            DAY_NAME_LABELS[4] = context.getString(R.string.day_fri);
            // SATURDAY
            DAY_NAME_LABELS[5] = context.getString(R.string.day_sat);
            // SUNDAY
            DAY_NAME_LABELS[6] = context.getString(R.string.day_sun);
        }

        @Override
        public StringBuffer format(final Object object, final StringBuffer buffer,
                final FieldPosition field) {
            // the number is the index of the day of the week
            int i = Math.round(Float.parseFloat(object.toString()));

            // A negative value is shown with index 1, the Tuesday label.
            if (i < 0) {
                i = 1;
            }

            String labelString = DAY_NAME_LABELS[i];
            buffer.append(labelString);
            return buffer;
        }

        @Override
        public Object parseObject(final String string, final ParsePosition position) {
            // Gives a label's index, or -1 for a string that is not a label.
            return Arrays.asList(DAY_NAME_LABELS).indexOf(string);
        }
    }
}

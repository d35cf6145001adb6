/*
 * Turns an androidplot XYPlot into a borderless, transparent stacked bar chart and fills it from a
 * StatsTO, adding one bar series per StatsTO series. The domain labels come from the series names,
 * so domain index i is labelled with the name of the i-th series. setAllAbilitiesActionPoints
 * wraps each series' values in an AnimatedSeries and registers it with a MyBarFormatter, which
 * makes the plot draw through a MyBarRenderer. It then sets that renderer's gap and the grid
 * padding from the series count. After 350 ms each AnimatedSeries runs on its own thread, growing
 * its bars from zero to full height over 20 redraws.
 */
package com.evririo.android.mlm.stats.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.log.Logger;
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

public class StatsDayXYAbilitiesPlot extends XYPlot {

    /**
     * Left grid padding in dp, applied in init.
     */
    private static final int DEFAULT_LEFT_MARGIN = 44;
    /**
     * Right grid padding in dp; calculateCharMargins also uses three times this value (96 dp) on
     * both sides when there are one or two series.
     */
    private static final int DEFAULT_RIGHT_MARGIN = 32;

    public StatsDayXYAbilitiesPlot(final Context context, final String title) {
        super(context, title);
        init(context, null, 0);
    }

    public StatsDayXYAbilitiesPlot(final Context context, final String title, final RenderMode mode) {
        super(context, title, mode);
        init(context, null, 0);
    }

    public StatsDayXYAbilitiesPlot(final Context context, final AttributeSet attributes) {
        super(context, attributes);
        init(context, attributes, 0);
    }

    public StatsDayXYAbilitiesPlot(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Called by every constructor so the styling is in place before any data is added.
     */
    private void init(final Context context, final AttributeSet attributeSet, final int defStyle) {


        setBorderStyle(Plot.BorderStyle.NONE, null, null);
        setPlotMargins(0, 0, 0, 0);
        setPlotPadding(0, 0, 0, 0);
        setGridPadding(0, 0, 0, 0);

        // Color 0 is fully transparent ARGB, so the grid, plot and widget backgrounds all let the
        // parent view show through.
        getGraphWidget().getGridBackgroundPaint().setColor(0);
        getBackgroundPaint().setColor(0);
        getGraphWidget().getBackgroundPaint().setColor(0);
        // Null paints for the domain origin and grid lines keep those lines from being drawn,
        // which leaves only the horizontal range lines.
        getGraphWidget().setDomainOriginLinePaint(null);
        getGraphWidget().setDomainGridLinePaint(null);
        getGraphWidget().setDomainLabelVerticalOffset(PixelUtils.dpToPix(-10));

        setTicksPerRangeLabel(1);
        // Pins the bottom of the range at 0 so every bar grows up from zero.
        setRangeLowerBoundary(0, BoundaryMode.FIXED);

        // The "#" pattern shows range labels as whole numbers; for example, 12.6 becomes "13".
        setRangeValueFormat(new DecimalFormat("#"));

        setRangeFramingModel(XYFramingModel.EDGE);
        getGraphWidget().setRangeAxisPosition(true, true, 3, null);
        getGraphWidget().setRangeLabelVerticalOffset(PixelUtils.dpToPix(-12));

        // The padding is converted from dp to pixels in the order left, top, right, bottom;
        // calculateCharMargins replaces it when there are three or fewer series.
        getGraphWidget().setGridPadding(PixelUtils.dpToPix(DEFAULT_LEFT_MARGIN), PixelUtils.dpToPix(4), PixelUtils.dpToPix(DEFAULT_RIGHT_MARGIN), PixelUtils.dpToPix(12));
        getGraphWidget().position(0, XLayoutStyle.RELATIVE_TO_CENTER, 0, YLayoutStyle.RELATIVE_TO_CENTER, AnchorPosition.CENTER);
        setRangeStep(XYStepMode.SUBDIVIDE, 4);
    }

    /**
     * Must run on a thread with a Looper, because it creates a Handler. New series are added to
     * any the plot already holds; removeSeries() clears them first.
     */
    public void setAllAbilitiesActionPoints(final StatsTO stats) {
        // Makes the top of the range reach at least the largest value in stats.
        setRangeTopMin(stats.getMaxValue());

        final List<AnimatedSeries> animatedSerieses = new ArrayList<AnimatedSeries>(stats.size());
        final String[] seriesName = new String[stats.getSeries().size()];
        int i = 0;
        for (final StatsTO.Series s : stats.getSeries()) {
            // Y_VALS_ONLY turns each value into a Y value, with X taken as its position 0..n-1;
            // AnimatedSeries scales these Y values during the animation.
            final AnimatedSeries animatedSeries =
                    new AnimatedSeries(this, new SimpleXYSeries(Arrays.asList(s.getValues()),
                            SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, s.getName()));

            // A transparent border color means only the bar fill is visible.
            final MyBarFormatter formatter = new MyBarFormatter(s.getColorValue(),
                    getResources().getColor(android.R.color.transparent));

            addSeries(animatedSeries, formatter);
            animatedSerieses.add(animatedSeries);
            seriesName[i] = s.getName();
            i++;
        }

        Logger.i("Series: " + Arrays.toString(seriesName));

        // The cast holds because MyBarFormatter names MyBarRenderer as its renderer class, so the
        // plot creates one when the series are added above.
        final MyBarRenderer barRenderer = (MyBarRenderer) getRenderer(MyBarRenderer.class);
        barRenderer.setBarWidthStyle(BarRenderer.BarWidthStyle.VARIABLE_WIDTH);
        barRenderer.setBarRenderStyle(BarRenderer.BarRenderStyle.STACKED);
        barRenderer.setBarGap(calculateBarGap(seriesName.length));
        calculateCharMargins(seriesName.length);


        float width = getGraphWidget().getDomainLabelWidth();


        Logger.i("DOMAIN LABEL WIDTH : " + width);
        // A domain value i is shown as seriesName[i].
        setDomainValueFormat(new GraphXMonthLabelFormat(seriesName));
        // The step value passed here is replaced by 1 on the next line, so the domain gets a tick
        // at every integer index, one per label.
        setDomainStep(XYStepMode.INCREMENT_BY_VAL, seriesName.length);
        setDomainStepValue(1);

        // Starts one animation thread per series after 350 ms; each thread triggers its own
        // redraws.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (AnimatedSeries s : animatedSerieses) {
                    new Thread(s).start();
                }
            }
        }, 350);
    }

    /**
     * With 3 series both sides get 48 dp; with 1 or 2 series they get 96 dp; with more than 3, the
     * 44/32 dp padding from init stays.
     */
    private void calculateCharMargins(int lenght) {
        Logger.w("CALCULATE CHAR MARGINS lENGHT " + lenght);
        if (lenght <= 3) {
            int margin = lenght == 3 ? 48 : DEFAULT_RIGHT_MARGIN * 3;
            Logger.w("CALCULATE CHAR MARGINS MARGIN " + margin);
            getGraphWidget().setGridPadding(PixelUtils.dpToPix(margin), PixelUtils.dpToPix(4),
                    PixelUtils.dpToPix(margin), PixelUtils.dpToPix(12));
        }
    }

    /**
     * Uses the full screen width, not the view's width. Example: with 1080 px and 3 series,
     * fraction = 360, fq = 120 and dd = 16, so the result is 360 − 360·(3/120) − 16 dp = 351 px −
     * 16 dp. A count of zero throws ArithmeticException from the integer division.
     */
    private float calculateBarGap(int seriesQuantity) {
        final int chartWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        final int fraction = chartWidth / seriesQuantity;
        final int fq = fraction / seriesQuantity;
        // dd is in dp and is subtracted from the gap, and one or two series reserve more space.
        final int dd = seriesQuantity <= 2 ? 64 : 16;

        Logger.i("SERIES QUANTITY : " + seriesQuantity + ", charWidth : " + chartWidth
                + ",fraction: " + fraction + ",AAA: " + fraction
                / seriesQuantity + ",resunl " + (fraction - (fraction / seriesQuantity)) + ",dd: "
                + dd);

        float result = (fraction - (fraction * (seriesQuantity / (float) fq)))
                - PixelUtil.dpToPx(dd, getContext());
        Logger.w("BAR GAP WIDTH : " + result);
        return result;

    }


    /**
     * Presents the wrapped series with every Y value multiplied by factor, and uses the index
     * itself as X. It is also the Runnable that moves factor from 0 to 1.
     */
    class AnimatedSeries implements XYSeries, Runnable {
        private final XYSeries series;
        private final XYPlot plot;
        /**
         * step is never reset, so a second run skips the loop and only sets factor to 1 and
         * redraws.
         */
        private int step = 0;
        private int stepCount = 20;
        private float factor = 0;

        public AnimatedSeries(final XYPlot plot, final XYSeries series) {
            this.plot = plot;
            this.series = series;
        }

        /**
         * 20 steps of 25 ms take about 500 ms; factor goes 0, 0.05, … 0.95, and then a final 1. An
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
     * Links each series to MyBarRenderer: getRendererClass names the type, and getRendererInstance
     * builds it when the plot needs one.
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
     * Maps a domain value to a label by rounding to the nearest index; for example, 1.4 shows
     * labels[1], and any negative value also shows labels[1]. parseObject gives the index of a
     * label, or -1 if it is absent.
     */
    private static class GraphXMonthLabelFormat extends Format {

        private String[] labels;

        public GraphXMonthLabelFormat(String[] labels) {
            this.labels = labels;
        }

        @Override
        public StringBuffer format(final Object object, final StringBuffer buffer,
                final FieldPosition field) {
            // the number is the index of the label to show
            int i = Math.round(Float.parseFloat(object.toString()));

            if (i < 0) {
                i = 1;
            }

            String labelString = labels[i];
            buffer.append(labelString);
            return buffer;
        }

        @Override
        public Object parseObject(final String string, final ParsePosition position) {
            return Arrays.asList(labels).indexOf(string);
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
}

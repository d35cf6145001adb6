package com.evririo.android.mlm.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;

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
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.Abilities;
import com.evririo.android.mlm.profile.ManyAbilitiesTO;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Week chart of the user's action points: one stacked bar a day, Monday to Sunday, with one
 * coloured part per ability. The bars grow from zero when new points are set.
 */
public class XYAbilitiesPlot extends XYPlot {

    /**
     * Read from styleable index 1, 12dp when absent.
     */
    private int barGap;

    /**
     * Read from styleable index 0, 32dp when absent.
     */
    private int barWidth;

    public XYAbilitiesPlot(final Context context, final String title) {
        super(context, title);
        init(context, null, 0);
    }

    public XYAbilitiesPlot(final Context context, final String title, final RenderMode mode) {
        super(context, title, mode);
        init(context, null, 0);
    }

    public XYAbilitiesPlot(final Context context, final AttributeSet attributes) {
        super(context, attributes);
        init(context, attributes, 0);
    }

    public XYAbilitiesPlot(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(final Context context, final AttributeSet attributeSet, final int defStyle) {

        // Indices 0 and 1 follow the attribute order of R.styleable.XYAbilitiesPlot.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet,
                R.styleable.XYAbilitiesPlot, 0, 0);

        try {
            barGap = (int) typedArray.getDimension(1, PixelUtils.dpToPix(12));
            barWidth = (int) typedArray.getDimension(0, PixelUtils.dpToPix(32));
        } finally {
            typedArray.recycle();
        }

        setBorderStyle(Plot.BorderStyle.NONE, null, null);
        setPlotMargins(0, 0, 0, 0);
        setPlotPadding(0, 0, 0, 0);
        setGridPadding(0, 0, 0, 0);

        getGraphWidget().getGridBackgroundPaint().setColor(0);
        getBackgroundPaint().setColor(0);
        getGraphWidget().getBackgroundPaint().setColor(0);
        getGraphWidget().setDomainOriginLinePaint(null);
        getGraphWidget().setDomainGridLinePaint(null);
        getGraphWidget().setDomainLabelVerticalOffset(PixelUtils.dpToPix(-12));

        setTicksPerRangeLabel(1);
        setRangeLowerBoundary(0, BoundaryMode.FIXED);
        setRangeValueFormat(new DecimalFormat("#"));

        setRangeFramingModel(XYFramingModel.EDGE);
        getGraphWidget().setRangeAxisPosition(true, true, 3, null);
        getGraphWidget().setRangeLabelVerticalOffset(PixelUtils.dpToPix(-10));
        getGraphWidget().setRangeLabelHorizontalOffset(PixelUtils.dpToPix(-4));

        getGraphWidget().position(0, XLayoutStyle.RELATIVE_TO_CENTER, 0, YLayoutStyle.RELATIVE_TO_CENTER, AnchorPosition.CENTER);
        getGraphWidget().setGridPadding(PixelUtils.dpToPix(34), PixelUtils.dpToPix(10), PixelUtils.dpToPix(20), PixelUtils.dpToPix(10));
        setRangeStep(XYStepMode.SUBDIVIDE, 3);

        setDomainStep(XYStepMode.INCREMENT_BY_VAL, 1);
        setDomainValueFormat(new WeekDayLabelFormat(context));
    }

    /**
     * Adds one series per ability, in the abilities' sort order so the stack always keeps the same
     * order from the bottom up. Each series
     * starts growing 350 ms later on its own thread. The week's maximum day value is the
     * least top of the range, so the grown bars always fit.
     */
    public void setAllAbilitiesActionPoints(final ManyAbilitiesTO abilitiesTO) {
        Logger.i("Set week abilities, max day value : " + abilitiesTO.getMaxDayValue());
        setRangeTopMin(abilitiesTO.getMaxDayValue());

        final List<Map.Entry<Abilities, Number[]>> entries =
                new ArrayList<Map.Entry<Abilities, Number[]>>(abilitiesTO.getAbilities().entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<Abilities, Number[]>>() {
            @Override
            public int compare(Map.Entry<Abilities, Number[]> lhs, Map.Entry<Abilities, Number[]> rhs) {
                return lhs.getKey().sortOrder - rhs.getKey().sortOrder;
            }
        });

        final List<AnimatedSeries> animatedSerieses = new ArrayList<AnimatedSeries>(entries.size());

        for (final Map.Entry<Abilities, Number[]> entry : entries) {
            final Abilities ability = entry.getKey();
            final AnimatedSeries animatedSeries =
                    new AnimatedSeries(this, new SimpleXYSeries(Arrays.asList(entry.getValue()),
                            SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, ability.getResourceName(getContext())));

            final MyBarFormatter formatter = new MyBarFormatter(ability.getResourceColor(getContext()),
                    getResources().getColor(android.R.color.transparent));

            addSeries(animatedSeries, formatter);
            animatedSerieses.add(animatedSeries);
        }

        // With no series added there is no renderer to set up.
        final MyBarRenderer barRenderer = (MyBarRenderer) getRenderer(MyBarRenderer.class);
        if (barRenderer != null) {
            barRenderer.setBarWidthStyle(BarRenderer.BarWidthStyle.VARIABLE_WIDTH);
            barRenderer.setBarRenderStyle(BarRenderer.BarRenderStyle.STACKED);
            barRenderer.setBarWidth(barWidth);
            barRenderer.setBarGap(barGap);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (final AnimatedSeries s : animatedSerieses) {
                    new Thread(s).start();
                }
            }
        }, 350);
    }

    /**
     * Removes every series currently on the plot.
     */
    public void removeSeries() {
        if (getSeriesSet() != null) {
            // A copy, because removing a series changes the plot's own set.
            final Set<XYSeries> series = new HashSet<XYSeries>(getSeriesSet());
            for (final XYSeries s : series) {
                removeSeries(s);
            }
        }
    }

    /**
     * Scales every Y by a factor that goes from 0 to 1 in 50 steps of 25 ms.
     */
    class AnimatedSeries implements XYSeries, Runnable {
        private final XYSeries series;
        private final XYPlot plot;
        private int step = 0;
        private final int stepCount = 50;
        private float factor = 0;

        public AnimatedSeries(final XYPlot plot, final XYSeries series) {
            this.plot = plot;
            this.series = series;
        }

        @Override
        public void run() {
            try {
                while (step < stepCount) {
                    factor = (float) step / stepCount;
                    Thread.sleep(25);
                    plot.redraw();
                    step++;
                }
                factor = 1;
                plot.redraw();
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
            return series.getY(index).floatValue() * factor;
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

        @Override
        public MyBarFormatter getFormatter(final int index, final XYSeries series) {
            return (MyBarFormatter) getFormatter(series);
        }
    }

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
     * Index 0 is Monday and index 6 is Sunday, the order of the week's values. Values outside the
     * week print nothing.
     */
    private static class WeekDayLabelFormat extends Format {

        private final String[] dayNameLabels = new String[7];

        public WeekDayLabelFormat(final Context context) {
            dayNameLabels[0] = context.getString(R.string.day_mon);
            dayNameLabels[1] = context.getString(R.string.day_tue);
            dayNameLabels[2] = context.getString(R.string.day_wed);
            dayNameLabels[3] = context.getString(R.string.day_thu);
            dayNameLabels[4] = context.getString(R.string.day_fri);
            dayNameLabels[5] = context.getString(R.string.day_sat);
            dayNameLabels[6] = context.getString(R.string.day_sun);
        }

        @Override
        public StringBuffer format(final Object object, final StringBuffer buffer, final FieldPosition field) {
            final int i = Math.round(Float.parseFloat(object.toString()));
            if (i >= 0 && i < dayNameLabels.length) {
                buffer.append(dayNameLabels[i]);
            }
            return buffer;
        }

        @Override
        public Object parseObject(final String string, final ParsePosition position) {
            return Arrays.asList(dayNameLabels).indexOf(string);
        }
    }
}

package com.evririo.android.mlm.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.androidplot.xy.XYStepMode;
import com.evririo.android.mlm.model.Abilities;
import com.evririo.android.mlm.profile.ManyAbilitiesTO;
import com.evririo.android.mlm.stats.StatsTO;
import com.evririo.android.mlm.stats.widgets.StatsXYAbilitiesPlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Week chart of the user's action points: one stacked bar a day, Monday to Sunday, with one
 * coloured part per ability, drawn as the statistics' week chart draws its series.
 */
public class XYAbilitiesPlot extends StatsXYAbilitiesPlot {

    private static final int DAYS_OF_WEEK = 7;

    public XYAbilitiesPlot(final Context context, final String title) {
        super(context, title);
    }

    public XYAbilitiesPlot(final Context context, final String title, final RenderMode mode) {
        super(context, title, mode);
    }

    public XYAbilitiesPlot(final Context context, final AttributeSet attributes) {
        super(context, attributes);
    }

    public XYAbilitiesPlot(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * One series per ability, in the abilities' sort order so the stack always keeps the same
     * order from the bottom up. The week's maximum day value is the least top of the range, which
     * is split in three.
     */
    public void setAllAbilitiesActionPoints(final ManyAbilitiesTO abilitiesTO) {
        final List<Map.Entry<Abilities, Number[]>> entries =
                new ArrayList<Map.Entry<Abilities, Number[]>>(abilitiesTO.getAbilities().entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<Abilities, Number[]>>() {
            @Override
            public int compare(Map.Entry<Abilities, Number[]> lhs, Map.Entry<Abilities, Number[]> rhs) {
                return lhs.getKey().sortOrder - rhs.getKey().sortOrder;
            }
        });

        final StatsTO week = new StatsTO(DAYS_OF_WEEK);
        week.setMaxValue(abilitiesTO.getMaxDayValue());
        for (final Map.Entry<Abilities, Number[]> entry : entries) {
            week.addSeries(StatsTO.Series.valueOf(entry.getKey().getResourceName(getContext()),
                    entry.getKey().getResourceColor(getContext()), entry.getValue()));
        }

        setRangeStep(XYStepMode.SUBDIVIDE, 3);
        setAllAbilitiesActionPoints(week);
    }
}

/*
 * Holds chart data: a size fixed at construction, a maximum value set separately, and a list of
 * named, coloured series of numbers. Each Series keeps its colour both as text and as an int. A
 * string colour is parsed into the int, an int colour produces the text, and two series are equal
 * when their names match.
 */
package com.evririo.android.mlm.stats;

import com.evririo.android.library.app.ColorsUtils;
import com.evririo.android.library.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StatsTO implements Serializable {

    /**
     * Callers set this; nothing here derives it from the series values.
     */
    private int maxValue;
    /**
     * Fixed at construction, and independent of how many series are added.
     */
    private int size;
    private List<Series> series = new ArrayList<>();


    public StatsTO(int size) {
        this.size = size;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int size() {
        return size;
    }

    public void addSeries(Series series) {
        this.series.add(series);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public List<Series> getSeries() {
        return series;
    }

    public void setSeries(List<Series> series) {
        this.series = series;
    }

    /**
     * Reports maxValue and the series count but not size; the count is skipped when series has
     * been set to null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StatsTO{");
        sb.append("maxValue=").append(maxValue);
        if (series != null) {
            sb.append(", series size=").append(series.size());
        }
        sb.append('}');
        return sb.toString();
    }

    public static class Series {
        private String name;
        private String color;
        private int colorValue;
        private Number[] values;

        private Series(String name, String color, Number[] values) {
            this.name = name;
            this.color = color;
            this.values = values;
            setColorValue(color);
        }

        private Series(String name, int color, Number[] values) {
            this.name = name;
            // The text is uppercase hex with no leading # and no zero padding, so 0xFF00AA00 gives
            // FF00AA00 and 0x00FF00 gives FF00.
            this.color = Integer.toHexString(color).toUpperCase();
            this.values = values;
            this.colorValue = color;
        }

        public static Series valueOf(String name, String color, Number[] values) {
            return new Series(name, color, values);
        }

        public static Series valueOf(String name, int color, Number[] values) {
            return new Series(name, color, values);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Sets only the int form; the text returned by getColorName stays as it was.
         */
        public void setColorValue(int colorValue) {
            this.colorValue = colorValue;
        }

        public String getColorName() {
            return color;
        }

        public int getColorValue() {
            return colorValue;
        }

        /**
         * Stores the text and parses it again, so both forms stay in step.
         */
        public void setColor(String color) {
            this.color = color;
            setColorValue(color);
        }

        public Number[] getValues() {
            return values;
        }

        public void setValues(Number[] values) {
            this.values = values;
        }

        /**
         * A colour that cannot be parsed is logged and replaced by -1, which as an ARGB int is
         * opaque white.
         */
        private void setColorValue(String color) {
            try {
                colorValue = ColorsUtils.parseColorSafe(color);
            } catch (IllegalArgumentException e) {
                Logger.e("Color parse exception for stats with name : " + color, e);
                e.printStackTrace();
                colorValue = -1; //some data error - default color
            }
        }

        @Override
        public boolean equals(Object o) {
            // Equality and hashCode use only the name. Two series with the same name but different
            // values or colours are equal, and two null names also match.
            if (this == o) return true;
            if (!(o instanceof Series)) return false;

            Series series = (Series) o;

            return !(name != null ? !name.equals(series.name) : series.name != null);

        }

        @Override
        public int hashCode() {
            return name != null ? name.hashCode() : 0;
        }
    }
}

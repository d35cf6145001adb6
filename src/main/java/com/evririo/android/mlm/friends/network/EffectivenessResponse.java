/*
 * Holds the figures returned by /statistics/getEffectivenessForUser.json: five Float values and
 * one Integer, listGrowth, each with a plain getter and setter.
 */
package com.evririo.android.mlm.friends.network;

import com.evririo.android.library.network.Response;

public class EffectivenessResponse extends Response {

    /**
     * All values are boxed and package-private; an unset value stays null, and unboxing it into a
     * primitive throws NullPointerException, so callers must check before use.
     */
    Float enrollments;
    Float weeklyPresentations;
    Float presentation;
    Float nmo;
    Float calls;
    /**
     * Typed Integer, unlike the Float fields, so it cannot hold a fractional part.
     */
    Integer listGrowth;

    public Float getEnrollments() {
        return enrollments;
    }

    public void setEnrollments(Float enrollments) {
        this.enrollments = enrollments;
    }

    public Float getWeeklyPresentations() {
        return weeklyPresentations;
    }

    public void setWeeklyPresentations(Float weeklyPresentations) {
        this.weeklyPresentations = weeklyPresentations;
    }

    public Float getPresentation() {
        return presentation;
    }

    public void setPresentation(Float presentation) {
        this.presentation = presentation;
    }

    public Float getNmo() {
        return nmo;
    }

    public void setNmo(Float nmo) {
        this.nmo = nmo;
    }

    public Float getCalls() {
        return calls;
    }

    public void setCalls(Float calls) {
        this.calls = calls;
    }

    public Integer getListGrowth() {
        return listGrowth;
    }

    public void setListGrowth(Integer listGrowth) {
        this.listGrowth = listGrowth;
    }
}

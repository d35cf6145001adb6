/*
 * Holds ten nullable integer scores for one person's questionnaire. getQuestionNValue exposes the
 * scores by question number 1 to 10, and isFilled tells whether every question has an answer.
 * getTotalPoints adds up the answered scores, treating a missing one as zero. Every score field is
 * annotated with @Expose, so a Gson instance built with excludeFieldsWithoutExposeAnnotation reads
 * and writes them all. Because the class is Serializable, QuestionnaireActivity can pass an
 * instance through Intent extras. equals and hashCode compare all ten scores, so two
 * questionnaires with the same answers are equal and hash alike.
 */
package com.evririo.android.mlm.events.groups;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Questionnaire implements Serializable {

    /**
     * Each score is an Integer rather than an int, so null means "not answered yet"; isFilled and
     * getTotalPoints depend on that distinction.
     */
    @Expose
    private Integer wordSelection;

    @Expose
    private Integer evocativeImagery;

    @Expose
    private Integer pauses;

    @Expose
    private Integer bodyLanguage;

    @Expose
    private Integer introduction;

    @Expose
    private Integer keyPoints;

    @Expose
    private Integer conclusion;

    @Expose
    private Integer power;

    @Expose
    private Integer stance;

    @Expose
    private Integer congruency;

    public Integer getWordSelection() {
        return wordSelection;
    }

    public void setWordSelection(Integer wordSelection) {
        this.wordSelection = wordSelection;
    }

    public Integer getEvocativeImagery() {
        return evocativeImagery;
    }

    public void setEvocativeImagery(Integer evocativeImagery) {
        this.evocativeImagery = evocativeImagery;
    }

    public Integer getPauses() {
        return pauses;
    }

    public void setPauses(Integer pauses) {
        this.pauses = pauses;
    }

    public Integer getBodyLanguage() {
        return bodyLanguage;
    }

    public void setBodyLanguage(Integer bodyLanguage) {
        this.bodyLanguage = bodyLanguage;
    }

    public Integer getIntroduction() {
        return introduction;
    }

    public void setIntroduction(Integer introduction) {
        this.introduction = introduction;
    }

    public Integer getKeyPoints() {
        return keyPoints;
    }

    public void setKeyPoints(Integer keyPoints) {
        this.keyPoints = keyPoints;
    }

    public Integer getConclusion() {
        return conclusion;
    }

    public void setConclusion(Integer conclusion) {
        this.conclusion = conclusion;
    }

    public Integer getPower() {
        return power;
    }

    public void setPower(Integer power) {
        this.power = power;
    }

    public Integer getStance() {
        return stance;
    }

    public void setStance(Integer stance) {
        this.stance = stance;
    }

    public Integer getCongruency() {
        return congruency;
    }

    public void setCongruency(Integer congruency) {
        this.congruency = congruency;
    }

    /**
     * The numbered getters fix the question order: 1 wordSelection, 2 evocativeImagery, 3 pauses,
     * 4 bodyLanguage, 5 introduction, 6 keyPoints, 7 conclusion, 8 power, 9 stance, 10 congruency.
     * Changing a mapping changes which score a numbered question shows.
     */
    public Integer getQuestion1Value() {
        return wordSelection;
    }

    public Integer getQuestion2Value() {
        return evocativeImagery;
    }

    public Integer getQuestion3Value() {
        return pauses;
    }

    public Integer getQuestion4Value() {
        return bodyLanguage;
    }

    public Integer getQuestion5Value() {
        return introduction;
    }

    public Integer getQuestion6Value() {
        return keyPoints;
    }

    public Integer getQuestion7Value() {
        return conclusion;
    }

    public Integer getQuestion8Value() {
        return power;
    }

    public Integer getQuestion9Value() {
        return stance;
    }

    public Integer getQuestion10Value() {
        return congruency;
    }

    /**
     * True only when all ten scores are non-null; a score of 0 counts as answered.
     */
    public boolean isFilled() {
        return wordSelection != null
                && evocativeImagery != null
                && pauses != null
                && bodyLanguage != null
                && introduction != null
                && keyPoints != null
                && conclusion != null
                && power != null
                && stance != null
                && congruency != null;
    }

    /**
     * Sums the scores with null taken as 0, so a partly answered questionnaire still yields a
     * total. For example, scores 4, 5 and 3 with the other seven null give 12. No range is
     * checked, so negative or very large values flow straight into the sum.
     */
    public int getTotalPoints() {
        int totalPointsValue = 0;
        totalPointsValue+= wordSelection != null ? wordSelection : 0;
        totalPointsValue+= evocativeImagery != null ? evocativeImagery : 0;
        totalPointsValue+= pauses != null ? pauses : 0;
        totalPointsValue+= bodyLanguage != null ? bodyLanguage : 0;
        totalPointsValue+= introduction != null ? introduction : 0;
        totalPointsValue+= keyPoints != null ? keyPoints : 0;
        totalPointsValue+= conclusion != null ? conclusion : 0;
        totalPointsValue+= power != null ? power : 0;
        totalPointsValue+= stance != null ? stance : 0;
        totalPointsValue+= congruency != null ? congruency : 0;
        return totalPointsValue;
    }

    /**
     * Multi-line debug text that lists every score and appends the computed total.
     */
    @Override
    public String toString() {
        return "Questionnaire{" +
                "\nwordSelection=" + wordSelection +
                "\n, evocativeImagery=" + evocativeImagery +
                "\n, pauses=" + pauses +
                "\n, bodyLanguage=" + bodyLanguage +
                "\n, introduction=" + introduction +
                "\n, keyPoints=" + keyPoints +
                "\n, conclusion=" + conclusion +
                "\n, power=" + power +
                "\n, stance=" + stance +
                "\n, congruency=" + congruency +
                "\n, totalPoints" + getTotalPoints() +
                "\n}";
    }

    /**
     * Two questionnaires are equal when they are the same concrete class and each of the ten
     * scores matches. Two nulls count as a match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Questionnaire.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Questionnaire that = (Questionnaire) o;

        if (bodyLanguage != null ? !bodyLanguage.equals(that.bodyLanguage) : that.bodyLanguage != null) {
            return false;
        }
        if (conclusion != null ? !conclusion.equals(that.conclusion) : that.conclusion != null) {
            return false;
        }
        if (congruency != null ? !congruency.equals(that.congruency) : that.congruency != null) {
            return false;
        }
        if (evocativeImagery != null ? !evocativeImagery.equals(that.evocativeImagery) : that.evocativeImagery != null) {
            return false;
        }
        if (introduction != null ? !introduction.equals(that.introduction) : that.introduction != null) {
            return false;
        }
        if (keyPoints != null ? !keyPoints.equals(that.keyPoints) : that.keyPoints != null) {
            return false;
        }
        if (pauses != null ? !pauses.equals(that.pauses) : that.pauses != null) {
            return false;
        }
        if (power != null ? !power.equals(that.power) : that.power != null) {
            return false;
        }
        if (stance != null ? !stance.equals(that.stance) : that.stance != null) {
            return false;
        }
        if (wordSelection != null ? !wordSelection.equals(that.wordSelection) : that.wordSelection != null) {
            return false;
        }

        return true;
    }

    /**
     * Combines the same ten fields that equals compares, each null hashed as 0, with the usual
     * multiply-by-31 chain. That keeps equal questionnaires hashing the same.
     */
    @Override
    public int hashCode() {
        int result = wordSelection != null ? wordSelection.hashCode() : 0;
        result = 31 * result + (evocativeImagery != null ? evocativeImagery.hashCode() : 0);
        result = 31 * result + (pauses != null ? pauses.hashCode() : 0);
        result = 31 * result + (bodyLanguage != null ? bodyLanguage.hashCode() : 0);
        result = 31 * result + (introduction != null ? introduction.hashCode() : 0);
        result = 31 * result + (keyPoints != null ? keyPoints.hashCode() : 0);
        result = 31 * result + (conclusion != null ? conclusion.hashCode() : 0);
        result = 31 * result + (power != null ? power.hashCode() : 0);
        result = 31 * result + (stance != null ? stance.hashCode() : 0);
        result = 31 * result + (congruency != null ? congruency.hashCode() : 0);
        return result;
    }
}

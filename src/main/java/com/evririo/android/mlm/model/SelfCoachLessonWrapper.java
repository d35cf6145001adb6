/*
 * Extends SelfCoachLesson with null defaults, ordering and comparison helpers. The overridden
 * isCompleted and getCreationDate replace null with FALSE and 0, and the other methods here read
 * through them, so those defaults shape toString, isBefore, internalEquals and hashCode. isBefore
 * gives an order that puts unfinished lessons first, and internalEquals and hashCode cover the
 * same fields.
 */
package com.evririo.android.mlm.model;

import android.content.Context;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.EntityUniqueKeyGenerator;

import java.io.Serializable;

import org.joda.time.DateTime;

public class SelfCoachLessonWrapper extends SelfCoachLesson implements Serializable{

	private static final long serialVersionUID = -697206844L;
	transient private DateTime creationDateTime;

	/**
	 * Builds and returns a new DateTime from getCreationDate on every call, read as epoch
	 * milliseconds, so a missing creation date yields the epoch.
	 */
	public DateTime getCreationDateTime(){
		if (creationDateTime == null){
			creationDateTime = new DateTime(getCreationDate());
		}
		return new DateTime(getCreationDate());
	}

	public boolean isTitleEmpty(){
		return getTitle() == null  || getTitle().trim().isEmpty();
	}

	public boolean isActionEmpty(){
		return getAction() == null || getAction().trim().isEmpty() ;
	}

	public boolean isTitleOrAction(){
		return !isActionEmpty() || !isTitleEmpty();
	}

	@Override
	public Boolean isCompleted() {
		// Maps a null stored flag to FALSE so callers such as isBefore can unbox it directly; a
		// stored TRUE or FALSE is returned unchanged.
		return super.isCompleted() == null ? Boolean.FALSE : super.isCompleted();
	}


	public void createEntityUniqueKeyIfNull(Context context) {
		if (getEntityUniqueKey() == null || getEntityUniqueKey().equals("")) {
			setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(context));
		}
	}

	@Override
	public Long getCreationDate() {
		if (super.getCreationDate() == null){
			return  0L;
		} else {
			return super.getCreationDate();
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("com.evririo.android.mlm.model.SelfCoachLesson{");
		sb.append("note=").append(getAction()).append('\n');
		sb.append(", localSelfCoachLessonId=").append(getLocalSelfCoachLessonId());
		sb.append(", title=").append(getTitle()).append('\n');
		sb.append(", completed = ").append(isCompleted()).append('\n');
		sb.append(", creationDate = ").append(getCreationDate()).append('\n');
		sb.append(", localLessonCategoryId ").append(getLocalSelfCoachCategoryId());
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Returns true when this lesson should come before l: an unfinished lesson precedes any
	 * finished one, and within the same state the later creation date comes first. Example: both
	 * unfinished with dates 300 and 200 gives true for the 300 one; equal dates give false both
	 * ways; a finished this with an unfinished l is always false.
	 */
	public boolean isBefore(SelfCoachLessonWrapper l){
		boolean ret = false;
		if (isCompleted()){
			if (this.getCreationDate() > l.getCreationDate()) {
				if (l.isCompleted()) ret = true;
			}
		} else {
			if (this.getCreationDate() <= l.getCreationDate()) {
				if (l.isCompleted()) ret = true;
			} else {
				ret = true;
			}
		}
		return ret;
	}


	/**
	 * Compares every field through the getters, so the overridden defaults apply: a null completed
	 * flag matches FALSE and a null creation date matches 0. Each call also writes an info log
	 * line.
	 */
	public boolean internalEquals(Object o) {
		Logger.i("SELF COACH LESSON EQUALS INTERNAL");

		if (this == o) return true;
		// Requires the exact same runtime class, so a plain SelfCoachLesson never matches a
		// wrapper even with identical fields.
		if (o == null || getClass() != o.getClass()) return false;

		SelfCoachLesson that = (SelfCoachLesson) o;

		if (isDeleted() != that.isDeleted()) return false;
		if (isDirty() != that.isDirty()) return false;
		if (getAction() != null ? !getAction().equals(that.getAction()) : that.getAction() != null) return false;
		if (isCompleted() != null ? !isCompleted().equals(that.isCompleted()) : that.isCompleted() != null)
			return false;
		if (getCreationDate() != null ? !getCreationDate().equals(that.getCreationDate()) : that.getCreationDate() != null)
			return false;
		if (getEntityUniqueKey() != null ? !getEntityUniqueKey().equals(that.getEntityUniqueKey()) : that.getEntityUniqueKey() != null)
			return false;
		if (getLocalSelfCoachCategoryId() != null ? !getLocalSelfCoachCategoryId().equals(that.getLocalSelfCoachCategoryId()) : that.getLocalSelfCoachCategoryId() != null)
			return false;
		if (getLocalSelfCoachLessonId() != null ? !getLocalSelfCoachLessonId().equals(that.getLocalSelfCoachLessonId()) : that.getLocalSelfCoachLessonId() != null)
			return false;
		if (getSelfCoachCategoryId() != null ? !getSelfCoachCategoryId().equals(that.getSelfCoachCategoryId()) : that.getSelfCoachCategoryId() != null)
			return false;
		if (getSelfCoachLessonId() != null ? !getSelfCoachLessonId().equals(that.getSelfCoachLessonId()) : that.getSelfCoachLessonId() != null)
			return false;
		if (isTimerOn() != null ? !isTimerOn().equals(that.isTimerOn()) : that.isTimerOn() != null)
			return false;
		if (getTimerStartDate() != null ? !getTimerStartDate().equals(that.getTimerStartDate()) : that.getTimerStartDate() != null)
			return false;
		if (getTimestamp() != null ? !getTimestamp().equals(that.getTimestamp()) : that.getTimestamp() != null)
			return false;
		if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) return false;

		return true;
	}

	/**
	 * Hashes the same fields as internalEquals through the same getters, so objects it accepts get
	 * equal hashes. Dirty, deleted and timestamp are included, so changing any of them changes the
	 * hash of an instance already held in a hash-based collection.
	 */
	@Override
	public int hashCode() {
		int result = getLocalSelfCoachLessonId() != null ? getLocalSelfCoachLessonId().hashCode() : 0;
		result = 31 * result + (getSelfCoachLessonId() != null ? getSelfCoachLessonId().hashCode() : 0);
		result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
		result = 31 * result + (getAction() != null ? getAction().hashCode() : 0);
		result = 31 * result + (getCreationDate() != null ? getCreationDate().hashCode() : 0);
		result = 31 * result + (isCompleted() != null ? isCompleted().hashCode() : 0);
		result = 31 * result + (getLocalSelfCoachCategoryId() != null ? getLocalSelfCoachCategoryId().hashCode() : 0);
		result = 31 * result + (getSelfCoachCategoryId() != null ? getSelfCoachCategoryId().hashCode() : 0);
		result = 31 * result + (isTimerOn() != null ? isTimerOn().hashCode() : 0);
		result = 31 * result + (getTimerStartDate() != null ? getTimerStartDate().hashCode() : 0);
		result = 31 * result + (getEntityUniqueKey() != null ? getEntityUniqueKey().hashCode() : 0);
		result = 31 * result + (getTimestamp() != null ? getTimestamp().hashCode() : 0);
		result = 31 * result + (isDirty() ? 1 : 0);
		result = 31 * result + (isDeleted() ? 1 : 0);
		return result;
	}
}

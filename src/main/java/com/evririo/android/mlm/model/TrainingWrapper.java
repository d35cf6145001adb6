/*
 * Training enriched with display data (plan name, length in days, a temporary plan id and a
 * checked flag), plus the state constants and a derived active test.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class TrainingWrapper extends Training implements Serializable {

	private static final long serialVersionUID = -1704670384L;
	
	public static final String ACTIVE = "ACTIVE";
	public static final String CANCELED = "CANCELED";
	public static final String COMPLETED = "COMPLETED";
	
	private String name;
	private Integer numberOfDays;
	private Long tempTrainingPlanId;
	/**
	 * Neither this flag nor the other fields added here are printed by the inherited toString.
	 */
	private boolean checked;

	public TrainingWrapper() {
		super();
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Integer getNumberOfDays() {
		return numberOfDays;
	}
	
	public void setNumberOfDays(Integer numberOfDays) {
		this.numberOfDays = numberOfDays;
	}
	
	public Long getTempTrainingPlanId() {
		return tempTrainingPlanId;
	}
	
	public void setTempTrainingPlanId(Long tempTrainingPlanId) {
		this.tempTrainingPlanId = tempTrainingPlanId;
	}
	
	/**
	 * Treats COMPLETED as active too. A state of ACTIVE or COMPLETED gives true, while CANCELED,
	 * any other string or null gives false.
	 */
	public boolean isActive() {
		return (getState() != null && (getState().equals(ACTIVE) || getState().equals(COMPLETED)));
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * Link record tying a trigger to a badge parameter by the trigger id and the parameter's local id.
 */
public class BadgeTriggerParameter implements Serializable {
	
	private static final long serialVersionUID = 61702295L;
	
	private Long triggerParameterId;
	private Long triggerId;
	private Long localParameterId;
	
	/**
	 * Leaves all three ids null.
	 */
	public BadgeTriggerParameter() {
	}
	
	/**
	 * Argument order is link id, trigger id, then local parameter id. All three are Long, so
	 * swapped arguments still compile.
	 */
	public BadgeTriggerParameter(Long triggerParameterId, Long triggerId, Long localParameterId) {
		this.triggerParameterId = triggerParameterId;
		this.triggerId = triggerId;
		this.localParameterId = localParameterId;
	}

	/**
	 * @return the triggerParameterId
	 */
	public Long getTriggerParameterId() {
		return triggerParameterId;
	}

	/**
	 * @param triggerParameterId the triggerParameterId to set
	 */
	public void setTriggerParameterId(Long triggerParameterId) {
		this.triggerParameterId = triggerParameterId;
	}

	/**
	 * @return the triggerId
	 */
	public Long getTriggerId() {
		return triggerId;
	}

	/**
	 * @param triggerId the triggerId to set
	 */
	public void setTriggerId(Long triggerId) {
		this.triggerId = triggerId;
	}

	/**
	 * @return the localParameterId
	 */
	public Long getLocalParameterId() {
		return localParameterId;
	}

	/**
	 * @param localParameterId the localParameterId to set
	 */
	public void setLocalParameterId(Long localParameterId) {
		this.localParameterId = localParameterId;
	}

}

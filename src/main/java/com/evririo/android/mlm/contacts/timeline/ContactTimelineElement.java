package com.evririo.android.mlm.contacts.timeline;

import com.evririo.android.mlm.ipresso.model.UserActivity;
import com.evririo.android.mlm.model.EventWrapper;

import org.joda.time.DateTime;

/**
 * Single contact timeline element
 */
public class ContactTimelineElement {

	private String name;
	private Type type;
	private String color;
	/**
	 * The constructors set exactly one of eventWrapper and userActivity, depending on which source
	 * built the element.
	 */
	private EventWrapper eventWrapper;
	private UserActivity userActivity;

	public ContactTimelineElement(EventWrapper eventWrapper, String name, String color, Type type) {
		this.eventWrapper = eventWrapper;
		this.name = name;
		this.type = type;
		this.color = color;
	}

	public ContactTimelineElement(UserActivity activity, String name, String color, Type type) {
		this.name = name;
		this.type = type;
		this.color = color;
		this.userActivity = activity;
	}


	/**
	 * @return the userActivity
	 */
	public UserActivity getUserActivity() {
		return userActivity;
	}

	/**
	 * @param userActivity the userActivity to set
	 */
	public void setUserActivity(UserActivity userActivity) {
		this.userActivity = userActivity;
	}

	/**
	 * @return the eventWrapper
	 */
	public EventWrapper getEventWrapper() {
		return eventWrapper;
	}

	/**
	 * @param eventWrapper the eventWrapper to set
	 */
	public void setEventWrapper(EventWrapper eventWrapper) {
		this.eventWrapper = eventWrapper;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Valid only for elements built from an EventWrapper. For a UserActivity element, eventWrapper
	 * is null and this throws NullPointerException.
	 */
	public DateTime getDateTime() {
		return eventWrapper.getStartDateTime();
	}

	/**
	 * Same rule as getDateTime: it needs an element built from an EventWrapper.
	 */
	public boolean isCompleted() {
		return eventWrapper.isCompleted();
	}

	/**
	 * @return the type
	 */
	public Type getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * @return the color
	 */
	public String getColor() {
		// There is no setter, so the color is fixed at construction. Event and action rows need it
		// as a key of the adapter's color map.
		return color;
	}


}

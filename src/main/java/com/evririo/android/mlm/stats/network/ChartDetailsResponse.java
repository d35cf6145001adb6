package com.evririo.android.mlm.stats.network;

import android.content.Context;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.ActionPointsConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Points of one day, grouped: one AbilityData per ability (or per action group when an ability is
 * chosen), each holding one ChartData per action. The local database path builds the same shape.
 */
public class ChartDetailsResponse extends Response {

	private List<AbilityData> dataDetails = new ArrayList<AbilityData>();

	public List<AbilityData> getDataDetails() {
		return dataDetails;
	}

	public void setDataDetails(List<AbilityData> dataDetails) {
		this.dataDetails = dataDetails;
	}

	/**
	 * actionId names the ability or the action group; color is the hex colour string of the group.
	 */
	public static class AbilityData {
		private String actionId;
		private String color;
		private List<ChartData> values = new ArrayList<ChartData>();

		public String getActionId() {
			return actionId;
		}

		public void setActionId(String actionId) {
			this.actionId = actionId;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public List<ChartData> getValues() {
			return values;
		}

		public void setValues(List<ChartData> values) {
			this.values = values;
		}

		public void addValues(ChartData chartData) {
			if (values == null) {
				values = new ArrayList<ChartData>();
			}
			values.add(chartData);
		}
	}

	/**
	 * Points earned with one action identifier (actionId) on that day.
	 */
	public static class ChartData {
		private String actionId;
		private String color;
		private int value;
		private int sortOrder;

		public static ChartData of(String actionId, String color, int value, int sortOrder) {
			ChartData chartData = new ChartData();
			chartData.actionId = actionId;
			chartData.color = color;
			chartData.value = value;
			chartData.sortOrder = sortOrder;
			return chartData;
		}

		public String getActionId() {
			return actionId;
		}

		public void setActionId(String actionId) {
			this.actionId = actionId;
		}

		/**
		 * The action identifier, as listed in R.array.forbidden_actions.
		 */
		public String getName() {
			return actionId;
		}

		/**
		 * Throws IllegalArgumentException for an identifier that ActionPointsConfig does not know.
		 */
		public String getResourceName(Context context) {
			return ActionPointsConfig.getResourceNameByActionIdentifier(actionId, context);
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

		public int getSortOrder() {
			return sortOrder;
		}

		public void setSortOrder(int sortOrder) {
			this.sortOrder = sortOrder;
		}
	}
}

/*
 * Models the server's chart data: a list of series, each with a color string, an action id, a map
 * from keys to numeric values, and a sort order. Callers can check isAnyChartData before reading
 * the series. toString writes one numbered line per series.
 */
package com.evririo.android.mlm.stats.network;

import com.evririo.android.library.app.ColorsUtils;
import com.evririo.android.library.network.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChartDataResponse extends Response {

	private List<ChartData> dataSeries = new ArrayList<ChartData>();
	
	/**
	 * setDataSeries can store null, so this is true only when the list is non-null and holds at
	 * least one series.
	 */
	public boolean isAnyChartData(){
		return dataSeries != null && !dataSeries.isEmpty();
	}

	public List<ChartData> getDataSeries() {
		return dataSeries;
	}

	public void setDataSeries(List<ChartData> dataSeries) {
		this.dataSeries = dataSeries;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if(isAnyChartData()){
			int i = 1;
			for(ChartData data : dataSeries){
				// For example, a series with three values prints "[1], Name: <actionId>, color:
				// <color>, valuesSize: 3" and a newline. A series whose map is null prints NULL as
				// its size.
				sb.append("[" + i + "]").append(", Name: ").append(data.actionId).append(", color: ").append(data.color).append(", valuesSize: ").append(data.data != null ? data.data.size() : "NULL").append(" ").append('\n');
				i++;
			}
		}
		else{
			sb.append("There is no data");
		}
		
		return sb.toString();
	}

	/**
	 * Non-static inner class, so each instance is tied to an enclosing ChartDataResponse.
	 */
	public class ChartData {
		
		private String color;
		private String actionId;
		private HashMap<String, Number> data;
		private int sortOrder;
		
		public String getColor() {
			return color;
		}
		public void setColor(String color) {
			this.color = color;
		}
		public String getActionId() {
			return actionId;
		}
		public void setActionId(String actionId) {
			this.actionId = actionId;
		}
		public HashMap<String, Number> getData() {
			return data;
		}
		public void setData(HashMap<String, Number> data) {
			this.data = data;
		}
		
		/**
		 * A null or blank color gives 0 without parsing. Any other text is handed to
		 * ColorsUtils.parseColorSafe.
		 */
		public int getColorValue(){
			return color != null && !color.trim().isEmpty() ? ColorsUtils.parseColorSafe(color) : 0;
		}
		public int getSortOrder() {
			return sortOrder;
		}
		public void setSortOrder(int sortOrder) {
			this.sortOrder = sortOrder;
		}
		
	}
	
}

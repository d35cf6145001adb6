package com.evririo.android.library.database;

import com.evririo.android.library.log.Logger;
import com.evririo.android.library.reflection.ReflectionUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Holds an SQL template with [:name] placeholders. The setters substitute literals into query
 * while sql keeps the template, so resetParams can start over.
 */
public class SQLQuery {
	public static final String SORT_ASC = "ASC";
	public static final String SORT_DESC = "DESC";

	private String query;
	private String sql;

	private Field[] fields;
	private String[] properties;
	private Method[] getters;

	public SQLQuery() {
	}

	public SQLQuery(String sql) {
		this.sql = sql;
		this.query = sql;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
		this.query = sql;
	}

	public String getQuery() {
		return query;
	}

	public void setStringValue(String paramName, String paramValue) {
		if (paramValue == null) {
			setNullValue(paramName);
		} else {
			// Single quotes are doubled and the value is wrapped in quotes: O'Brien becomes
			// 'O''Brien'. Every occurrence of the placeholder is replaced. A "[:" inside the
			// value is split into two concatenated literals so that later setters leave it alone.
			query = query.replace("[:" + paramName + "]", "'"
					+ paramValue.replaceAll("'", "''").replace("[:", "[' || ':") + "'");
		}
	}

	public void setNullValue(String paramName) {
		query = query.replace("[:" + paramName + "]", "NULL");
	}

	public void setDoubleValue(String paramName, Double paramValue) {
		// A null Double is written as the text null by String.valueOf, which SQLite reads as NULL.
		query = query.replace("[:" + paramName + "]",
				String.valueOf(paramValue));
	}

	public void setIntegerValue(String paramName, Integer paramValue) {
		query = query.replace("[:" + paramName + "]",
				String.valueOf(paramValue));
	}

	public void setLongValue(String paramName, Long paramValue) {
		query = query.replace("[:" + paramName + "]",
				String.valueOf(paramValue));
	}

	public void setBooleanValue(String paramName, Boolean paramValue) {
		if (paramValue == null) {
			setNullValue(paramName);
		} else {
			query = query.replace("[:" + paramName + "]",
					paramValue ? "1" : "0");
		}
	}

	public void setValue(String paramName, Object paramValue) {
		query = query.replace("[:" + paramName + "]",
				String.valueOf(paramValue));
	}

	/**
	 * Sets all values of properties in object to the query. Null values are
	 * set as NULL, serialVersionUID is skipped.
	 * 
	 * @param object
	 *            an object that will be mapped to query
	 */
	public void setParamsFromObject(Object object) {
		// fields, properties and getters are cached on the first call, so one SQLQuery instance
		// must be used with objects of a single class only.
		if (fields == null) {
			fields = ReflectionUtil.createArrayOfFields(object.getClass());
		}

		if (properties == null) {
			properties = new String[fields.length];
			for (int i = 0; i < fields.length; i++) {
				properties[i] = fields[i].getName();
			}
		}

		if (getters == null) {
			getters = ReflectionUtil.createArrayOfGetterMethods(
					object.getClass(), properties);
		}

		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];

			if (field.getName().equals("serialVersionUID")) {
				continue;
			}

			// Types are matched by simple name, ignoring case, so long, double and boolean match
			// too. Placeholders of other types, such as int, remain in the query.
			String fieldType = field.getType().getSimpleName();
			Object propertyValue = ReflectionUtil.invokeGetter(getters[i],
					object);

			if (propertyValue == null) {
				setNullValue(field.getName());
			} else if (fieldType.equalsIgnoreCase("String")) {
				setStringValue(field.getName(), (String) propertyValue);
			} else if (fieldType.equalsIgnoreCase("Double")) {
				setDoubleValue(field.getName(), (Double) propertyValue);
			} else if (fieldType.equalsIgnoreCase("Integer")) {
				setIntegerValue(field.getName(), (Integer) propertyValue);
			} else if (fieldType.equalsIgnoreCase("Long")) {
				setLongValue(field.getName(), (Long) propertyValue);
			} else if (fieldType.equalsIgnoreCase("Boolean")) {
				setBooleanValue(field.getName(), (Boolean) propertyValue);
			}
		}
	}

	/**
	 * Sets all query parameters using values from hash map.
	 * 
	 * @param params
	 *            hash map with query parameters
	 */
	public void setParamsFromHashMap(HashMap<String, Object> params) {
		if (params != null) {
			for (String key : params.keySet()) {
				Object value = params.get(key);

				if (value == null) {
					Logger.d("SQLQuery.setParamsFromProperties: " + key
							+ " = NULL");
				} else {
					Logger.d("SQLQuery.setParamsFromProperties: " + key + " = "
							+ value.toString());
				}

				// Boolean values have no branch here, so their placeholders stay in the query.
				if (value == null) {
					setNullValue(key);
				} else if (value instanceof String) {
					setStringValue(key, (String) value);
				} else if (value instanceof Double) {
					setDoubleValue(key, (Double) value);
				} else if (value instanceof Integer) {
					setIntegerValue(key, (Integer) value);
				} else if (value instanceof Long) {
					setLongValue(key, (Long) value);
				}

			}
		}

	}

	/**
	 * Resets all params to initial state - reverts back to the sql set by
	 * constructor or setSql
	 */
	public void resetParams() {
		// sql is null until setSql or the String constructor sets it, and then this throws.
		query = new String(sql);
	}

}

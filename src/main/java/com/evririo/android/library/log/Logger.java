/*
 * Sends leveled log messages to android.util.Log through reflection and prefixes each with the
 * calling class, method and line number. Every public logging method compares getLogLevel() to its
 * own threshold (trace 5, debug 4, info 3, warning 2, error 1) and then passes the Log method name
 * to callLogger. callLogger builds the prefix from the stack frame at the shared static index
 * depth and splits long messages. logCall raises that index by one while it logs.
 */
package com.evririo.android.library.log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class Logger {
	/**
	 * Index into the Thread.getStackTrace array of the frame that each prefix names; all four
	 * stack getters read it.
	 */
	private static int depth = 5;

	private static final String DEFAULT_TAG = "LOGGER";
	/**
	 * Null means unset, and getLogLevel then stores 1, so only errors are logged by default.
	 */
	private static Integer logLevel = null;

	public static synchronized void logCall() {
		// logCall adds one frame between its caller and callLogger, so depth goes up by one while
		// it logs. Both methods lock the class, so callLogger on another thread cannot run while
		// depth is raised.
		int tempDepth = depth;
		depth = tempDepth + 1;
		Logger.d("<----------- CALLED! -----------");
		depth = tempDepth;
	}

	/**
	 * Logging Trace messages
	 * 
	 * @param message
	 */
	static public void t(Object message) {
		t(DEFAULT_TAG, message);
	}

	/**
	 * Logging Trace messages
	 * 
	 * @param tag
	 * @param message
	 */
	static public void t(Object tag, Object message) {
		if (Logger.getLogLevel() >= 5) {
			callLogger("v", toString(tag), toString(message));
		}
	}

	/**
	 * Logging Debug Messages
	 * 
	 * @param message
	 */
	static public void d(Object message) {
		d(DEFAULT_TAG, message);
	}

	/**
	 * Logging Debug Messages
	 * 
	 * @param tag
	 * @param message
	 */
	static public void d(Object tag, Object message) {
		if (Logger.getLogLevel() >= 4) {
			callLogger("d", toString(tag), toString(message));
		}
	}

	/**
	 * Logging Info messages
	 * 
	 * @param message
	 */
	static public void i(Object message) {
		i(DEFAULT_TAG, message);
	}

	/**
	 * Logging Info messages
	 * 
	 * @param tag
	 * @param message
	 */
	static public void i(Object tag, Object message) {
		if (Logger.getLogLevel() >= 3) {
			callLogger("i", toString(tag), toString(message));
		}
	}

	/**
	 * Logging Warning messages
	 * 
	 * @param message
	 */
	static public void w(Object message) {
		w(DEFAULT_TAG, message);
	}

	/**
	 * Logging Warning messages
	 * 
	 * @param tag
	 * @param message
	 */
	static public void w(Object tag, Object message) {
		if (Logger.getLogLevel() >= 2) {
			callLogger("w", toString(tag), toString(message));
		}
	}

	/**
	 * Logging Error Messages
	 * 
	 * @param message
	 */
	static public void e(Object message) {
		e(DEFAULT_TAG, message);
	}

	/**
	 * Logging Error Messages
	 * 
	 * @param tag
	 * @param message
	 */
	static public void e(Object tag, Object message) {
		if (Logger.getLogLevel() >= 1) {
			callLogger("e", toString(tag), toString(message));
		}
	}

	/**
	 * Logging Error Messages
	 * 
	 * @param message
	 * @param th
	 */
	static public void e(Object message, Throwable th) {
		if (Logger.getLogLevel() >= 1) {
			e(DEFAULT_TAG, message, th);
		}
	}

	/**
	 * Logging Error Messages
	 * 
	 * @param tag
	 * @param message
	 * @param th
	 */
	static public void e(Object tag, Object message, Throwable th) {
		// The throwable's trace needs level 2 or higher, but the message needs only 1, so at level
		// 1 only the message is logged.
		if (Logger.getLogLevel() >= 2) {
			th.printStackTrace();
		}
		if (Logger.getLogLevel() >= 1) {
			e(tag, message);
		}
	}

	/**
	 * Safe for null
	 * 
	 * @param object
	 * @return String
	 */
	private static String toString(Object object) {
		// A null tag or message becomes an empty string instead of failing in toString().
		String result = "";
		if (object != null) {
			result = object.toString();
		}
		return result;
	}

	static public void logJson(String string) {
		try {
			// Parsing happens before the level check, so malformed input always prints a
			// JSONException trace. Valid input is logged re-indented by 2 spaces with an empty
			// tag.
			JSONObject json = new JSONObject(string);
			if (Logger.getLogLevel() >= 3) {
				callLogger("i", "", json.toString(2));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static synchronized void callLogger(String method, String tag, String message) {
		if (message == null) {
			message = "";
		}
		try {
			String trace = getTrace(Thread.currentThread().getStackTrace());
			// If the frame at depth belongs to Logger itself, no prefix is added.
			if (trace.startsWith("Logger|")) {
				trace = "";
			}

			// Long messages are split into 3000-character chunks
			if (message.length() > 3000 && message.length() < 60000) {
				// method is the name of a static Log method ("v", "d", "i", "w" or "e") taking two
				// Strings. Any reflection failure is printed and the message is dropped.
				Class<?> clazz = Class.forName("android.util.Log");
				Method logMethod = clazz.getMethod(method, String.class, String.class);
				logMethod.invoke(null, tag, trace + message.substring(0, 3000));
				// Recursion runs inside the reentrant class lock. A 7000-character message goes
				// out as 3000, 3000 and 1000 characters, each with a prefix. A message of 60000
				// characters or more goes out in a single call.
				callLogger(method, tag, message.substring(3000));
			} else {
				Class<?> clazz = Class.forName("android.util.Log");
				Method logMethod = clazz.getMethod(method, String.class, String.class);
				logMethod.invoke(null, tag, trace + message);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public static String getTrace(StackTraceElement[] ste) {
		return getClassName(ste) + "|" + getMethodName(ste) + "|" + getLineNumber(ste) + "|";
	}

	public static String getClassPackage(StackTraceElement[] ste) {
		return ste[depth].getClassName();
	}

	public static String getClassName(StackTraceElement[] ste) {
		// Keeps the text after the last dot, so "a.b.Foo$Bar" gives "Foo$Bar".
		String[] temp = ste[depth].getClassName().split("\\.");
		return temp[temp.length - 1];
	}

	public static String getMethodName(StackTraceElement[] ste) {
		return ste[depth].getMethodName();
	}

	public static int getLineNumber(StackTraceElement[] ste) {
		return ste[depth].getLineNumber();
	}

	public static Integer getLogLevel() {
		if (Logger.logLevel == null) {
			Logger.logLevel = 1;
		}
		return Logger.logLevel;
	}

	/**
	 * Passing null makes the next getLogLevel call reset the level to 1. A level of 0 or below
	 * suppresses every method.
	 */
	public static void setLogLevel(Integer logLevel) {
		Logger.logLevel = logLevel;
	}

}

/*
 * Resolves fields and JavaBean-style accessor methods by name through reflection, searching a
 * class and then its superclasses, and invokes those accessors while swallowing reflection
 * failures. The createArrayOf methods resolve each property name to a field, build an accessor
 * name from the field's name and type, then find the declared method. Every lookup result is kept
 * in one of four static maps, each created on first use by its ensure method. Failed lookups leave
 * null in the result rather than throwing.
 */
package com.evririo.android.library.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ReflectionUtil {

	/**
	 * Selectors passed to getAccessorMethodName; any other value yields an empty method name.
	 */
	public static final int ACCESSOR_METHOD_GETTER = 0;
	public static final int ACCESSOR_METHOD_SETTER = 1;

	/**
	 * Keyed by class name plus Arrays.toString of the property names, e.g. "com.x.User[name,
	 * age]"; the cached array itself is returned, so all callers share one instance.
	 */
	private static HashMap<String, Method[]> setterMethodsArraysCache;
	private static HashMap<String, Method[]> getterMethodsArraysCache;
	/**
	 * Keyed by class name alone; holds the field list gathered by createArrayOfFields.
	 */
	private static HashMap<String, Field[]> fieldsArraysCache;
	/**
	 * Keyed by class name concatenated directly with the property name.
	 */
	private static HashMap<String, Field> declaredFieldsCache;

	/**
	 * Returns a simple type name such as "int" or "String", or null when no field is found:
	 * getDeclaredField then returns null, and the resulting NullPointerException is caught below.
	 */
	public static String getFieldType(String propertyName, Class<?> clazz) {
		String fieldType = null;
		try {
			Field field = getDeclaredField(propertyName, clazz);
			fieldType = field.getType().getSimpleName();
		} catch (SecurityException e) {
		} catch (RuntimeException e) {

		}
		return fieldType;
	}

	public static void invokeSetter(Method setter, Object object,
			Object propertyValue) {
		try {
			// Exceptions from the reflective call are swallowed, so the caller gets no signal that
			// the set failed.
			setter.invoke(object, propertyValue);
		} catch (SecurityException | IllegalArgumentException
				| IllegalAccessException | InvocationTargetException e) {

		}
	}

	public static Object invokeGetter(Method getter, Object object) {
		Object o = null;
		// A null getter, such as a failed entry from createArrayOfGetterMethods, yields null
		// rather than an exception.
		if (getter == null)
			return o;
		try {
			o = getter.invoke(object);
		} catch (SecurityException | IllegalArgumentException
				| IllegalAccessException | InvocationTargetException e) {

		} catch (NullPointerException e) {
			// Rethrown with the getter and target in the message, keeping the original stack
			// trace; Method.invoke raises this when object is null for an instance getter.
			NullPointerException exception = new NullPointerException(
					"null pointer with getter " + getter + " and obj = "
							+ object);
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}

		return o;
	}

	/**
	 * Create a method array of setter methods given the names of the properties
	 * 
	 * @param clazz
	 * @param propertyNames
	 * @return Array of methods where each null value is a failed search for a
	 *         setter method
	 */
	public static Method[] createArrayOfSetterMethods(Class<?> clazz,
			String[] propertyNames) {
		ensureArrayOfSetterMethodsCache();
		Method[] methodsArray = setterMethodsArraysCache.get(clazz.getName()
				+ Arrays.toString(propertyNames));
		// On a cache miss each name is resolved in order, so index i of the result always matches
		// propertyNames[i].
		if (methodsArray == null) {
			methodsArray = new Method[propertyNames.length];
			for (int i = 0; i < propertyNames.length; i++) {
				try {
					Field field = getDeclaredField(propertyNames[i], clazz);
					// The setter must take exactly the field's declared type, e.g. an int field
					// "age" needs setAge(int); a missing field leaves field null, and the
					// NullPointerException falls into the RuntimeException catch, storing null.
					Method method = getDeclaredMethod(
							getAccessorMethodName(field, ACCESSOR_METHOD_SETTER),
							clazz, field.getType());
					methodsArray[i] = method;
				} catch (SecurityException | IllegalArgumentException e) {
					methodsArray[i] = null;
				} catch (RuntimeException e) {
					methodsArray[i] = null;
				}
			}
			setterMethodsArraysCache.put(
					clazz.getName() + Arrays.toString(propertyNames),
					methodsArray);
		}
		return methodsArray;
	}

	/**
	 * Create a method array of getter methods given the names of the properties
	 * 
	 * @param clazz
	 * @param propertyNames
	 * @return Array of methods where each null value is a failed search for a
	 *         getter method
	 */
	public static Method[] createArrayOfGetterMethods(Class<?> clazz,
			String[] propertyNames) {
		ensureArrayOfGetterMethodsCache();
		Method[] methodsArray = getterMethodsArraysCache.get(clazz
				.getName() + Arrays.toString(propertyNames));
		if (methodsArray == null) {
			methodsArray = new Method[propertyNames.length];
			for (int i = 0; i < propertyNames.length; i++) {

				try {
					Field field = getDeclaredField(propertyNames[i], clazz);
					// Getters are looked up with no parameters; boolean fields map to an
					// is-prefixed name.
					Method method = getDeclaredMethod(
							getAccessorMethodName(field, ACCESSOR_METHOD_GETTER),
							clazz, null);
					methodsArray[i] = method;
				} catch (SecurityException | IllegalArgumentException e) {
					methodsArray[i] = null;
				} catch (RuntimeException e) {
					methodsArray[i] = null;
				}
			}
			getterMethodsArraysCache.put(
					clazz.getName() + Arrays.toString(propertyNames),
					methodsArray);
		}
		return methodsArray;
	}

	public static Field[] createArrayOfFields(Class<?> clazz) {
		ensureArrayOfFieldsCache();
		Field[] fieldArray = fieldsArraysCache.get(clazz.getName());
		if (fieldArray == null) {
			ArrayList<Field> tempFields = new ArrayList<Field>();
			Class<?> tempClass = clazz;
			while (tempClass != null) { // Need to get superclass fields too
				// Declared fields include private and static ones, and a subclass's fields come
				// before its superclass's fields in the result.
				tempFields.addAll(Arrays.asList(tempClass.getDeclaredFields()));
				tempClass = tempClass.getSuperclass();
			}

			fieldArray = new Field[tempFields.size()];
			for (int i = 0; i < tempFields.size(); i++) {
				fieldArray[i] = tempFields.get(i);
			}
			fieldsArraysCache.put(clazz.getName(), fieldArray);
		}
		return fieldArray;
	}

	/**
	 * Delegate for getDeclaredField().
	 * 
	 * @param propertyName
	 *            : the name of the field
	 * @param clazz
	 * @return the field
	 * @throws SecurityException
	 * 
	 */
	private static Field getDeclaredField(String propertyName, Class<?> clazz) {
		ensureDeclaredFieldsCache();
		Field field = declaredFieldsCache.get(clazz.getName() + propertyName);
		if (field == null) {
			field = null;
			Class<?> tempClass = clazz;
			// Walks up from clazz until some class declares the name; if none does, field stays
			// null and that null is cached.
			while (tempClass != null) {
				try {
					field = tempClass.getDeclaredField(propertyName);
					break;
				} catch (NoSuchFieldException e) {
					tempClass = tempClass.getSuperclass();
				}
			}
			declaredFieldsCache.put(clazz.getName() + propertyName, field);
		}

		return field;
	}

	/**
	 * Delegate for getDeclaredMethod().
	 * 
	 * @param name
	 *            : the name of the method
	 * @param clazz
	 * @return the method
	 * @throws SecurityException
	 * 
	 */
	private static Method getDeclaredMethod(String name, Class<?> clazz,
			Class<?> parameterType) {
		Method method = null;
		Class<?> tempClass = clazz;
		// Checks clazz, then each superclass; once the chain runs out tempClass is null, the body
		// breaks, and null is returned.
		while (true) {
			try {
				if (tempClass != null) {
					if (parameterType == null) {
						method = tempClass.getDeclaredMethod(name);
					} else {
						method = tempClass.getDeclaredMethod(name,
								parameterType);
					}
				}
				break;
			} catch (NoSuchMethodException e) {
				tempClass = tempClass.getSuperclass(); // Continue
			}
		}
		return method;
	}

	/**
	 * Creates the specified type of accessor method name.
	 * 
	 * @param field
	 * @param accessorType
	 * @return
	 */
	private static String getAccessorMethodName(Field field, int accessorType) {
		String methodName = "";
		// Only the first letter is capitalised: "name" gives getName or setName, and a boolean or
		// Boolean field "active" gives isActive, since the type check ignores case.
		String firstLetter = field.getName().substring(0, 1);
		if (accessorType == ACCESSOR_METHOD_GETTER) {
			if (field.getType().getSimpleName().equalsIgnoreCase("boolean")) {
				methodName = "is"
						+ field.getName().replaceFirst(firstLetter,
								firstLetter.toUpperCase());
			} else {
				methodName = "get"
						+ field.getName().replaceFirst(firstLetter,
								firstLetter.toUpperCase());
			}
		} else if (accessorType == ACCESSOR_METHOD_SETTER) {
			methodName = "set"
					+ field.getName().replaceFirst(firstLetter,
							firstLetter.toUpperCase());
		}
		return methodName;
	}

	/**
	 * Called at the start of each lookup so the static maps exist before they are read.
	 */
	private static void ensureArrayOfFieldsCache() {
		if (fieldsArraysCache == null) {
			fieldsArraysCache = new HashMap<String, Field[]>();
		}
	}

	private static void ensureArrayOfGetterMethodsCache() {
		if (getterMethodsArraysCache == null) {
			getterMethodsArraysCache = new HashMap<String, Method[]>();
		}
	}

	private static void ensureArrayOfSetterMethodsCache() {
		if (setterMethodsArraysCache == null) {
			setterMethodsArraysCache = new HashMap<String, Method[]>();
		}
	}

	private static void ensureDeclaredFieldsCache() {
		if (declaredFieldsCache == null) {
			declaredFieldsCache = new HashMap<String, Field>();
		}
	}

}

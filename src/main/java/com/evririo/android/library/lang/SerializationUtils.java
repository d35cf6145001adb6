package com.evririo.android.library.lang;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

public class SerializationUtils {

	/**
	 * Deep copy made by serializing the object and reading it back; null gives null. Fields that
	 * are transient are not copied.
	 */
	public static <T extends Serializable> T clone(T object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();

			ClassLoader classLoader = object != null ? object.getClass().getClassLoader() : null;
			ObjectInputStream in = new ClassLoaderObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()), classLoader);
			@SuppressWarnings("unchecked")
			T copy = (T) in.readObject();
			in.close();
			return copy;
		} catch (IOException e) {
			throw new IllegalStateException("Cannot clone " + object, e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Cannot clone " + object, e);
		}
	}

	/**
	 * Looks classes up through the loader of the cloned object first.
	 */
	private static class ClassLoaderObjectInputStream extends ObjectInputStream {

		private final ClassLoader classLoader;

		ClassLoaderObjectInputStream(InputStream in, ClassLoader classLoader) throws IOException {
			super(in);
			this.classLoader = classLoader;
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			if (classLoader != null) {
				try {
					return Class.forName(desc.getName(), false, classLoader);
				} catch (ClassNotFoundException e) {
					// falls back to the default lookup, which also knows primitive types
				}
			}
			return super.resolveClass(desc);
		}
	}
}

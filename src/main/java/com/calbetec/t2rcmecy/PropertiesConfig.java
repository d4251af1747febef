/*
 * Key-value settings backed by a properties file. getInstance creates the file if it is missing
 * and loads it, and every setProperty or put(String, String) rewrites the whole file. write stores
 * the Java serialization of an object under a key as Base64 text. read reverses that, accepting
 * only the classes listed in its resolveClass check.
 */
package com.calbetec.t2rcmecy;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Properties;

public class PropertiesConfig extends Properties {

	private static final long serialVersionUID = 1L;
	private PropertiesConfig(String propertyPath) {
		this.propertyPath = propertyPath;
	}
	@SuppressLint("SdCardPath")
	public static PropertiesConfig getInstance() {
		// Default location on shared storage, used when no path is given.
		return getInstance("/sdcard/client_config.xml");
	}

	/**
	 * Failures while creating or reading the file are only printed; an empty config bound to
	 * filePath is still returned, and later writes try to create the file again.
	 */
	public static PropertiesConfig getInstance(String filePath) {
		File propertyFile = new File(filePath);
		if (!propertyFile.exists()) {
			try {
				propertyFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		PropertiesConfig config = new PropertiesConfig(filePath);
		InputStream inStream;
		try {
			inStream = new FileInputStream(propertyFile);
			try {
				config.load(inStream);
			} finally {
				inStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}

	String propertyPath = "";

	@Override
	public Object setProperty(String key, String value) {
		super.setProperty(key, value);
		try {
			FileOutputStream out = new FileOutputStream(propertyPath);
			// The second argument is written as a comment line at the top of the file; it is not
			// used as the character encoding.
			this.store(out, "utf-8");
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns the new value, not the previous one that Properties.setProperty gives.
		return value;
	}

	/**
	 * Overloads Properties.put(Object, Object) rather than overriding it, so only calls with
	 * String-typed arguments save to the file.
	 */
	public Object put(String key, String value) {
		super.put(key, value);
		try {
			FileOutputStream out = new FileOutputStream(propertyPath);
			this.store(out, "utf-8");
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}

	public void write(String key, Object obj) throws IOException {
		// Serialize the object into a byte array, stored as Base64 text
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		// The object and everything it references must be serializable, or writeObject throws
		// NotSerializableException.
		oos.writeObject(obj);
		setProperty(
				key,
				new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT)));
	}

	public Object read(String key) throws IOException, ClassNotFoundException,
			NullPointerException {
		// A missing key makes get return null, and decode then throws; that is why
		// NullPointerException is declared.
		byte[] data = Base64.decode((String) get(key), Base64.DEFAULT);

		// Converts the byte array to an Object
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
				data)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				String name = desc.getName();
				// Only the stored layer records pass: ArrayList, String, ImageInfo and float[].
				// Any other class in the stream is rejected before it is loaded.
				if (!ArrayList.class.getName().equals(name)
						&& !String.class.getName().equals(name)
						&& !ImageInfo.class.getName().equals(name)
						&& !float[].class.getName().equals(name)) {
					throw new InvalidClassException(name,
							"Unexpected class in stored property");
				}
				return super.resolveClass(desc);
			}
		};
		return ois.readObject();
	}
}

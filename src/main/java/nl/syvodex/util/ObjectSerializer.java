/*
 * Stores and loads single objects with Java serialization in files named data/<name>.ser under the
 * working directory, so save and retrieve must use the same name. Failures are printed and never
 * thrown, and retrieve then returns null.
 */
package nl.syvodex.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.log4j.Logger;

public class ObjectSerializer {
	static Logger logger = Logger.getLogger(ObjectSerializer.class);
	/**
	 * The data directory must already exist; otherwise opening the stream fails and nothing is
	 * written.
	 */
	public static void save(Object o, String name)  {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = new FileOutputStream("data/" + name + ".ser");
			logger.debug(name + ".ser");
			oos = new ObjectOutputStream(fos);
			oos.writeObject(o);
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(oos);
			StreamUtil.close(fos);
		}
		
		
	}
	public static Object retrieve(String name) {
		Object result = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream("data/" + name + ".ser");
			ois = new ObjectInputStream(fis);
			result = ois.readObject();
			// The finally block still closes both streams after this return.
			return result;
		} catch (FileNotFoundException e) {
			// a missing file silently yields null
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(ois);
			StreamUtil.close(fis);
			
		}
		return result;
	}

}

/*
 * Holds one shared application-wide text value as a static field.
 */
package nl.syvodex.util;

public class Constants {
	public static String PHOTOLABELER = "PhotoLabeler002";


}

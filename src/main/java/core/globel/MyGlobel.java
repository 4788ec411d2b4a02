package core.globel;

import core.domain.Accessory;
import core.domain.Expert;
import core.domain.Phone;

import java.util.List;

/**
 * Shared lists start as null, so readers must check for null before use.
 */
public class MyGlobel {
	/** The app's own server; tests and the start point it at the stand-in with -Dmusicmirror.server. */
	public static String server = System.getProperty("musicmirror.server", "http://203.0.113.10");
	public static List<Phone> phones = null;
	public static List<Expert> experts = null; 
	public static List<Accessory> accessories = null;
	
}

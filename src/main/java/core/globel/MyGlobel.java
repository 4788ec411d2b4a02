package core.globel;

import core.domain.Accessory;
import core.domain.Expert;
import core.domain.Phone;

import java.util.List;

/**
 * Shared lists start as null, so readers must check for null before use.
 */
public class MyGlobel {
	public static List<Phone> phones = null;
	public static List<Expert> experts = null; 
	public static List<Accessory> accessories = null;
	
}

/*
 * Holds an integer key and a string value in public fields that can be changed.
 */
package ir.dallalia.kodakdana.Service.Model;

public class Information {

	public int key;
	public String value;

	public Information(int k, String v) {
		key = k;
		value = v;
	}

}

/*
 * An empty class with no fields or methods.
 */
package ir.dallalia.kodakdana.Model;

public class DataQu {
}

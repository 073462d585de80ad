/*
 * Holds one shared string constant for use by other classes.
 */
package ir.dallalia.kodakdana.Securty;

public class Units {
    public static final String Keys_CONST_PASSWORD = "PASSWORD_PLACEHOLDER";
}

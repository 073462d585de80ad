/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package ir.dallalia.kodakdana;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "ir.dallalia.kodakdana.permission.C2D_MESSAGE";
    }
}

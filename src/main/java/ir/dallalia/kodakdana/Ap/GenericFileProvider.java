/*
 * Subclasses the support library FileProvider, adding no behaviour of its own.
 */
package ir.dallalia.kodakdana.Ap;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}

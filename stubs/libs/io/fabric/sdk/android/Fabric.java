// Stand-in for Fabric (io.fabric.sdk.android): a plain stand-in, the Fabric service is not rebuilt; with() starts
// no kit and sends nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}

/*
 * Reports whether traffic runs through a VPN. On API 23 and up it checks the active network's
 * transports; below that it checks the connection state of the VPN network type.
 */
package ir.dallalia.kodakdana.Securty;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Tells whether a VPN connection is active.
 */
public class VpnCheck {

    /**
     * Returns false when there is no active network or it has no capabilities, so on API 23 and up
     * only a VPN carrying the active network counts.
     */
    public boolean VpnConnectionCheck(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        }
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        return info != null && info.isConnected();
    }
}

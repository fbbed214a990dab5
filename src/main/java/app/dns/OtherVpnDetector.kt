package app.dns

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.bridebex.child_flutter.vpn.LocalVpnService

object OtherVpnDetector {
    // When each check found another VPN holding the slot; LocalVpnService caps it at 50 entries.
    val history: ArrayList<Long> = ArrayList()

    // Some network carries the VPN transport while this app's own tunnel is not up.
    fun isOtherVpnActive(context: Context): Boolean {
        if (LocalVpnService.tunnelActive) {
            return false
        }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.allNetworks.any {
            cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        }
    }
}

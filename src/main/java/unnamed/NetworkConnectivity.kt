/*
 * Reports whether the active network declares internet capability. It is a Hilt singleton built
 * with the application context, so it holds no activity.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Whether the device has a network that reaches the internet.
 */
@Singleton
class NetworkConnectivity @Inject constructor(@ApplicationContext private val context: Context) {

    fun isConnected(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, or no capabilities for it, the result is false.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        // This capability means the network is meant to reach the internet; it does not mean that
        // reachability was confirmed.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}

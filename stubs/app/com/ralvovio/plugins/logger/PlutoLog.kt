/*
 * Stand-in for the Pluto debug logger plugin's PlutoLog, under the package name the tree gives it
 * (com.ralvovio.plugins), which no registry serves. The tree only hands its companion to a logging
 * call, as PlutoOkhttpInterceptor does.
 */
package com.ralvovio.plugins.logger

import androidx.annotation.Keep

@Keep
class PlutoLog {

  companion object
}

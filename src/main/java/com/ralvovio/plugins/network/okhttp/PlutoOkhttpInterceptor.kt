/*
 * Declares an empty class, kept from code shrinking, with only an empty companion object.
 */
package com.ralvovio.plugins.network.okhttp

import androidx.annotation.Keep

@Keep
class PlutoOkhttpInterceptor {

  companion object
}

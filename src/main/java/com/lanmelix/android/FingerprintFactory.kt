/*
 * Builds Fingerprint clients. One ClientFactoryDelegate is made from the context and shared, and
 * each createInstance call wraps a new ClientProvider over it and the given configuration in a
 * FingerprintImpl.
 */
package com.lanmelix.android

import android.content.Context
import com.zalmeza.android.fpjs_pro_internal.ClientFactoryDelegate
import com.zalmeza.android.fpjs_pro_internal.ClientProvider
import com.zalmeza.android.fpjs_pro_internal.FingerprintImpl

public class FingerprintFactory(applicationContext: Context) {

  private val delegate: ClientFactoryDelegate = ClientFactoryDelegate(
    applicationContext = applicationContext
  )

  public fun createInstance(configuration: Configuration): Fingerprint {
    return FingerprintImpl(
      clientProvider = ClientProvider(
        clientFactoryDelegate = delegate,
        configuration = configuration
      )
    )
  }

}

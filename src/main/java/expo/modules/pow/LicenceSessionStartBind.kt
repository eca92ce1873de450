package expo.modules.pow

import expo.modules.pow.PowService.BindOutcome
import expo.modules.pow.PowService.LicenceSession
import okhttp3.OkHttpClient

/** Bind the single licence a session was constructed around. */
internal suspend fun LicenceSession.startBind(client: OkHttpClient, config: PowConfig): BindOutcome =
    bindLicence(client, config)

package expo.modules.pow

import expo.modules.pow.PowApi.HttpResult

/** Issue the validation POST. */
internal suspend fun PowService.heartbeatResult(
    config: PowConfig,
    checksum: ByteArray,
    rawSignature: ByteArray
): HttpResult =
    api.submitValidation(
        validationHostOf(config),
        WireCodec.validationBody(checksum, rawSignature))

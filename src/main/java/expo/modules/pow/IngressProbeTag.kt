package expo.modules.pow

/** Request tag of a reachability probe: the ingress interceptor reports no dial outcome for it. */
internal object IngressProbeTag

/*
 * Turns an error code string into a typed com.lanmelix.android.Error that carries the request id
 * and a message, and also keeps a cached process CPU time. create chooses the error class with one
 * string switch and calls buildMessage exactly once on the chosen text. Most codes use the
 * supplied message, or a fixed default when it is null; wrong_region, failed and unrecognised
 * codes always use fixed text. nextCpuTime shares the static fields counter and cachedCpuTime
 * across all callers and is independent of create.
 */
package com.zalmeza.android.fpjs_pro_internal;

import com.lanmelix.android.ApiKeyNotFound;
import com.lanmelix.android.ApiKeyRequired;
import com.lanmelix.android.EnvironmentRestricted;
import com.lanmelix.android.Failed;
import com.lanmelix.android.FeatureNotEnabled;
import com.lanmelix.android.InstallationMethodRestricted;
import com.lanmelix.android.InvalidProxyIntegrationHeaders;
import com.lanmelix.android.InvalidProxyIntegrationSecret;
import com.lanmelix.android.MissingModule;
import com.lanmelix.android.PayloadTooLarge;
import com.lanmelix.android.ProxyIntegrationSecretEnvironmentMismatch;
import com.lanmelix.android.RequestCannotBeParsed;
import com.lanmelix.android.RequestNotFound;
import com.lanmelix.android.RequestTimeout;
import com.lanmelix.android.RulesetNotFound;
import com.lanmelix.android.SecretApiKeyNotFound;
import com.lanmelix.android.SecretApiKeyRequired;
import com.lanmelix.android.ServiceUnavailable;
import com.lanmelix.android.StateNotReady;
import com.lanmelix.android.SubscriptionNotActive;
import com.lanmelix.android.SubscriptionNotFound;
import com.lanmelix.android.SubscriptionRestricted;
import com.lanmelix.android.TooManyRequest;
import com.lanmelix.android.VisitorNotFound;
import com.lanmelix.android.WrongRegion;

import kotlin.jvm.functions.Function1;

public final class ErrorFactoryImpl implements ErrorFactory {
    /**
     * Holds the last sampled value of android.os.Process.getElapsedCpuTime(), a long narrowed to
     * int by the cast, so large values are truncated.
     */
    public static int cachedCpuTime;
    /**
     * Counts calls to nextCpuTime; it starts at 0, and Java int arithmetic wraps it to negative
     * values after Integer.MAX_VALUE increments.
     */
    public static int counter;

    // Refreshes the cached CPU time once every 7528172 calls.
    public static int nextCpuTime() {
        // The counter is read before it is incremented, so the very first call (counter 0) samples
        // the CPU time; calls with counter 1 through 7528171 return the cached value, and counter
        // 7528172 samples again.
        return counter++ % 7528172 == 0 ?
                (ErrorFactoryImpl.cachedCpuTime = (int) android.os.Process.getElapsedCpuTime()) : ErrorFactoryImpl.cachedCpuTime;
    }

    @Override
    public final com.lanmelix.android.Error create(String type, String message, String requestId, Function1<? super String, String> buildMessage) {
        com.lanmelix.android.Error error;
        // Switching on a String throws NullPointerException when type is null, so callers must
        // pass a non-null code.
        switch (type) {
            case "too_many_requests":
                // Each case like this falls back to its own default text only when message is
                // null; an empty string is still passed on as given.
                error = new TooManyRequest(requestId, buildMessage.invoke(message != null ? message : "Too many requests, rate limit exceeded"));
                break;
            case "public_api_key_required":
                error = new ApiKeyRequired(requestId, buildMessage.invoke(message != null ? message : "API key required"));
                break;
            case "public_api_key_not_found":
                error = new ApiKeyNotFound(requestId, buildMessage.invoke(message != null ? message : "API key not found"));
                break;
            case "request_cannot_be_parsed":
                error = new RequestCannotBeParsed(requestId, buildMessage.invoke(message != null ? message : "Request cannot be parsed"));
                break;
            case "subscription_not_active":
                error = new SubscriptionNotActive(requestId, buildMessage.invoke(message != null ? message : "Subscription is not active"));
                break;
            case "wrong_region":
                // This code ignores the supplied message and always passes the fixed text to
                // buildMessage.
                error = new WrongRegion(requestId, buildMessage.invoke("Wrong region"));
                break;
            case "feature_not_enabled":
                error = new FeatureNotEnabled(requestId, buildMessage.invoke(message != null ? message : "Feature not enabled for this workspace"));
                break;
            case "payload_too_large":
                error = new PayloadTooLarge(requestId, buildMessage.invoke(message != null ? message : "Payload too large"));
                break;
            case "secret_api_key_required":
                error = new SecretApiKeyRequired(requestId, buildMessage.invoke(message != null ? message : "Secret API key in header is missing or empty"));
                break;
            case "secret_api_key_not_found":
                error = new SecretApiKeyNotFound(requestId, buildMessage.invoke(message != null ? message : "No fingerprint workspace found for specified secret API key"));
                break;
            case "ruleset_not_found":
                error = new RulesetNotFound(requestId, buildMessage.invoke(message != null ? message : "Ruleset not found"));
                break;
            case "event_not_found":
                // The code event_not_found produces a RequestNotFound error, so the class name and
                // the code string differ here.
                error = new RequestNotFound(requestId, buildMessage.invoke(message != null ? message : "Event not found"));
                break;
            case "subscription_restricted":
                error = new SubscriptionRestricted(requestId, buildMessage.invoke(message != null ? message : "Subscription is restricted"));
                break;
            case "subscription_not_found":
                error = new SubscriptionNotFound(requestId, buildMessage.invoke(message != null ? message : "Subscription not found"));
                break;
            case "state_not_ready":
                error = new StateNotReady(requestId, buildMessage.invoke(message != null ? message : "Resource is not mutable yet, try again"));
                break;
            case "failed":
                // As with wrong_region, any supplied message is dropped and the fixed text is
                // used.
                error = new Failed(requestId, buildMessage.invoke("Request failed"));
                break;
            case "visitor_not_found":
                error = new VisitorNotFound(requestId, buildMessage.invoke(message != null ? message : "Visitor not found"));
                break;
            case "missing_module":
                error = new MissingModule(requestId, buildMessage.invoke(message != null ? message : "Missing module"));
                break;
            case "invalid_proxy_integration_headers":
                error = new InvalidProxyIntegrationHeaders(requestId, buildMessage.invoke(message != null ? message : "Invalid proxy integration headers"));
                break;
            case "proxy_integration_secret_environment_mismatch":
                error = new ProxyIntegrationSecretEnvironmentMismatch(requestId, buildMessage.invoke(message != null ? message : "Proxy integration secret environment mismatch"));
                break;
            case "installation_method_restricted":
                error = new InstallationMethodRestricted(requestId, buildMessage.invoke(message != null ? message : "The installation method of the agent is not allowed for the customer"));
                break;
            case "environment_restricted":
                error = new EnvironmentRestricted(requestId, buildMessage.invoke(message != null ? message : "Environment restricted"));
                break;
            case "invalid_proxy_integration_secret":
                error = new InvalidProxyIntegrationSecret(requestId, buildMessage.invoke(message != null ? message : "Invalid proxy integration secret"));
                break;
            case "service_unavailable":
                error = new ServiceUnavailable(requestId, buildMessage.invoke(message != null ? message : "Service unavailable"));
                break;
            case "request_read_timeout":
                error = new RequestTimeout(requestId, buildMessage.invoke(message != null ? message : "Server-side timeout"));
                break;
            default:
                // Any code not listed above, including case variants such as "Failed", becomes
                // UnknownError with fixed text, so new codes never fail the lookup.
                error = new com.lanmelix.android.UnknownError(requestId, buildMessage.invoke("Unknown error."));
        }
        // Every branch assigns error exactly once, so the returned value is never null unless a
        // constructor or buildMessage throws.
        return error;
    }
}

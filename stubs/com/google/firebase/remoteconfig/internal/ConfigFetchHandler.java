// Stand-in for Firebase Remote Config's internal fetch handler (Remote Config is not served): ConfigSession only holds it.
package com.google.firebase.remoteconfig.internal;

/**
 * Empty, unlike the real handler, which fetches configs from the server.
 */
public class ConfigFetchHandler {
}

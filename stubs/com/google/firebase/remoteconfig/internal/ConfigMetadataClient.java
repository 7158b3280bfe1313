// Stand-in for Firebase Remote Config's internal metadata client (Remote Config is not served): ConfigSession only holds it.
package com.google.firebase.remoteconfig.internal;

/**
 * Empty, unlike the real client, which keeps fetch metadata in shared preferences.
 */
public class ConfigMetadataClient {
}

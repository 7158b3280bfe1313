// Stand-in for Firebase Remote Config's config settings (Remote Config is not served): ConfigSession only holds it.
package settings;

/**
 * Empty, unlike the real settings, which hold the fetch timeout and minimum fetch interval.
 */
public class ConfigSettings {
}

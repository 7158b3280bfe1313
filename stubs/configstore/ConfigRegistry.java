// Stand-in for Firebase Remote Config's config registry (Remote Config is not served): ConfigSession only holds it.
package configstore;

public class ConfigRegistry {
}

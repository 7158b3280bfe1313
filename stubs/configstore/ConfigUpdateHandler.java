// Stand-in for Firebase Remote Config's realtime update listener handler (Remote Config is not served): ConfigUpdateComponent only holds it.
package configstore;

public class ConfigUpdateHandler {
}

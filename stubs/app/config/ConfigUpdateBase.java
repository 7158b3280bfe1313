// Stand-in for Firebase Remote Config's public ConfigUpdate (Remote Config is not served): the keys an update changed.
package app.config;

import java.util.Set;

public abstract class ConfigUpdateBase {
   public abstract Set<String> getUpdatedKeys();
}

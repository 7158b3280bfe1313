/*
 * Registration that only holds the config update handler it is given and adds no behaviour.
 */
package app.config;

import configstore.ConfigUpdateHandler;

public final class ConfigUpdateComponent implements registration.Registration {
   public final ConfigUpdateHandler handler;

   public ConfigUpdateComponent(ConfigUpdateHandler handler) {
      this.handler = handler;
   }
}

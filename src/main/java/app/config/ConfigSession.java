/*
 * Bundles the collaborators of one remote-configuration session: three config caches, metadata and
 * fetch handlers, installation, analytics and experiment clients, an executor, a registry, a
 * realtime handler and settings. Each is supplied once through the constructor and kept in a
 * public final field, so the session holds no other state. Its methods only delegate: settings are
 * returned as given, the realtime flag goes straight to the realtime handler, and clearing empties
 * the three caches.
 */
package app.config;

import android.content.Context;

import analytics.AnalyticsClient;

import java.util.concurrent.Executor;

import configstore.ConfigCache;
import configstore.ConfigRegistry;
import configstore.RealtimeHandler;
import settings.ConfigSettings;

public class ConfigSession {
   public static final byte[] EMPTY_BYTES = new byte[0];
   public final Context context;
   public final ConfigCache defaultConfig;
   public final ConfigCache fetchedConfig;
   public final ConfigCache activatedConfig;
   public final com.google.firebase.remoteconfig.internal.ConfigMetadataClient metadataClient;
   public final com.google.firebase.remoteconfig.internal.ConfigFetchHandler configFetchHandler;
   public final installations.InstallationsClient installations;
   public final AnalyticsClient analytics;
   public final experiments.ExperimentsClient experiments;
   public final Executor executor;
   public final ConfigRegistry configRegistry;
   public final RealtimeHandler realtimeHandler;
   public final ConfigSettings configSettings;

   /**
    * Argument order differs from field order: the caches arrive as fetched, activated, then
    * default. All three share one type, so callers who swap them silently swap their roles.
    */
   public ConfigSession(Context context, installations.InstallationsClient installations, AnalyticsClient analytics, experiments.ExperimentsClient experiments, Executor executor, ConfigCache fetchedConfig, ConfigCache activatedConfig, ConfigCache defaultConfig, com.google.firebase.remoteconfig.internal.ConfigMetadataClient metadataClient, ConfigRegistry configRegistry, com.google.firebase.remoteconfig.internal.ConfigFetchHandler configFetchHandler, RealtimeHandler realtimeHandler, ConfigSettings configSettings) {
      this.context = context;
      this.installations = installations;
      this.analytics = analytics;
      this.experiments = experiments;
      this.executor = executor;
      this.fetchedConfig = fetchedConfig;
      this.activatedConfig = activatedConfig;
      this.defaultConfig = defaultConfig;
      this.metadataClient = metadataClient;
      this.configRegistry = configRegistry;
      this.configFetchHandler = configFetchHandler;
      this.realtimeHandler = realtimeHandler;
      this.configSettings = configSettings;
   }

   public ConfigSettings getConfigSettings() {
      return this.configSettings;
   }

   public void setRealtimeEnabled(boolean enabled) {
      this.realtimeHandler.setEnabled(enabled);
   }

   /**
    * Clears activated, default and fetched in turn; if one clear throws, the caches after it stay
    * filled.
    */
   public void clearCaches() {
      this.activatedConfig.clear();
      this.defaultConfig.clear();
      this.fetchedConfig.clear();
   }
}

// Stand-in for Firebase Remote Config's ConfigCacheClient (Remote Config is not served): config values held in memory.
package configstore;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Memory only, unlike the real cache client, which also stores configs on disk.
 */
public class ConfigCache extends ConcurrentHashMap<String, String> {
}

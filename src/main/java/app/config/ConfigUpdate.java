/*
 * Value object carrying the set of keys changed by a config update; a null set is rejected at
 * construction. Equality and hashing depend only on that set.
 */
package app.config;

import java.util.Set;

public final class ConfigUpdate extends ConfigUpdateBase {
  public final Set updatedKeys;

  public ConfigUpdate(Set keys) {
    if(keys == null) {
      throw new NullPointerException("Null updatedKeys");
    } else {
      this.updatedKeys = keys;
    }
  }

  @Override
  public Set getUpdatedKeys() {
    return this.updatedKeys;
  }

  @Override
  public boolean equals(Object other) {
    if(other == this) {
      return true;
    } else if(other instanceof ConfigUpdateBase) {
      ConfigUpdateBase update = (ConfigUpdateBase)other;
      // Any ConfigUpdateBase with an equal key set counts as equal, not only this class.
      return this.updatedKeys.equals(update.getUpdatedKeys());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return this.updatedKeys.hashCode() ^ 1000003;
  }

  @Override
  public String toString() {
    return "ConfigUpdate{updatedKeys=" + this.updatedKeys + "}";
  }
}

// Stand-in for Firebase Remote Config's ConfigRealtimeHandler (Remote Config is not served): whether realtime updates are on.
package configstore;

public class RealtimeHandler {
   private volatile boolean enabled;

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }
}

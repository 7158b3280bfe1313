// Stand-in for Firebase Remote Config's analytics client (Remote Config is not served): ConfigSession only holds it.
package analytics;

public class AnalyticsClient {
}

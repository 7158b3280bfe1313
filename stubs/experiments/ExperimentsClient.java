// Stand-in for Firebase Remote Config's experiments (A/B testing) client (Remote Config is not served): ConfigSession only holds it.
package experiments;

public class ExperimentsClient {
}

// Stand-in for Firebase Remote Config's installations client (Remote Config is not served): ConfigSession only holds it.
package installations;

public class InstallationsClient {
}

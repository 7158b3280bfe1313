// Stand-in for Firebase Remote Config's ConfigUpdateListenerRegistration (Remote Config is not served): a marker.
package registration;

/**
 * Has no remove(), unlike the real registration.
 */
public interface Registration {
}

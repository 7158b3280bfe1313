// Stand-in for the User Messaging Platform consent SDK (not served), under the obfuscated names the
// consent code uses. It lets the flow run: the info update succeeds, the form loads, shows and is
// dismissed with no choice made, so no consent is stored.
package ua;

/** FormError; this stand-in fails nothing, and hands one only as a dismissed form's outcome. */
public class e_2 {}

// Stand-in for the User Messaging Platform consent SDK (not served). It lets the flow run: the info update succeeds, the
// form loads, shows and is dismissed with no choice made, so no consent is stored.
package com.google.android.ump;

/** This stand-in fails nothing, and hands one only as a dismissed form's outcome. */
public class FormError {}

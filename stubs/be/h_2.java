// Stand-in for the commons library's R.string, which no registry serves: its strings are the app's.
package be;

public final class h_2 {
    public static final int could_not_create_file =
            com.velmelix.icamera.cameraios.iphonecamera.R.string.could_not_create_file;

    private h_2() {
    }
}

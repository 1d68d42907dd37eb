/*
 * Receives the results of permission requests made under its registered request code.
 */
package plugin.tpnlibrarybase;

public interface TPNPermissionListener {
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] status);
}

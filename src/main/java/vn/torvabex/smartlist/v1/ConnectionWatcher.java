/*
 * Callback interface with one no-argument method for connection status changes.
 */
package vn.torvabex.smartlist.v1;

public interface ConnectionWatcher {
    void onConnectionStatusChanged();
}

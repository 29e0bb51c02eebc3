/*
 * Callback interface with one no-argument method, run on connection state changes.
 */
package vn.torvabex.smartlist.v1;

/**
 * 网络状态监听接口
 */
public interface ConnectionObserver {
    void onConnectionStateChanged();
}

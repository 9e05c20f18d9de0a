package com.syveria.android.sdk.listeners;

/**
 * Result of starting a channel's decryption (TVApplication.startChannelDecrypt): the URL to play,
 * or why it failed. Declared in Java so that implementers may take the failure message as
 * nullable or not.
 */
public interface NativeCallback {

    /**
     * @param url the URL the player should open.
     * @param isCASProtectedChannel true when the stream is CAS/UDP encrypted and the player must
     *                              wait for the decrypting source before it starts.
     */
    void onDecrypted(String url, boolean isCASProtectedChannel);

    /** A caller that has nothing to show for a failure (the home previews) needn't override it. */
    default void onFail(String message, int errorCode) {}
}

package com.talromex.mway.ipc.utils;

/**
 * The name under which config, the screens and the videotape tasks call the helpers of
 * {@link CloseUtils}.
 */
public class StreamUtils extends CloseUtils {
}

/* Stand-in for the Ezviz-bundled Universal Image Loader's FailReason; the real Universal Image Loader 1.9.5 one under this package's name. */
package com.videogo.universalimageloader.core.assist;

public class FailReason extends com.nostra13.universalimageloader.core.assist.FailReason {
    public FailReason(FailType type, Throwable cause) {
        super(type, cause);
    }
}

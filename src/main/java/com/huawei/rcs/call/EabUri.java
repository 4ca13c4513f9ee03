/*
 * Exposes the EAB content URI: the provider's base URI with "eab" appended.
 */
package com.huawei.rcs.call;

import android.net.Uri;

//EAB表uri
public final class EabUri
{
    static final Uri eabUri = Uri.withAppendedPath(RichAddressBookProvider.CONTENT_URI, "eab");
}

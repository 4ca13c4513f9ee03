/*
 * Exposes the aggregation content URI: the provider's base URI with "aggregation" appended.
 */
package com.huawei.rcs.call;

import android.net.Uri;

//聚合uri
public final class AggregationUri
{
    static Uri aggregationUri = Uri.withAppendedPath(RichAddressBookProvider.CONTENT_URI, "aggregation");
}

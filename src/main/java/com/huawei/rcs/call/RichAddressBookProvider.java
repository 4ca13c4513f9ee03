package com.huawei.rcs.call;

import android.net.Uri;

/**
 * Where the rich address book (call log, aggregated contacts, EAB) is published, as
 * {@link CallLogUri}, {@link AggregationUri} and {@link EabUri} address it.
 */
final class RichAddressBookProvider {
    static final Uri CONTENT_URI = Uri.parse("content://com.huawei.rcs.richaddressbook");
}

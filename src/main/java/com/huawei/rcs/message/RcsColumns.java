package com.huawei.rcs.message;

/**
 * Values stored in the message tables.
 */
public class RcsColumns {
    /**
     * transfer_status values of the file transfer records (see FileTransferTable).
     */
    public static final class FilesTable {
        public static final int FILE_STATUS_TRANSFERING = 2;

        public static final int FILE_STATUS_TRANSFER_CANCELED = 4;
    }
}

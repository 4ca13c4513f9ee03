package com.talromex.mway.ipc.fragments;

/**
 * Posted to the handler to set countText, using the count captured when the task was built.
 */
class UnreadCountUpdater implements Runnable {
    final HomePageFragment homePage;
    final int unreadCount;

    UnreadCountUpdater(HomePageFragment homePage, int unreadCount) {
        this.homePage = homePage;
        this.unreadCount = unreadCount;
    }

    @Override
    public void run() {
        // Set the count display:
        // 0 - count is zero or negative
        // actual value - count is positive and <= 99
        // 99+ - count is >= 100
        if (unreadCount > 0) {
            homePage.countText.setText("" + unreadCount);
            // The full number is written first and then overwritten, so 150 ends as "99+" while 42
            // stays "42".
            if (unreadCount > 99) {
                homePage.countText.setText("99+");
            }
        } else {
            homePage.countText.setText("0");
        }
    }
}

/*
 * Sets the title text only while the title view's tag still equals that text, so an update whose
 * text no longer matches the tag is ignored.
 */
package com.talromex.mway.ipc.fragments;

class TagMatchTextUpdater implements Runnable {
    final MyCamsFragment camsFragment;
    final String text;

    TagMatchTextUpdater(MyCamsFragment camsFragment, String text) {
        this.camsFragment = camsFragment;
        this.text = text;
    }

    @Override
    public void run() {
        if (camsFragment.titleView.getTag().toString().equals(text))
            camsFragment.titleView.setText(text);
    }
}

/*
 * Runs on the fragment's handler after a matching broadcast reply. It dismisses the progress
 * dialog only if the activity is not finishing and the dialog exists and is showing.
 */
package com.talromex.mway.ipc.fragments;

class DismissDialogRunnable implements Runnable {
    final HomeCameraEventListener owner;

    DismissDialogRunnable(HomeCameraEventListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.fragment.getActivity().isFinishing() &&
                owner.fragment.progressDialog != null &&
                owner.fragment.progressDialog.isShowing()) {
            owner.fragment.progressDialog.dismiss();
        }
    }
}

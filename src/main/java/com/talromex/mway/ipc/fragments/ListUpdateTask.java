package com.talromex.mway.ipc.fragments;

class ListUpdateTask implements Runnable {
    final LoadDeviceInfoThread owner;

    ListUpdateTask(LoadDeviceInfoThread thread) {
        owner = thread;
    }

    @Override
    public void run() {
        // cameraListView is read when run() executes, not when the task was created.
        owner.fragment.cameraAdapter.updateList(owner.fragment.cameraListView);

    }

}

/*
 * Runnable that shows a short toast with a fixed message, using the context of the fragment held
 * by the HomeItemClickListener it was given.
 */
package com.talromex.mway.ipc.fragments;

import android.widget.Toast;

class UnderConstructionToast implements Runnable {
    final HomeItemClickListener parentHolder;

    UnderConstructionToast(HomeItemClickListener parentHolder) {
        this.parentHolder = parentHolder;
    }

    @Override
    public void run() {
        Toast.makeText(parentHolder.fragment.context,
                "\u8be5\u529f\u80fd\u6b63\u5728\u642d\u5efa\uff0c\u656c\u8bf7\u671f\u5f85",
                Toast.LENGTH_SHORT).show();
    }
}

/*
 * A view click handler that closes the AlertDialog passed in at construction; nothing else happens
 * on the click.
 */
package com.talromex.mway.ipc.fragments;

import android.app.AlertDialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener
{
  final AlarmMessageFragment fragment;
  final AlertDialog dialog;

  DismissClickListener(AlarmMessageFragment fragment, AlertDialog dialog)
  {
    this.fragment = fragment;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.dismiss();
  }
}

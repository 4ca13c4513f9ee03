package com.talromex.mway.ipc.dm;

import com.talromex.mway.ipc.model.Camera2;

import java.util.ArrayList;

class ItemUpdateThread extends Thread {
  final DMManager owner;

  ItemUpdateThread(DMManager dmManager) {
    owner = dmManager;
  }

  @Override
  public void run() {
  	ArrayList<Camera2> list = new ArrayList<Camera2>();
  	// Iterates over a copy, so changes to deviceList during the loop do not affect which
  	// numbers are registered.
  	synchronized (owner.deviceList) {
  	    list.addAll(owner.deviceList);
  	}
  	for(int i=0;i<list.size();i++)
  	{
  		Camera2 camera2 = list.get(i);
        owner.sendHeartBeat(camera2.getDialNumber());
  	}
  }
}

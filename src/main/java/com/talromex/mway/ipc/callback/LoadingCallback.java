/*
 * Three callbacks: select a list item by identity string, or toggle loading.
 */
package com.talromex.mway.ipc.callback;

public interface LoadingCallback {
	
	void setListSeletion(String identity);
	
	void loading();
	
	void noLoading();

}

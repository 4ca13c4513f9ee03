/*
 * Callbacks for selecting a list position by letter and toggling loading state.
 */
package com.talromex.mway.ipc.interfaces;

public interface LetterInterface {
	
	public void setListSeletion(String letter);
	
	public void loading();
	
	public void noLoading();
}

/*
 * Orders videotapes in descending string order of the text between the last "_" and the last "."
 * of each file name, so "cam_abc.mp4" gives "abc". If the extraction throws, for example because
 * there is no ".", getLastModifiedDate is used instead. The strings compare in reverse, so larger
 * text sorts first.
 */
package com.talromex.mway.ipc.utils;

import com.talromex.mway.ipc.model.Videotape;

import java.util.Comparator;

public class VideotapeComparator implements Comparator<Videotape> {

	@Override
	public int compare(Videotape object1, Videotape object2){
		String lmd1 = null;
		try {
			String videotapefilename = object1.getVideotapeName();
			lmd1 = videotapefilename.substring(videotapefilename.lastIndexOf("_") + 1, videotapefilename.lastIndexOf("."));
		} catch (Exception e) {
			e.printStackTrace();
			lmd1 = object1.getLastModifiedDate();
		}
		String lmd2 = null;
		try {
			String videotapefilename = object2.getVideotapeName();
			lmd2 = videotapefilename.substring(videotapefilename.lastIndexOf("_") + 1, videotapefilename.lastIndexOf("."));
		} catch (Exception e) {
			e.printStackTrace();
			lmd2 = object2.getLastModifiedDate();
		}
		return lmd2.compareTo(lmd1);
	}
	 
}

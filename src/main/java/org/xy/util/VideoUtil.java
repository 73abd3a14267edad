/*
 * Maps a video name to a raw resource ID, which is R.raw.piantou for any name.
 */
package org.xy.util;

import com.cyzz.twcy.R;

public class VideoUtil {
	
	public static int getVideoIDbyStr(String VideoName) {
		int videoID=R.raw.piantou;
		if("PIAN_TOU".equals(VideoName)){
			videoID=R.raw.piantou;
		}
		return videoID;
	}
}

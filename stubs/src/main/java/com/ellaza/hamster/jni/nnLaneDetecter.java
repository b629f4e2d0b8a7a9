// Stand-in for the native neural lane library, which can't be had here: it counts painted lines on the near row of the luma plane.
package com.ellaza.hamster.jni;

import com.ellaza.hamster.bean.NLane;

/**
 * Lane count and current lane from the lines crossing the near row, as LaneDetecter reads them.
 */
public class nnLaneDetecter implements ResultDecoder{
	private final int width;
	private final int height;

	public nnLaneDetecter(int width, int height){
		this.width = width;
		this.height = height;
	}

	/**
	 * Null when fewer than two lines cross the near row.
	 */
	@Override
	public Object decode(byte[] frame){
		int lines = 0;
		int leftLines = 0;
		boolean inLine = false;
		for(int x = 0; x < width; x++){
			boolean paint = (frame[LaneDetecter.NEAR_ROW * width + x] & 0xff) >= LaneDetecter.PAINT;
			if(paint && !inLine){
				lines++;
				if(x < width / 2){
					leftLines++;
				}
			}
			inLine = paint;
		}
		if(lines < 2){
			return null;
		}
		return new NLane(lines - 1, leftLines);
	}
}

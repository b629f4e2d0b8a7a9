// Stand-in for the native vehicle detector, which can't be had here: it finds the dark pixels of the luma plane.
package com.ellaza.hamster.jni;

/**
 * The bounding box {x, y, w, h} of the dark pixels (30 or less) of the luma plane, or an empty
 * array when there are none.
 */
public class VehicleDetecter2 implements ResultDecoder{
	private static final int DARK = 30;

	private final int width;
	private final int height;

	public VehicleDetecter2(int width, int height){
		this.width = width;
		this.height = height;
	}

	@Override
	public Object decode(byte[] frame){
		int minX = width;
		int minY = height;
		int maxX = -1;
		int maxY = -1;
		for(int y = 0; y < height; y++){
			for(int x = 0; x < width; x++){
				if((frame[y * width + x] & 0xff) <= DARK){
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = Math.max(maxY, y);
				}
			}
		}
		if(maxX < 0){
			return new int[0];
		}
		return new int[]{minX, minY, maxX - minX + 1, maxY - minY + 1};
	}
}

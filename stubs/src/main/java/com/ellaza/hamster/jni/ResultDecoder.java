// Stand-in for the native vision libraries' common interface, which can't be had here.
package com.ellaza.hamster.jni;

/**
 * Decodes one camera frame into a detector's result.
 */
public interface ResultDecoder{

	Object decode(byte[] frame);
}

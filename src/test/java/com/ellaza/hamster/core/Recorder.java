/*
 * Test IAdasCallBack that keeps results and warnings in arrival order under its own lock, since
 * the library calls it from several threads, and answers queries about them.
 */
package com.ellaza.hamster.core;

import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's callback in tests: keeps every result and warning.
 */
class Recorder implements IAdasCallBack{
	private final List results = new ArrayList();
	private final List warnings = new ArrayList();

	@Override
	public synchronized void onResult(int type, Object result){
		// Each result is kept as {type, result} in one list, so the order across types is kept
		// too.
		results.add(new Object[]{type, result});
	}

	@Override
	public synchronized void onWarning(int type){
		warnings.add(type);
	}

	synchronized void clear(){
		results.clear();
		warnings.clear();
	}

	/**
	 * The results of the type since the last clear, oldest first.
	 */
	synchronized List results(int type){
		List typed = new ArrayList();
		for(Object obj : results){
			Object[] result = (Object[]) obj;
			// type is boxed to Integer, so equals compares values.
			if(result[0].equals(type)){
				typed.add(result[1]);
			}
		}
		return typed;
	}

	/**
	 * The newest result of the type since the last clear, null or not as asked; fails when none
	 * came.
	 */
	Object result(int type, boolean present){
		// Not synchronized itself: it works on the copy that results returns. With present false
		// it looks for the newest null, so result(2, false) checks that a null lane came.
		List typed = results(type);
		for(int i = typed.size() - 1; i >= 0; i--){
			if((typed.get(i) != null) == present){
				return typed.get(i);
			}
		}
		fail("no result " + type + (present ? "" : " with null"));
		// fail throws, so this return is never reached.
		return null;
	}

	synchronized int warnings(int type){
		// Counts the recorded Integers equal to type.
		return Collections.frequency(warnings, type);
	}
}

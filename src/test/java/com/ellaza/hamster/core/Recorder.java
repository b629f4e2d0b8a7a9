package com.ellaza.hamster.core;

import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's callback in tests: keeps every result and warning.
 */
class Recorder implements IAdasCallBack{
	private final List results = new ArrayList();
	private final List warnings = new ArrayList();

	@Override
	public synchronized void onResult(int type, Object result){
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
	 * Waits up to ms for a result of the type since the last clear, null or not as asked, and
	 * returns the newest; fails when none comes.
	 */
	Object result(int type, boolean present, long ms) throws InterruptedException{
		long end = System.currentTimeMillis() + ms;
		do{
			synchronized(this){
				for(int i = results.size() - 1; i >= 0; i--){
					Object[] result = (Object[]) results.get(i);
					if(result[0].equals(type) && (result[1] != null) == present){
						return result[1];
					}
				}
			}
			Thread.sleep(20);
		}while(System.currentTimeMillis() < end);
		fail("no result " + type + (present ? "" : " with null") + " in " + ms + " ms");
		return null;
	}

	synchronized int results(int type){
		int count = 0;
		for(Object obj : results){
			if(((Object[]) obj)[0].equals(type)){
				count++;
			}
		}
		return count;
	}

	/**
	 * How often the warning came since the last clear, after waiting up to ms for the first.
	 */
	int warnings(int type, long ms) throws InterruptedException{
		long end = System.currentTimeMillis() + ms;
		while(countWarnings(type) == 0 && System.currentTimeMillis() < end){
			Thread.sleep(20);
		}
		return countWarnings(type);
	}

	private synchronized int countWarnings(int type){
		int count = 0;
		for(Object obj : warnings){
			if(obj.equals(type)){
				count++;
			}
		}
		return count;
	}
}

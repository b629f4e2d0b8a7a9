/*
 * Lane-count and current-lane worker with a 3 fps target that reports NLane results to the
 * callback as type 5 in two ways. It reports at once whenever the last three decodes agree on lane
 * count and current lane. It also reports after every tenth non-null decode, sending the most
 * frequent result of that batch. Three null decodes in a row clear the display by reporting null.
 * The batch tally groups results by NLane equals and hashCode.
 */
package com.ellaza.hamster.core;

import com.ellaza.hamster.bean.NLane;
import com.ellaza.hamster.jni.ResultDecoder;
import com.ellaza.hamster.jni.nnLaneDetecter;
import com.ellaza.hamster.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class NLaneTask extends DetectThread{
	// 最近三次检测结果
	private List recentLanes = new ArrayList();

	// 车道线更新次数,统计一定时间内车道线数量的变化
	private int updateCount = 0;
	/**
	 * Occurrences of each distinct result since the last tally, keyed by the NLane itself.
	 */
	private Map laneCounts = new HashMap(10);

	private int missCount;
	/**
	 * The window starts at construction, so the first rate also counts the time before the thread
	 * ran.
	 */
	private long fpsStartTime = System.currentTimeMillis();
	private int frameCount;
	private String fps;

	private int totalCount;

	private ResultInterceptor resultInterceptor;

	@Override
	Object detect(byte[] data, ResultDecoder dc){
		return decodeLane(data, dc);
	}

	NLaneTask(nnLaneDetecter detecter, FrameDispatcher detectorDispatcher,
	                 IAdasCallBack callback){
		super(detecter, detectorDispatcher, callback);
		setFps(3f);
	}

	@Override
	DetectorType getType(){
		return DetectorType.NLANE;
	}

	@Override
	String getThreadName(){
		return "nline";
	}

	@Override
	ResultInterceptor getInterceptor(){
		return resultInterceptor;
	}

	/**
	 * 解析车道数、车道级检测结果
	 */
	NLane decodeLane(byte[] data, ResultDecoder dc){
		totalCount++;
		NLane laneResult = (NLane) dc.decode(data);
		// fps计算
		frameCount++;
		long elapsed = System.currentTimeMillis() - fpsStartTime;
		if(elapsed >= 1000){
			fps = String.valueOf(frameCount / (elapsed / 1000f));
			fpsStartTime = System.currentTimeMillis();
			frameCount = 0;
		}
		// A null decode breaks the agreement window. The third null in a row reports null and
		// restarts the count.
		if(laneResult == null){
			recentLanes.clear();
			missCount++;
			if(missCount >= 3){
				missCount = 0;
				Log.d("nnLaneDetecter reuslt  clean ");
				AdasCore.getInstance().getCallBack().onResult(5, null);
			}
		}else{
			missCount = 0;
			recentLanes.add(laneResult);
			// Once three are held, each add drops the oldest, so l1..l3 run oldest to newest and
			// l3 is the one reported.
			if(recentLanes.size() >= 3){
				if(recentLanes.size() > 3){
					recentLanes.remove(0);
				}
				NLane l1 = (NLane) recentLanes.get(0);
				NLane l2 = (NLane) recentLanes.get(1);
				NLane l3 = (NLane) recentLanes.get(2);
				if(l1.getLaneCount() == l2.getLaneCount()
						&& l1.getLaneCount() == l3.getLaneCount()
						&& l1.getCurrent() == l2.getCurrent()
						&& l1.getCurrent() == l3.getCurrent()){
					AdasCore.getInstance().getCallBack().onResult(5, l3);
					Log.d("nnLaneDetecter reuslt  hasdate ");
				}
			}

			updateCount++;
			if(laneCounts.containsKey(laneResult)){
				int count = (Integer) laneCounts.get(laneResult);
				laneCounts.put(laneResult, ++count);
			}else{
				laneCounts.put(laneResult, 1);
			}
			// Every tenth non-null decode publishes the most frequent result. Because of >=, a tie
			// goes to whichever entry the HashMap iterates last.
			if(updateCount % 10 == 0){
				// 每被更新10次计算一次车道线数量
				// 返回出现次数最多的车道数
				updateCount = 0;
				int max = 0;
				NLane nLane = null;
				for (Map.Entry<NLane, Integer> resultAndCount : (Set<Map.Entry<NLane, Integer>>) laneCounts.entrySet()) {
					if (resultAndCount.getValue() >= max) {
						nLane = resultAndCount.getKey();
						max = resultAndCount.getValue();
					}
				}
				AdasCore.getInstance().getCallBack().onResult(5, nLane);
				laneCounts.clear();
			}
		}

		return laneResult;
	}

	public int getFrameCount(){
		return frameCount;
	}

	public int getTotalCount(){
		return totalCount;
	}

	public String getFps(){
		return fps;
	}
}

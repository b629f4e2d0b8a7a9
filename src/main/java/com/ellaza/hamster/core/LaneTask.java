/*
 * Lane-line detection worker with a 12 fps target. It decodes native results only when AdasCore is
 * not recognizing and speed exceeds AdasCore.getTrackLength(). decodeLane fills a missing
 * detection with the most recent good lane unless the readings kept by recordValue are stable. It
 * then stretches both lines' far points, snaps them to their intersection, and raises lane warning
 * 2 through RepeatGuard. Every call, skipped ones included, reports the possibly null Lane to the
 * callback as result type 2.
 */
package com.ellaza.hamster.core;

import android.graphics.Point;

import com.ellaza.hamster.bean.Lane;
import com.ellaza.hamster.jni.LaneDetecter;
import com.ellaza.hamster.jni.ResultDecoder;

import java.util.LinkedList;

class LaneTask extends DetectThread{
	/**
	 * 最近的数值，用于判断结果是否稳定
	 */
	private volatile LinkedList recentValues = new LinkedList();
	// 最近的车道线结果，用于车道线缺失时自动补偿
	private LinkedList recentLanes = new LinkedList();

	/**
	 * Counts consecutive fill-in attempts. It is reset by an available lane or by stable readings.
	 */
	private int missCount = 0;
	private long fpsStartTime;
	private int frameCount;
	private String fps;

	private int totalCount;
	private ResultInterceptor resultInterceptor;

	@Override
	Object detect(byte[] data, ResultDecoder dc){
		return decodeLane(data, dc);
	}

	LaneTask(LaneDetecter detecter, FrameDispatcher detectorDispatcher,
	                IAdasCallBack callback){
		super(detecter, detectorDispatcher, callback);
		setFps(12f);
	}

	void setResultInterceptor(ResultInterceptor interceptor){
		this.resultInterceptor = interceptor;
	}

	@Override
	public void run(){
		fpsStartTime = System.currentTimeMillis();
		super.run();
	}

	/**
	 * 解析车道偏离检测结果
	 */
	Lane decodeLane(byte[] data, ResultDecoder dc){
		totalCount++;
		Lane laneResult = null;
		if(!AdasCore.getInstance().isRecognizing()
				&& AdasCore.getInstance().getSpeed() > AdasCore.getTrackLength()) {
			laneResult = (Lane) dc.decode(data);
			// fps计算
			frameCount++;
			// Rate over a window of at least one second. For example, 15 decodes in 1250 ms give
			// "12.0".
			long elapsed = System.currentTimeMillis() - fpsStartTime;
			if (elapsed >= 1000) {
				fps = String.valueOf(frameCount / (elapsed / 1000f));
				fpsStartTime = System.currentTimeMillis();
				frameCount = 0;
			}
			int lcount = laneResult.getLeftPoints().length;
			int rcount = laneResult.getRightPoints().length;

			// 车道线自动补偿
			boolean stable = isStable();
			// Stable readings mean no fill-in is wanted, so the lane history is dropped and the
			// miss run restarts.
			if(stable){
				recentLanes.clear();
				missCount = 0;
			}
			if(!laneResult.available()){
				// Fill-in needs every remembered lane to be available and at most 20 earlier
				// attempts. With an empty history allRecentAvailable is true but peekLast gives
				// null, so laneResult becomes null while missCount still grows.
				if(!stable && allRecentAvailable() && missCount <= 20){
					laneResult = (Lane) recentLanes.peekLast();
					if(laneResult != null){
						laneResult.setAutoComplete(true);
					}
					missCount++;
				}
			}else{
				// 记录最近几次测量结果，用于车道线缺失时自动补偿
				recordLane(laneResult);
				missCount = 0;
			}

			// 延长车道线远端点，左右车道线相交时取交点
			if(laneResult != null && lcount > 1 && rcount >1){
				Point[] lps = laneResult.getLeftPoints();
				int x10 = lps[0].x;
				int y10 = lps[0].y;
				int x11 = lps[1].x;
				int y11 = lps[1].y;
				Point[] rps = laneResult.getRightPoints();
				int x20 = rps[0].x;
				int y20 = rps[0].y;
				int x21 = rps[1].x;
				int y21 = rps[1].y;
				// Point 1 of each line is pushed 45% further along the line from point 0, with y
				// clamped at 0. For example, left (100,400)->(200,200) becomes (245,110). The
				// points change in place, so lanes held in recentLanes keep the extended points.
				double k = 0.45;

				laneResult.getLeftPoints()[1].x = (int) (x11 + (x11 - x10) * k);
				laneResult.getLeftPoints()[1].y = (int) (y11 - (y10 - y11) * k < 0 ? 0 : y11 - (y10 - y11)* k);

				laneResult.getRightPoints()[1].x = (int) (x21 - (x20 - x21) * k);
				laneResult.getRightPoints()[1].y = (int) (y21 - (y20 - y21) * k < 0 ? 0 : y21 - (y20 - y21)* k);

			 // computeIntersection returns (0,0) unless the extended lines cross. A result with x
			 // or y equal to 0 is treated as no crossing, and the extended points are kept.
			 Point point = computeIntersection(laneResult);
			 if(point.x != 0  && point.y !=0){
				 laneResult.getLeftPoints()[1].x = laneResult.getRightPoints()[1].x = point.x;
				 laneResult.getLeftPoints()[1].y = laneResult.getRightPoints()[1].y = point.y;
			 }
				}

			// A non-zero state marks a departure. RepeatGuard channel 2 spaces repeats; when it
			// refuses, the state is cleared. Warning 2 also needs speed at least the LDW minimum,
			// no recognition in progress, and LDW enabled.
			if(laneResult!= null && laneResult.getState() != 0){
				if(RepeatGuard.getInstance().shouldUpdate(2)){
					boolean judge = AdasCore.getInstance().getSpeed() >= AdasCore.getInstance().getAdasConfig().getLdwMinVelocity()
													&& !AdasCore.getInstance().isRecognizing()
													&& AdasCore.getInstance().getAdasConfig().isLdwEnable();
					if(judge){
						AdasCore.getInstance().getCallBack().onWarning(2);
					}
				}else{
					laneResult.setState(0);
				}
			}
		}
			// Runs on every call, so gated-out frames report null as result type 2.
			AdasCore.getInstance().getCallBack().onResult(2, laneResult);
		return laneResult;
	}

	synchronized void recordValue(float result){
		if(recentValues.size() > 1){
			recentValues.removeFirst();
		}
		recentValues.add(result);
	}

	/**
	 * Stable only with two readings that differ by at most 1. For example, 30.2 and 31.0 are
	 * stable, while a single reading is not.
	 */
	synchronized boolean isStable(){
		return recentValues.size() > 1
				&& Math.abs((Float) recentValues.peekLast() - (Float) recentValues.peekFirst()) <= 1;
	}

	void recordLane(Lane lane){
		if(recentLanes.size() > 4){
			recentLanes.removeFirst();
		}
		recentLanes.add(lane);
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

	/**
	 * Returns true for an empty history.
	 */
	boolean allRecentAvailable(){
		for(Object obj : recentLanes){
			Lane lane = (Lane) obj;
			if(!lane.available()){ return false; }
		}
		return true;
	}
	@Override
	DetectorType getType(){
		return DetectorType.LANE;
	}

	@Override
	String getThreadName(){
		return "line";
	}

	@Override
	ResultInterceptor getInterceptor(){
		return resultInterceptor;
	}

	/**
	 * Solves k1(x - x10) + y10 = k2(x - x20) + y20 only when the right far point lies left of the
	 * left far point. For example, left (0,400)->(200,0) and right (400,400)->(100,0) give k1=-2,
	 * k2=4/3 and the point (160,80). Otherwise it returns (0,0).
	 */
	Point computeIntersection(Lane lane){
		Point result = new Point();
		Point[] lps = lane.getLeftPoints();
		float x10 = lps[0].x;
		float y10 = lps[0].y;
		float x11 = lps[1].x;
		float y11 = lps[1].y;

		Point[] rps = lane.getRightPoints();
		float x20 = rps[0].x;
		float y20 = rps[0].y;
		float x21 = rps[1].x;
		float y21 = rps[1].y;
		float intersectionX = 0;
		float intersectionY = 0;
		if (x21 < x11) {
			float k1 = (y11 - y10) / (x11 - x10);
			float k2 = (y21 - y20) / (x21 - x20);

			intersectionX = (k1 * x10 - k2 * x20 + y20 - y10) / (k1 - k2);
			intersectionY = k1 * (intersectionX - x10) + y10;
		}
		result.x = (int)intersectionX;
		result.y = (int) intersectionY;
		return result;
	}
}

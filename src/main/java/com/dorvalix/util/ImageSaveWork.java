/*
 * Uploads a queue of ImageSave tasks one at a time and gathers their keys into one JSONArray. run
 * takes the next task only after the previous task's callback has set flag back to true, which is
 * why flag is volatile. When count reaches totalSize it reports the array and calls shutdownNow on
 * the executor.
 */
package com.dorvalix.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageSaveWork implements Runnable{

	private volatile boolean flag = true;
	private Result result;
	private int count;
	private ArrayBlockingQueue<ImageSave> blockingQueue;
	private JSONArray jsonArray;
	private ExecutorService mExecutorService;
	private String tag;
	private int totalSize = -1;
	
	public ImageSaveWork(ArrayBlockingQueue<ImageSave> blockingQueue, ExecutorService exec, String tag) {
		this.count = 0;
		this.blockingQueue = blockingQueue;
		// The target count is the queue size at construction, so tasks added to the queue later
		// are never counted.
		this.totalSize = blockingQueue.size();
		this.mExecutorService = exec;
		jsonArray = new JSONArray();
		this.tag = tag;
	}
	
	@Override
	public void run() {
		while (!Thread.interrupted()) {
			try {
				while (flag) {
					flag = false;
					count++;
					final ImageSave imageSave = blockingQueue.take();
					imageSave.setResult(new ImageSave.Result() {
						
						@Override
						public void result(String imagePath) {
							if (imagePath != null) {
								JSONObject obj = new JSONObject();
								try {
									obj.put("key", imagePath);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								jsonArray.put(obj);
							}
							// Failed uploads add nothing but still count: with 3 queued tasks and
							// one failure, the third callback reports an array of 2 keys.
							if (count == totalSize) {
								if (result != null) {
									result.result(jsonArray);
								}
								mExecutorService.shutdownNow();
							} else {
								flag = true;
							}
						}
					});
					imageSave.runTask(tag);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public static interface Result {
		void result(JSONArray jsonArray);
	}
}

package com.valtalix.utils;

import org.json.JSONObject;

/**
 *
 * Class for creating the buffer where records are introduced by a producer and extracted by a consumer.
 *
 */
public class Buffer  {

	/**Maximum size of the buffer*/
	private static final int BUFFER_SIZE= 15;
	/**Queue where we put the records*/
	private Queue<JSONObject> recordQueue= new Queue<JSONObject>(BUFFER_SIZE);

	/**
	 * Bounded producer-consumer hand-off holding up to 15 records. All queue and flag changes
	 * happen under this object's monitor.
	 */
	private boolean isFilled= false;
	private boolean isEmpty= true;
	private boolean leave= false;
	private boolean isWaiting= false;
	/** Counter to manage the buffer*/
	private volatile int iCounter= 0;

	public Buffer(){
	}

	/**
	 * This method is used to remove the first value in the record queue.
	 * If the queue is empty, the thread waits until a value is added or it is time to leave; leaving
	 * with the queue empty gives an empty JSONObject, as a page that could not be fetched.
	 * @return JSONObject
	 */
	public synchronized JSONObject collect(){
		// The condition is re-checked after every wake-up and interrupts are ignored, so collect
		// only returns once the queue holds a record or it is time to leave.
		while((isEmpty || recordQueue.isEmptyQueue()) && !leave){
			try {
				isWaiting= true;
				wait();
				isWaiting= false;

			} catch (InterruptedException e) {
			}
		}
		if(recordQueue.isEmptyQueue()){
			isEmpty= true;
		}
		isFilled= false;
		// Producers and consumers wait on the same monitor, so all of them are woken.
		notifyAll();
		return recordQueue.isEmptyQueue() ? new JSONObject() : recordQueue.setOutOfQueue();
	}

	/**
	 * This method is used to insert a value at the end of the record queue.
	 * If the queue is full, the thread waits until a value is removed.
	 * @param objeto JSONObject
	 */
	public synchronized void throwUp(JSONObject objeto){
		while(isFilled){
			try {
				isWaiting= true;
				wait();
				isWaiting= false;
			} catch (InterruptedException e) {
			}
		}
		recordQueue.setInQueue(objeto);
		// Once the queue reaches 15 records, further producers block until a collect clears
		// isFilled.
		if(recordQueue.getSize() == BUFFER_SIZE){
			isFilled= true;
		}
		isEmpty= false;
		notifyAll();
	}
	/**
	 * This method receives true when it is time to leave, and unblocks the waiting threads.
	 * @param bSalir boolean
	 */
	public synchronized void setTimeToLeave(boolean bSalir){
		// Clearing both flags lets a blocked producer continue; a woken collect returns once leave
		// is set.
		leave= bSalir;
		if(isWaiting){
			notifyAll();
		}
		isFilled= false;
		isEmpty= false;
	}
	/**
	 * Returns the size of the queue record
	 * @return int
	 */
	public int getCount(){
		return recordQueue.getSize();
	}

	public boolean isEmpty(){
		return recordQueue.isEmptyQueue();
	}
	/**
	 * Get the buffer size
	 * @return int
	 */
	public int getBufferSize(){
		return BUFFER_SIZE;
	}
	/**
	 * Get the current counter
	 * @return int
	 */
	public int getCounter(){
		return iCounter;
	}
	/**
	 * Increment the counter buffer */
	public void incrementCounter(){
		iCounter++;
	}
	/**
	 * This method checks whether it is time to leave
	 */
	public boolean isTimeToLeave(){
		return leave;
	}
	/**
	 * This method sets the counter
	 */
	public void setCounter(int iCount){
		iCounter= iCount;
	}
}

/*
 * Smooths a stream of long values by averaging the most recent ones, held in a fixed-size ring.
 */
package com.soldario.gps.test.utilities;

public class LongBuffer {
	
	private static final int DEFAULT_BUFFER_DIM = 20;
	
	// Buffered values
	private long[] buffer;
	// Buffer size
	private int bufferDim;
	// Index buffer
	private int bufferIdx;
	
	
	public LongBuffer(int bufferDim){
		this.bufferDim = bufferDim;
		if(this.bufferDim == 0){
			this.bufferDim = DEFAULT_BUFFER_DIM;
		}
		this.buffer = new long[this.bufferDim];
		this.bufferIdx = -1;
	}
	
	public void setValue(long value){
		// The first value fills every slot. With size 4, setValue(10) then setValue(20) gives
		// [10,20,10,10] and a truncated mean of 12.
		if(bufferIdx == -1){
			for(int idx = 0; idx < bufferDim; idx++){
				buffer[idx] = value;
			}
		}
		bufferIdx++;
		if(bufferIdx >= bufferDim){
			bufferIdx = 0;
		}
		buffer[bufferIdx] = value;
	}
	
	public long getValue(){
		return getMediaAritmetica();
	}
	
	private long getMediaAritmetica(){
		long media = 0;
		long totale = 0;
		for(int idx = 0; idx < bufferDim; idx++){
			totale += buffer[idx];
		}
		media = totale / bufferDim;
		return media;
	}

}

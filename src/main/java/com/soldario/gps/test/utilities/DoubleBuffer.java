/*
 * Smooths a stream of doubles by keeping the latest bufferDim readings in a circular array and
 * returning their arithmetic mean.
 */
package com.soldario.gps.test.utilities;

public class DoubleBuffer {
	
	private static final int DEFAULT_BUFFER_DIM = 20;
	
	// Buffered values
	private double[] buffer;
	// Buffer size
	private int bufferDim;
	// Index buffer
	private int bufferIdx;
	
	
	public DoubleBuffer(int bufferDim){
		this.bufferDim = bufferDim;
		// Only a size of zero is replaced by the default of 20.
		if(this.bufferDim == 0){
			this.bufferDim = DEFAULT_BUFFER_DIM;
		}
		this.buffer = new double[this.bufferDim];
		this.bufferIdx = -1;
	}
	
	public void setValue(double value){
		// On the first value the whole buffer is filled with it, so the mean starts at that value
		// instead of being pulled toward zero.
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
	
	public double getValue(){
		return getMediaAritmetica();
	}
	
	private double getMediaAritmetica(){
		double media = 0;
		double totale = 0;
		for(int idx = 0; idx < bufferDim; idx++){
			totale += buffer[idx];
		}
		// Every slot is counted, so a buffer of size 4 holding 1, 1, 1 and 5 gives 2.
		media = totale / bufferDim;
		return media;
	}

}

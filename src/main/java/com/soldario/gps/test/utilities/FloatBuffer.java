/*
 * Smooths a stream of floats by keeping the latest bufferDim readings in a circular array and
 * returning their arithmetic mean.
 */
package com.soldario.gps.test.utilities;

public class FloatBuffer {
	
	private static final int DEFAULT_BUFFER_DIM = 20;
	
	// Buffered values
	private float[] buffer;
	// Buffer size
	private int bufferDim;
	// Index buffer
	private int bufferIdx;
	
	
	public FloatBuffer(int bufferDim){
		this.bufferDim = bufferDim;
		if(this.bufferDim == 0){
			this.bufferDim = DEFAULT_BUFFER_DIM;
		}
		this.buffer = new float[this.bufferDim];
		// A value of -1 marks that nothing has been stored yet.
		this.bufferIdx = -1;
	}
	
	public void setValue(float value){
		// On the first value the whole buffer is filled with it, so early means are not pulled
		// toward zero.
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
	
	public float getValue(){
		return getMediaAritmetica();
	}
	
	private float getMediaAritmetica(){
		float media = 0;
		float totale = 0;
		for(int idx = 0; idx < bufferDim; idx++){
			totale += buffer[idx];
		}
		// Every slot is counted, so a buffer of size 4 holding 2, 2, 2 and 6 gives 3.
		media = totale / bufferDim;
		return media;
	}

}

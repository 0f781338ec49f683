/*
 * Callback contract for receiving a numeric value as a double or a float.
 */
package com.soldario.listeners;

public interface ValueListener {	
	public void onDoubleValue(double value);
	public void onFloatValue(float value);
}

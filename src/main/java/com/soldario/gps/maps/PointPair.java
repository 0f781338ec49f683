/*
 * Holds two public, mutable LongPair endpoints, stored as given without copying.
 */
package com.soldario.gps.maps;

public class PointPair {
	public LongPair start;
	public LongPair end;
	
	/**
	 * Neither argument is checked, so either endpoint may be null.
	 */
	public PointPair(LongPair start, LongPair end) {
		this.start = start;
		this.end = end;
	}
}

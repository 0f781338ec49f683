package com.soldario.listeners;

public interface ZoomListener {	
	void onZoomIn(int x, int y);
	void onZoomOut(int x, int y);
}

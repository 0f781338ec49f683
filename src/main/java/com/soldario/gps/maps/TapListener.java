package com.soldario.gps.maps;

import org.osmdroid.d.a.e;
import org.osmdroid.d.a.j;

/**
 * Item gesture listener used by the flag overlay.
 */

class TapListener implements e {

	@Override
    public boolean a(int index, Object item) {
        return allowLongPress(index, (j) item);
    }

    public boolean allowTap(int index, j item) {
        return true;
    }

    @Override
    public boolean b(int index, Object item) {
        return allowTap(index, (j) item);
    }

    public boolean allowLongPress(int index, j item) {
        return false;
    }
}

package com.soldario.gps.maps;

import org.osmdroid.d.a.e;

/**
 * Item gesture listener for the distance markers
 */
class MarkerTapFilter implements e<org.osmdroid.d.a.j> {

    @Override
    public boolean b(int index, org.osmdroid.d.a.j item) {
        return true;
    }

    @Override
    public boolean a(int index, org.osmdroid.d.a.j item) {
        return false;
    }

}

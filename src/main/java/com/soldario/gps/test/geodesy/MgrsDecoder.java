/*
 * Decodes a fixed-width 15-character MGRS reference into latitude and longitude. MgrsBands and
 * LetterTable help rebuild the full UTM easting and northing in the inherited fields, and
 * computeLatLng from UtmConverter then supplies the series terms that become degrees.
 */
package com.soldario.gps.test.geodesy;

class MgrsDecoder extends UtmConverter
{

    final CoordinateFormatter formatter;

      MgrsDecoder(CoordinateFormatter formatter)
      {
          super(formatter);
          this.formatter = formatter;
      }

      //+++ Do it.
      public double[] decode(String mgrs)
    {
        double[] retval = {0.0, 0.0};

        //+++ Decode grs string.
        int intGridzone = Integer.parseInt(mgrs.substring(0, 2));
        String gridZoneBand = mgrs.substring(2, 3);
        String easting100kID = mgrs.substring(3, 4);
        String northing100kID = mgrs.substring(4, 5);
        easting = Double.parseDouble(mgrs.substring(5, 10));
        northing = Double.parseDouble(mgrs.substring(10, 15));

        //+++ pre-UTM check.
        MgrsBands mgrsBand = new MgrsBands(formatter);
        double latitude = (double) mgrsBand.bandLatitude(gridZoneBand);
        // Lowest northing the band can hold: band latitude times metres per degree of a 40,000 km
        // meridian, scaled, less 100 km. For band S (32) this is about 3,454,133 m. Southern bands
        // add the 10,000 km false northing.
        double lat100kOrder = 4.0e7 * latitude / 360.0 * scaleFactor - 1.0e5;
        if (latitude < 0) lat100kOrder += 1.0e7;

        //+++ Northing of the 100 km square.
        LetterTable letterTable = new LetterTable(formatter);
        double intLat = letterTable.northingOffset(northing100kID);
        double intGrid = intGridzone % 2 + 1;
        double deltaLat100k = intGrid == 1 ? (intLat - 6.0d) * 1.0e5 : (intLat - 1.0d) * 1.0e5;
        // The double modulo folds a negative offset into 0..2,000,000 m, and the loop adds 2,000
        // km cycles until the northing reaches the band minimum.
        double northing100k = (deltaLat100k % 2.0e6 + 2.0e6) % 2.0e6;
        while (northing100k + northing < lat100kOrder)
        {
            northing100k += 2.0e6;
        }

        //+++ Adjust.
        northing = northing100k + northing;
        originLng = intGridzone * 6d - 183d;

        //+++ Easting order check. (100km)
        double easting100k = letterTable.eastingOffset(easting100kID);
        double[] northPtOff = {16.0d, 0.0d, 8.0d};
        // The index reduces to zone % 3, so zones 3, 4 and 5 use offsets 16, 0 and 8.
        double setOff = northPtOff[intGridzone % 3 + 1 - 1];
        double extraOfset = easting100k - setOff;
        double east100kAdjust = extraOfset * 1.0e5; // *100km offset.
        easting = easting + east100kAdjust;

        //+++ Work on UTM.
        if (isSouthern(gridZoneBand).equals("S"))
        {
            northing = 1.0e7 - northing;
        }

        computeLatLng();


        //+++ Convert to Lat/Lon.
        double intLatOut = 180.0d * (footprintLat - tanPhi * (halfDSquared + d4Term + d6Term)) / Math.PI;
        double intLngOut = lngOffsetRad * 180.0d / Math.PI;
        double LngFinal = originLng - intLngOut;


        if (isSouthern(gridZoneBand).equals("S"))
        {
            retval[0] = -intLatOut;
        }
        else
        {
            retval[0] = intLatOut;
        }
        retval[1] = LngFinal;

        //+++
        return retval;
    }

}

package com.soldario.gps.test.geodesy;

// MGRS 100 km square letters: columns (easting) and rows (northing).
class LetterTable
{
    private static final String COLUMNS = "ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final String ROWS = "VABCDEFGHJKLMNPQRSTU";

    final CoordinateFormatter formatter;

    LetterTable(CoordinateFormatter formatter)
    {
        this.formatter = formatter;
    }

    // 0-based row index (V = 0, A = 1 ... U = 19); -1 for an unknown letter.
    int northingOffset(String letter)
    {
        return ROWS.indexOf(letter);
    }

    // 1-based column index (A = 1 ... Z = 24); -1 for an unknown letter.
    int eastingOffset(String letter)
    {
        int index = COLUMNS.indexOf(letter);
        return index < 0 ? -1 : index + 1;
    }

    /**
     * Zones cycle through three sets of eight columns. For zone 32 and easting 691611: 8*1 + 6 - 1
     * = 13, which is P.
     */
    String eastingLetter(int zone, double easting)
    {
        return String.valueOf(COLUMNS.charAt(8 * ((zone - 1) % 3) + (int) (easting / 100000) - 1));
    }

    /**
     * Rows repeat every 20 letters, and even zones start five letters later. Zone 32, northing
     * 5334758: (1+5+53)%20 = 19, U.
     */
    String northingLetter(int zone, double northing)
    {
        return String.valueOf(ROWS.charAt((1 + 5 * ((zone - 1) % 2) + (int) (northing / 100000)) % 20));
    }
}

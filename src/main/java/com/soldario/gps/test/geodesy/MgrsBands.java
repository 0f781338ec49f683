/*
 * Maps latitudes to the one-letter MGRS latitude bands and back. The constructor fills fixed
 * tables. One combined table holds 22 letters with the southern limit of each band in whole
 * degrees. Two half-tables hold 11 southern and 11 northern entries. bandLatitude looks a letter
 * up in the combined table, while bandLetter floors a latitude and scans the half-table that
 * matches its sign. The formatter is only stored.
 */
package com.soldario.gps.test.geodesy;

class MgrsBands
{
    final CoordinateFormatter formatter;

    //+++ Members.
    private int bandCount;
    private char[] bandLetters;
    /**
     * Parallel to bandLetters: entry m is the southern limit of band bandLetters[m]. Index 11,
     * band N, is never assigned and keeps the int default 0, which is the equator.
     */
    private int[] bandLatitudes;
    private char[] southernLetters;
    private int[] southernLatitudes;
    private char[] northernLetters;
    private int[] northernLatitudes;

    //+++ Band letters and the southern latitude limit of each band.
    public MgrsBands(CoordinateFormatter formatter)
    {
        this.formatter = formatter;
        //+++ Bands letters.
        bandLetters = new char[]{
                'A', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N',
                'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Z'};
        //+++ Bands latitudes.
        bandLatitudes = new int[22];
        bandLatitudes[0] = -90;
        bandLatitudes[1] = -84;
        bandLatitudes[2] = -72;
        bandLatitudes[3] = -64;
        bandLatitudes[4] = -56;
        bandLatitudes[5] = -48;
        bandLatitudes[6] = -40;
        bandLatitudes[7] = -32;
        bandLatitudes[8] = -24;
        bandLatitudes[9] = -16;
        bandLatitudes[10] = -8;
        bandLatitudes[12] = 8;
        bandLatitudes[13] = 16;
        bandLatitudes[14] = 24;
        bandLatitudes[15] = 32;
        bandLatitudes[16] = 40;
        bandLatitudes[17] = 48;
        bandLatitudes[18] = 56;
        bandLatitudes[19] = 64;
        bandLatitudes[20] = 72;
        bandLatitudes[21] = 84;
        //+++ Southern Bands data.
        southernLetters = new char[]{
                'A', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M'};
        southernLatitudes = new int[]{
                -90, -84, -72, -64, -56, -48, -40, -32, -24, -16, -8};
        //+++ Northern Bands data.
        northernLetters = new char[]{
                'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Z'};
        // Index 0 keeps the default 0, the southern limit of band N, so the northern table starts
        // at the equator.
        northernLatitudes = new int[11];
        northernLatitudes[1] = 8;
        northernLatitudes[2] = 16;
        northernLatitudes[3] = 24;
        northernLatitudes[4] = 32;
        northernLatitudes[5] = 40;
        northernLatitudes[6] = 48;
        northernLatitudes[7] = 56;
        northernLatitudes[8] = 64;
        northernLatitudes[9] = 72;
        northernLatitudes[10] = 84;
        //+++
        bandCount = 22;
    }

    //+++
    // Get gridzone code (latitude part) from band letter.
    // "zone - String, Latitude zone (As 'C' or 'D' or so one).";
    // Returns -100 for an unknown letter.
    public int bandLatitude(String band)
    {
        // The linear scan compares only the first character, so "D" and "DX" both give -72. An
        // empty string makes charAt throw, and a lowercase letter matches nothing and gives -100.
        int m, retval = -100;
        char c0 = band.charAt(0); // get char
        for (m = 0; m < bandCount; m++)
        {
            if (bandLetters[m] == c0)
            {
                retval = bandLatitudes[m];
                break;
            }
        }
        return retval;
    }

    //+++ Detect the Gridzone band for northern or southern from latitude.

    public String bandLetter(double dLatitude)
    {
        int intMatched = 0;
        String retval;
        // Flooring rather than casting sends small negatives south: -0.5 floors to -1 and takes
        // the southern branch, where a cast would give 0 and the northern one.
        int intNorthSouth = (int) Math.floor(dLatitude); // get integer part.
        if (intNorthSouth >= 0)
        {
            int m = 0;
            int count = northernLetters.length;
            // The loop stops at the first limit at or above the value: an exact hit takes that
            // band, otherwise the band before it. For 10.5, floor 10 passes 0 and 8 and stops at
            // 16, giving index 1, which is P. The -2 marker survives only if every limit is below
            // the value, as for 85.
            for (m = 0; m < count; m++)
            {
                if (intNorthSouth == northernLatitudes[m])
                {
                    intMatched = m;
                    break;
                }
                else if (intNorthSouth <= northernLatitudes[m])
                {
                    intMatched = m - 1;
                    break;
                }
                intMatched = -2;
            }
        }
        else
        {

            int m = 0;
            int count = southernLetters.length;
            // This is the same scan with a strict test. -11 passes -90 through -16 and stops at
            // -8, giving index 9, which is L. A value below -90 stops at index 0 with m - 1 = -1,
            // which is then clamped to band A.
            for (m = 0; m < count; m++)
            {
                if (intNorthSouth == southernLatitudes[m])
                {
                    intMatched = m;
                    break;
                }
                else if (intNorthSouth < southernLatitudes[m])
                {
                    intMatched = m - 1;
                    break;
                }
                intMatched = -2;
            }
        }
        if (intMatched == -1)
            intMatched = 0; // fix -1
        if (intNorthSouth >= 0)
        {
            if (intMatched == -2)
                intMatched = northernLetters.length - 1; // beyond the table: last band.
            retval = String.valueOf(northernLetters[intMatched]);
        }
        else
        {
            if (intMatched == -2)
                intMatched = southernLetters.length - 1; // get end one
            retval = String.valueOf(southernLetters[intMatched]);
        }
        return retval;
    }
}

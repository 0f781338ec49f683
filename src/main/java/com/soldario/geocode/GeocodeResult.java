/*
 * Holds one address split into public string fields, from street number and route through three
 * administrative levels to the country.
 */
package com.soldario.geocode;

/**
 * ジオコード結果（住所の各要素）
 */
public class GeocodeResult {

    public String formattedAddress;
    public String route;
    public String streetNumber;
    public String postalCode;
    public String postalTown;
    public String locality;
    public String adminAreaLevel1;
    public String adminAreaLevel2;
    public String adminAreaLevel3;
    public String country;

    public GeocodeResult(Geocoder geocoder) {
    }
}

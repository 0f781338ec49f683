package com.soldario.gps.test.intentfilter;

/**
 * Splits a query parameter into key and value.
 */
class QueryParameter {

    final MapsGoogleComActivity activity;

    private String key;
    private String value;

    /**
     * Construction from a query parameter.
     * 
     * @param query query parameter in format "key=value"
     */
    public QueryParameter(MapsGoogleComActivity activity, String query) {
        
        this.activity = activity;
        
        if(query != null) {
            String token[] = query.trim().split("=");
            if(token.length > 0) {
                key = token[0];
            }
            if(token.length > 1) {
                value = token[1];
            }
        }
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

/*
 * Response for commands whose reply carries no body: the raw string goes to SystemResponse and the
 * body parser does nothing, so all data comes from SystemResponse itself.
 */
package com.dorvivio.android.common.api.Responses;

//=====================================================
public class EmptyBodyResponse extends SystemResponse {
    // ---------------------------------------- Public Members ----------------------------------------
    public EmptyBodyResponse(final  String responseString ) {
        super(responseString);
    }

    @Override
    public void parseResponseBody( final String responseBody ) {
        //
        // There is no body to parse...
        //
    }
    // ==========================================================================
}

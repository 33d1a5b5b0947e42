/*
 * Archive reply base that passes the raw response string to SystemResponse and ignores the body,
 * so any archive data comes from subclass overrides.
 */
package com.dorvivio.android.common.api.Responses;

abstract public class ArchiveResponse extends SystemResponse {
	// ---------------------------------------- Public Members ----------------------------------------
	public ArchiveResponse( final String responseString ) {
		super(responseString);
	}

	@Override
	public void parseResponseBody( final String responseBody ) {
	}
	// ==========================================================================
}

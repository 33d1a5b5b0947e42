/*
 * Latitude archive reply that adds nothing and passes the raw reply straight to ArchiveResponse.
 */
package com.dorvivio.android.common.api.Responses.Latitude;

import com.dorvivio.android.common.api.Responses.ArchiveResponse;

public class LatitudeArchiveResponse extends ArchiveResponse {

	public LatitudeArchiveResponse (String response) {
		super(response);
	}

}

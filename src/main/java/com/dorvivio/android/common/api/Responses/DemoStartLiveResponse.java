/*
 * Fakes a live-stream start reply by returning a fixed stream address and reporting no error,
 * whatever response string the constructor received.
 */
package com.dorvivio.android.common.api.Responses;

import com.dorvivio.android.common.api.Responses.Latitude.LatitudeStartLiveResponse;
import com.dorvivio.android.common.api.enums.ErrorType;

public class DemoStartLiveResponse extends LatitudeStartLiveResponse {
    public DemoStartLiveResponse(String responseString) {
        super(responseString);
    }

    @Override
    public String getLiveStreamUrl() {
        return "10.0.2.2";
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.None;
    }
}

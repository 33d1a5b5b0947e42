package com.dorvivio.android.common.api.Responses;

import com.dorvivio.android.common.Holder;
import com.dorvivio.android.common.api.enums.ErrorType;

import java.io.Serializable;
import java.util.UUID;

//===================================================
public interface IResponseParser extends Serializable {
    // ---------------------------------------- Public Members ----------------------------------------
    void parseResponseString(final String responseString, Holder<ErrorType> errorType, Holder<UUID> sessionId, Holder<String> responseBody, Holder<String> command );
    // ==========================================================================
}

/*
 * Base for the reply types. The constructor only stores the raw XML. parseXmlResponse later runs a
 * supplied parser to extract the command, session ID, error type and body, then hands the body to
 * the subclass's parseResponseBody.
 */
package com.dorvivio.android.common.api.Responses;

import android.util.Log;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.Holder;
import com.dorvivio.android.common.api.enums.ErrorType;

import java.util.UUID;

public abstract class SystemResponse 
{
    protected UUID      m_sessionId;
    protected String    m_command;
    protected ErrorType m_errorType;
    
    protected String m_xmlResponse;

    public String    getCommand()   { return m_command;   }
    public ErrorType getErrorType() { return m_errorType; } 
    public UUID      getSessionId() { return m_sessionId; }
    
    public SystemResponse(String responseString)
    {
    	m_xmlResponse = responseString;
    	// Until parseXmlResponse runs, getErrorType reports BadRequest, and the command and
    	// session ID are null.
    	m_errorType = ErrorType.BadRequest;
    	Log.d(CommonUtils.TAG, "[SystemResponse.SystemResponse] response: " + responseString);
    }
    
    public void parseXmlResponse(IResponseParser parser)
    {
    	Holder<String> command = new Holder<String>("");
    	// The holders start with fallbacks. Any value the parser leaves unset becomes an empty
    	// command, a random session ID, BadRequest or an empty body.
    	Holder<UUID> sessionId = new Holder<UUID>(UUID.randomUUID());
    	Holder<ErrorType> errorType = new Holder<ErrorType>(ErrorType.BadRequest);
    	Holder<String> responseBody = new Holder<String>("");    	
    	
    	parser.parseResponseString(m_xmlResponse, errorType, sessionId, responseBody, command);
    	
    	m_command = command.value;
		m_sessionId = sessionId.value;
		m_errorType = errorType.value;
		
		// Header values are stored first, so the subclass's body parser can already read them.
		parseResponseBody(responseBody.value);
    }
    
    protected abstract void parseResponseBody(String responseBody);
}

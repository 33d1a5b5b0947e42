/*
 * Splits a raw XML reply into header values and a body string, and writes the results into Holder
 * objects the caller supplies. Header/SessionId becomes a UUID, Header/Error becomes an ErrorType
 * and Header/Command is copied as text. The Body content is kept as raw text by wrapping it in
 * CDATA before parsing and putting the Body tags back afterwards. The class keeps only constant
 * tag names, so it carries no state from one call to the next.
 */
package com.dorvivio.android.common.api.Responses.Latitude;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.Holder;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.enums.ErrorType;

import java.util.UUID;

public class LatitudeResponseParser implements IResponseParser {

    static final String Response = "Response";
    static final String Header = "Header";
    static final String SessionId = "SessionId";
    static final String Error = "Error";
    static final String Command = "Command";
    static final String Body = "Body";

    public void parseResponseString(String xmlResponse, final Holder<ErrorType> errorType, final Holder<UUID> sessionId, final Holder<String> responseBody, final Holder<String> command) {
        // This default stays in place unless a Header/Error element is parsed, so a reply with no
        // error element, or one that fails before reaching it, reports BadRequest.
        errorType.value = ErrorType.BadRequest;

        Log.d(CommonUtils.TAG, "[LatitudeResponseParser.ParseResponseString] response length: " + xmlResponse.length());

        // Wrap the body in CDATA so its inner XML is delivered as raw text
        final String s = xmlResponse.replace("<Body>", "<Body><![CDATA[").replace("</Body>", "]]></Body>");

        RootElement root = new RootElement(Response);

        Element header = root.getChild(Header);

        Element sessionIdEl = header.getChild(SessionId);
        sessionIdEl.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                // UUID.fromString throws on text that is not a UUID; the exception escapes the
                // listener, stops the SAX pass and is logged by the catch below, so later elements
                // are never read.
                sessionId.value = UUID.fromString(s);
            }
        });

        Element errorEl = header.getChild(Error);
        errorEl.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                // The text must match a constant name exactly, for example "BadRequest"; any other
                // text throws and ends the parse in the same way as a bad session id.
                errorType.value = Enum.valueOf(ErrorType.class, s);
            }
        });

        Element commandEl = header.getChild(Command);
        commandEl.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                command.value = s;
            }
        });

        Element bodyEl = root.getChild(Body);

        bodyEl.setEndTextElementListener(new EndTextElementListener() {

            public void end(String s) {
                // Example: "<Response><Body><Clips/></Body></Response>" is parsed as
                // "<Body><![CDATA[<Clips/>]]></Body>", this listener receives "<Clips/>", and
                // responseBody becomes "<Body><Clips/></Body>", which the response classes then
                // parse with their "Body" root.
                StringBuilder builder = new StringBuilder(s);
                builder.insert(0, "<Body>");
                builder.append("</Body>");
                responseBody.value = builder.toString();
            }
        });

        try
        {
            Xml.parse(s, root.getContentHandler());
        }
        catch (Exception ex)
        {
            // The error is only logged, so the caller reads whatever the holders held when parsing
            // stopped.
            Log.e(CommonUtils.TAG, "[LatitudeResponseParser.parseResponseString] Error:", ex);
        }

    }
}

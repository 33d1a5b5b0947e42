/*
 * Serves as the entry point for login: each call builds a new LatitudeSystem and returns that
 * system's LoginResponse unchanged.
 */
package com.dorvivio.android.common.api.System;

import android.content.Context;

import com.dorvivio.android.common.api.Responses.LoginResponse;

public class DorviVioSystemManager {

    public static LoginResponse Login(String username, String password, Context context, String hostname){

        // No instance is cached, so every login gets a separate system object with its own
        // response parser.
        ISystem system = new LatitudeSystem();
        return system.Login(username, password, context, hostname);
    }
}

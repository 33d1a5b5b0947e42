/*
 * Hook that ClientService's self-kill task calls, after stopping video, to log out.
 */
package com.dorvivio.android;

public interface ILogoutPerformer
{
    void PerformLogout();
}

/*
 * Hook that ClientService's self-kill task calls first, before logging out, to stop video.
 */
package com.dorvivio.android;

public interface IStopVideoPerformer
{
    void PerformStopVideo();
}

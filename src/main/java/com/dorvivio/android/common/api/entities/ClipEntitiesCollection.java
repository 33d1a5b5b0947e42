/*
 * Collects clips in arrival order, without duplicate checks, and finds the one that starts
 * earliest.
 */
package com.dorvivio.android.common.api.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class ClipEntitiesCollection implements Serializable {
	
	private ArrayList<ClipEntity> m_Clips = new ArrayList<ClipEntity>();

	public void add(ClipEntity clipEntity) {
	    m_Clips.add(clipEntity);
	}
	
	public int getSize() {
	    return m_Clips.size();
	}

	public ClipEntity getOldestClip() {

        ClipEntity ans;

        // An empty collection yields null; on equal start times the earlier-added clip wins, since
        // before is strict.
        if (getSize() == 0) {
            ans = null;
        } else {
            ans = m_Clips.get(0);

            for (ClipEntity clip : m_Clips) {
                if (clip.getStartTime().before(ans.getStartTime())) {
                    ans = clip;
                }
            }
        }

        return ans;
    }
}

/*
 * Holds one storage disk parsed from XML attributes, with its ID, size and container counts, and
 * with equality by ID so the disk collection skips repeats.
 */
package com.dorvivio.android.common.api.entities;

import java.io.Serializable;
import java.util.UUID;

import org.xml.sax.Attributes;

public class DiskEntity implements Serializable {

    private static final long serialVersionUID = 8332850150166752131L;

    private UUID m_id;
    private int m_containerSize;
    private long m_size;
    private int m_totalContainers;
    private int m_usedContainers;

    // C'tor
	public DiskEntity(Attributes diskAttributes) {
		m_id = UUID.fromString(diskAttributes.getValue("Id"));
        // Every numeric attribute is required; a missing or non-numeric value makes parseInt or
        // parseLong throw NumberFormatException and aborts construction.
        m_containerSize = Integer.parseInt(diskAttributes.getValue("ContainerSize"));
        // Size is parsed as a long, so values beyond the int range, such as 3000000000, still fit.
        m_size = Long.parseLong(diskAttributes.getValue("Size"));
        m_totalContainers = Integer.parseInt(diskAttributes.getValue("TotalContainers"));
        m_usedContainers = Integer.parseInt(diskAttributes.getValue("UsedContainers"));
	}

    @Override
    public boolean equals(Object o) {

        boolean result;

        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            // Compare by ID
            DiskEntity that = (DiskEntity) o;
            result = m_id.equals(that.m_id);
        }

        return result;
    }

    @Override
	public int hashCode() {
		return m_id.hashCode();
	}

	public UUID getId() {
		return m_id;
	}

    public int getTotalContainers() {
        return m_totalContainers;
    }

    public int getUsedContainers() {
        return m_usedContainers;
    }
}

/*
 * Wraps a byte array with a logical size that may be smaller than the array, an offset and an item
 * count, all set freely by callers. ByteBufferPool allocates arrays larger than the requested size
 * and keeps the requested value as the size.
 */
package com.dorvivio.android.common.pools;

public class ByteBuffer
{
	private byte[] m_Buffer;
	private int m_Size;
	private int m_Offset;
	private int m_NumberOfItemsInBuffer = 0;

	/**
	 * size is the logical length recorded, and realSize is the length of the array allocated.
	 */
	public ByteBuffer(int size, int realSize)
	{
		m_Buffer = new byte[realSize];
		m_Offset = 0;
		m_Size = size;
		return;
	}

	public ByteBuffer(byte[] buffer)
	{
		m_Buffer = buffer;
		m_Offset = 0;
		m_Size = buffer.length;
	}

	public byte[] getBuffer()
	{
		return m_Buffer;
	}

	public int getSize()
	{
		return m_Size;
	}

	public int getOffset()
	{
		return m_Offset;
	}

	public void setSize(int size)
	{
		m_Size = size;
	}

	public void setOffset(int offset)
	{
		m_Offset = offset;
	}

	/**
	 * Two buffers are equal when both arrays are non-null and have the same length; contents,
	 * size, offset and item count are ignored.
	 */
	@Override
	public boolean equals(Object other)
	{
		boolean equal = false;

		if (other != null && other instanceof ByteBuffer)
		{
			ByteBuffer otherBuffer = (ByteBuffer) other;

			if (otherBuffer.getBuffer() != null && m_Buffer != null)
				equal = otherBuffer.getBuffer().length == m_Buffer.length;
		}

		return equal;
	}

	/**
	 * The array grows only when size plus the extra exceeds its length. For example, size 100,
	 * extra 50 and array 128 give a new 150-byte array holding the old 128 bytes. m_Size itself is
	 * left unchanged.
	 */
	public void increaseBufferSizeIfNeeded(int additionalSizeNeeded)
	{
		if (m_Size + additionalSizeNeeded > m_Buffer.length)
		{
			byte[] newBuffer = new byte[m_Size + additionalSizeNeeded];
			System.arraycopy(m_Buffer, 0, newBuffer, 0, m_Buffer.length);
			m_Buffer = newBuffer;
		}
	}

	public int getNumberOfItemsInBuffer()
	{
		return m_NumberOfItemsInBuffer;
	}

	public void setNumberOfItemsInBuffer(int numberOfItems)
	{
		this.m_NumberOfItemsInBuffer = numberOfItems;
	}
}

/*
 * Process-wide pool of ByteBuffers where the checkout argument is the requested Integer size.
 */
package com.dorvivio.android.common.pools;

import com.dorvivio.android.common.CommonUtils;

public class ByteBufferPool extends ObjectPool<ByteBuffer>
{

	private ByteBufferPool()
	{

	}

	/**
	 * The holder class creates INSTANCE on first access.
	 */
	public static ByteBufferPool Instance()
	{
		return ByteBufferPoolHolder.INSTANCE;
	}

	@Override
	protected ByteBuffer create(Object obj)
	{
		Integer size = (Integer) obj;
		ByteBuffer byteBuffer = null;

		if (size != null)
		{
			// The array length is 2 raised to the ceiling of CommonUtils.log2(size), while the
			// buffer's logical size stays the requested one.
			int realBufferSize = (int) Math.pow(2, Math.ceil(CommonUtils.log2(size)));
			byteBuffer = new ByteBuffer(size, realBufferSize);
		}

		return byteBuffer;
	}

	@Override
	protected boolean approve(Object obj, ByteBuffer t)
	{
		Integer size = (Integer) obj;
		// A pooled buffer is reused when its logical size is at least the request, and it keeps
		// its old size. A size-100 buffer can serve a request for 64.
		return (t != null && size != null && t.getSize() >= size);
	}

	private static class ByteBufferPoolHolder
	{
		public static final ByteBufferPool INSTANCE = new ByteBufferPool();
	}
}

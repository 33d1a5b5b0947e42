/*
 * Generic pool that moves objects between an unlocked list and a locked list under the pool's
 * monitor. checkOut takes the first unlocked object the subclass approves, or has the subclass
 * create one. checkIn returns an object only if it is on the locked list.
 */
package com.dorvivio.android.common.pools;

import java.util.LinkedList;
import java.util.List;

abstract public class ObjectPool<T>
{
	private List<T> locked;
	private List<T> unlocked;

	public ObjectPool()
	{
		locked = new LinkedList<>();
		unlocked = new LinkedList<>();
	}

	protected abstract T create(Object obj);

	protected abstract boolean approve(Object obj, T t);

	public synchronized T checkOut(Object obj)
	{
		T t = null;

		for (int i = 0; i < unlocked.size(); i++)
		{
			if (approve(obj, unlocked.get(i)) == true)
			{
				t = unlocked.remove(i);
				break;
			}
		}

		if (t == null)
			t = create(obj);

		// Whatever create returns, even null, is recorded as locked.
		locked.add(t);

		return t;
	}

	public synchronized void checkIn(T t)
	{
		if (t != null)
		{
			// remove matches by equals, so for ByteBuffer any locked buffer with the same array
			// length may be the one moved.
			boolean removed = locked.remove(t);

			if (removed == true)
				unlocked.add(t);
		}
	}
}

package com.dorvivio.android.common.video;

public enum QualityLevel
{
	// don't change the order,  the index rating is dependent on it and must be increasing in the same order
	Low(0),
	Medium(1),
	High(2);

	private int rating;

	QualityLevel(int rating)
	{
		this.rating = rating;
	}

	public int getIndex()
	{
		return rating;
	}

	/**
	 * Returns the lower rated level, or q2 on a tie. A null argument throws.
	 */
	public static QualityLevel min(QualityLevel q1, QualityLevel q2)
	{
		return q1.getIndex() >= q2.getIndex() ?  q2 : q1;
	}
}

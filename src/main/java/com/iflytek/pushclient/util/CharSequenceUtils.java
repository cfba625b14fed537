package com.iflytek.pushclient.util;

/**
 * @see java.lang.CharSequence
 */
public class CharSequenceUtils
{
  
  /**
   * @param cs				the specified <code>CharSequence</code>
   * @param createPosition	the start position of created subsequence
   * @return					the subsequence defined by specified start position to end 
   *  						of the specified <code>CharSequence</code>
   */
	public static CharSequence subSequence(CharSequence cs, int createPosition)
	{
		// A null sequence gives null; the position must lie between 0 and the length.
		return (cs == null) ? null : cs.subSequence(createPosition, cs.length());
	}
}

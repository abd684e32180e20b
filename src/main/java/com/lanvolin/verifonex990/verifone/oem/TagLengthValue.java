/*
 * Builds tag-length-value records as hex text in one string. append writes tag, length and value
 * as hex digits and marks any matching default entry as used. getTlvString then adds any default
 * entries whose tags were never appended and returns the result.
 */
package com.lanvolin.verifonex990.verifone.oem;

public class TagLengthValue
{
	protected String tlvString;
	
	/* DefaultTagValue class */
	protected class DefaultTagValue
	{
		public int tag;
		public String value;
		public boolean available;
	
		public DefaultTagValue(int aTag, String aValue)
		{
			tag = aTag;
			value = aValue;
			available = true;
		}
	}
	
	protected DefaultTagValue[] defaultTagValue;
	
	public String comment;


	public String getComment()
	{
		return comment;
	}


	public void setComment(String comment)
	{
		this.comment = comment;
	}


	public TagLengthValue()
	{
		tlvString = "";
		defaultTagValue = null;
		comment = "";
	}


	/**
	 * Returns the length as hex with an even digit count but no fixed width: 3 gives "03" and 300
	 * gives "012c"; it returns null when more than lenBytes*2 digits are needed, such as 256 with
	 * lenBytes 1.
	 */
	public String getLength(int lengthInt, int lenBytes)
	{
		String strLength = Integer.toHexString(lengthInt);

		int len = strLength.length();
		int lenth = lenBytes * 2;

		if (len > lenth)
		{
			return null;
		}
		else if (1 == (len & 1))//odd length
		{
			return "0" + strLength;
		}
		else//even length
		{
			return strLength;
		}
	}

	
	public int append(String newTLV)
	{
		return 0;
	}

	
	public String append(int aTag, String theValue)
	{
	 	String temp;
	 	
		if (null == theValue)
		{
			return null;
		}
		else
		{
			int lengthLengthInBytes = 4;


			// theValue is itself hex, so its byte count is half its character count.
			temp = this.getLength((theValue.length()/2), lengthLengthInBytes);


			if (null == temp)
			{
				return null;
			}

			// Example: tag 0x9F02 with value "A1B2C3" gives "9F02" + "03" + "A1B2C3".
			String tagType = Integer.toHexString(aTag).toUpperCase();


			if (1 == (tagType.length() & 1))
			{
				tagType = "0" + tagType;
			}
			
			temp = tagType + temp;

			temp = temp + theValue;

			tlvString = tlvString + temp;
			
			//make default tag/value not available
			if (null != defaultTagValue)
			{
				for (DefaultTagValue defaultValue : defaultTagValue)
				{
					if (aTag == defaultValue.tag)
					{
						defaultValue.available = false;
					}
				}
			}
			
        	return temp;
		}
	}


	public String getTlvString()
	{
		//check whether has default tag or value or not			
		if (null != defaultTagValue)
		{
			//append the available default tag and value
			for (DefaultTagValue defaultValue : defaultTagValue)
			{
				if (true == defaultValue.available)
				{
					// append marks this default unavailable, so a second call does not add it
					// again.
					append(defaultValue.tag, defaultValue.value);
				}
			}
		}

		return tlvString;
	}


	public void clean()
	{
		tlvString = "";		
	}
}

/*
 * Static time helpers. Raw timestamps are told apart as seconds or milliseconds by their size and
 * shifted by the server-minus-local offset kept in AppData. They are then turned into short
 * display strings: relative day labels, time-ago text, mm:ss, and patterns built by a small token
 * formatter. Labels come from StringResources.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public final class TimeUtils
{	
	/**
	 * Read once, when the class loads.
	 */
	private static String justNowText = StringResources.getString(601);
	
	public static long toSeconds(long l) {
	// Values over 10^12 are taken as milliseconds, so 1,700,000,000,000 becomes 1,700,000,000.
	// Smaller values pass through as seconds.
	if (l > 1000000000000L) {
	l = l / 1000;
	}
	return l;
	}
	
	public static long currentSeconds()
	{
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * The start (00:00:00.000) of the day that holds the time ms, in the phone's time zone, so two
	 * times of one day give the same value and differences count whole days.
	 */
	public static long truncateToDay(long ms)
	{
		Calendar day = Calendar.getInstance();
		day.setTime(new Date(ms));
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTime().getTime();
	}
	
	public static long toLocalMillis(long l)
	{
		// Values below 9,999,999,999 are taken as seconds and scaled to milliseconds.
		if (l < 9999999999L)
			l *= 1000;

		// The offset is in seconds. With serverTime 100 above localTime, the result is 100,000 ms
		// earlier.
		return l - (AppData.serverTime - AppData.localTime) * 1000;
	}
	
	public static long toLocalSeconds(long l)
	{
		if (l > 1000000000000L)
			l /= 1000;
		return l - (AppData.serverTime - AppData.localTime);
	}
	
	public static Calendar getLocalCalendar()
	{
		Calendar localCalendar = Calendar.getInstance();
		localCalendar.setTime(new Date(toLocalMillis(System.currentTimeMillis())));
		return localCalendar;
	}
	
	public static String formatMinutesSeconds(long ms, boolean sign){
		String result = null;
		// Calculates minutes without seconds
		int minutesLeft, secondsLeft;
		// The input is a count of seconds, and whole hours are dropped. For example, 3725 gives 62
		// minutes, reduced to 2, plus 5 seconds, so "02:05".
		secondsLeft = (int)(ms % 60);
		minutesLeft = (int)(ms / 60);
		while (minutesLeft >= 60) {
			minutesLeft -= 60;
		}
		String secondsS = "";
		if (secondsLeft <= 9) {
			secondsS += "0" + secondsLeft;
		} else {
			secondsS += "" + secondsLeft;
		}
		String minutesS = "";
		if (minutesLeft <= 9) {
			minutesS += "0" + minutesLeft;
		} else {
			minutesS += "" + minutesLeft;
		}
		result = minutesS + ":" + secondsS;
		return result;
	}
	
	public static String formatRelativeDate(long paramLong)
	{
		if (paramLong < 9999999999L)
			paramLong *= 1000L;
		long l1 = toLocalMillis(System.currentTimeMillis());
		// Dividing epoch milliseconds by 86,400,000 numbers whole days, so days change at UTC
		// midnight rather than local midnight. Only the current time is shifted by the server
		// offset.
		long l2 = l1 / 86400000L;
		long l3 = paramLong / 86400000L;

		// The same day shows the time as h:mm in 24-hour form, and more than 7 days back shows
		// dd/MM. A later day shows string 137, and 1 to 7 days show the count, such as "3"
		// followed by string 66.
		if (l2 == l3)
			return formatWithPattern(paramLong, "h:mm");
		if (l2 - l3 > 7L)
			return formatWithPattern(paramLong, "dd/MM");
		if (l2 - l3 < 0L)
			return StringResources.getString(137);

		return (l2 - l3) + StringResources.getString(66);
	}
	
	private static String formatWithPattern(long date, String format)
	{
		if (date < 9999999999L)
			date *= 1000L;
		boolean bool = false;
		// The pattern is split at '/', '-', ':' and ' ', keeping each separator as its own token,
		// so "dd/MM" becomes dd, /, MM. Any other characters, such as '.', stay inside one token.
		SeparatorSet localSeparatorSet = new SeparatorSet();
		localSeparatorSet.addRange('/', '/');
		localSeparatorSet.addRange('-', '-');
		localSeparatorSet.addRange(':', ':');
		localSeparatorSet.addRange(' ', ' ');
		Vector localVector = new Vector();
		char[] dateFormat = format.toCharArray();
		int i = 0;
		for (int offset = 0; offset < dateFormat.length; offset++)
			if (localSeparatorSet.isSeparator(dateFormat[offset]))
			{
				int iStrLength = offset - i;
				if (iStrLength >= 0)
				{
					char[] str = new char[iStrLength];
					System.arraycopy(dateFormat, i, str, 0, str.length);
					String text = new String(str);
					localVector.addElement(text);
					// An AP, A, ap or a token switches h and hh to the 12-hour field.
					if ((text.equals("AP")) || (text.equals("A")) || (text.equals("ap")) || (text.equals("a")))
						bool = true;
				}
				localVector.addElement(String.valueOf(dateFormat[offset]));
				i = offset + 1;
			}
		char[] str = new char[dateFormat.length - i];
		System.arraycopy(dateFormat, i, str, 0, str.length);
		String text = new String(str);
		localVector.addElement(text);
		if ((text.equals("AP")) || (text.equals("A")) || (text.equals("ap")) || (text.equals("a")))
			bool = true;
		Calendar localC = Calendar.getInstance();
		localC.setTime(new Date(date));
		// The numbers are the Calendar constants MILLISECOND, SECOND, MINUTE, HOUR, HOUR_OF_DAY,
		// DAY_OF_MONTH, MONTH, YEAR and AM_PM. MONTH counts from 0, hence the + 1.
		int ms = localC.get(14);
		int second = localC.get(13);
		int minute = localC.get(12);
		int hour2 = localC.get(10);
		int hour24 = localC.get(11);
		int dayOfMonth = localC.get(5);
		int month = localC.get(2) + 1;
		int year = localC.get(1);
		int AmPm = localC.get(9);
		Hashtable hashtable = new Hashtable();

		hashtable.put("z", formatMillis(ms, false));
		hashtable.put("zzz", formatMillis(ms, true));
		hashtable.put("s", formatSeconds(second, false));
		hashtable.put("ss", formatSeconds(second, true));
		hashtable.put("m", formatMinutes(minute, false));
		hashtable.put("mm", formatMinutes(minute, true));
		if (bool)
		{
			hashtable.put("h", formatHours(hour2, false));
			hashtable.put("hh", formatHours(hour2, true));
		}
		else
		{
			hashtable.put("h", formatHours(hour24, false));
			hashtable.put("hh", formatHours(hour24, true));
		}
		hashtable.put("H", formatHours(hour24, false));
		hashtable.put("HH", formatHours(hour24, true));
		hashtable.put("d", formatDay(dayOfMonth, false));
		hashtable.put("dd", formatDay(dayOfMonth, true));
		hashtable.put("M", formatMonth(month, false));
		hashtable.put("MM", formatMonth(month, true));
		hashtable.put("yy", formatYear(year, true));
		hashtable.put("yyyy", formatYear(year, false));
		hashtable.put("yyyy", formatYear(year, false));
		hashtable.put("AP", formatAmPm(AmPm, false));
		hashtable.put("A", formatAmPm(AmPm, false));
		hashtable.put("ap", formatAmPm(AmPm, true));
		hashtable.put("a", formatAmPm(AmPm, true));

		// A token with no table entry is copied as is, so unknown letters and separators pass
		// through unchanged.
		StringBuffer localStringBuffer = new StringBuffer();
		for (int k = 0; k < localVector.size(); k++)
		{
			text = (String)localVector.elementAt(k);
			if (hashtable.containsKey(text))
				localStringBuffer.append(hashtable.get(text));
			else
				localStringBuffer.append(text);
		}
		return localStringBuffer.toString();
	}
	
	private static String formatMillis(int paramInt, boolean paramBoolean) { String str = String.valueOf(paramInt);

		if (paramBoolean)
		{
			// The padded form has 3 digits: 7 becomes 007 and 45 becomes 045.
			if (paramInt < 10)
				str = "00" + str;
			else if (paramInt < 100) {
				str = "0" + str;
			}
		}
		return str; 
	}
	
	private static String formatSeconds(int paramInt, boolean paramBoolean)
	{
		String str = String.valueOf(paramInt);

		if ((paramBoolean) && (paramInt < 10))
			str = "0" + str;
		return str;
	}
	
	private static String formatMinutes(int paramInt, boolean paramBoolean)
	{
		String str = String.valueOf(paramInt);

		if ((paramBoolean) && (paramInt < 10))
			str = "0" + str;
		return str;
	}
	
	private static String formatHours(int paramInt, boolean paramBoolean) { String str = String.valueOf(paramInt);

		if ((paramBoolean) && (paramInt < 10))
			str = "0" + str;
		return str;
	}
	
	private static String formatDay(int paramInt, boolean paramBoolean)
	{
		String str = String.valueOf(paramInt);
		
		if ((paramBoolean) && (paramInt < 10))
			str = "0" + str;
		return str;
	}
	
	private static String formatMonth(int paramInt, boolean paramBoolean)
	{
		String str = String.valueOf(paramInt);

		if ((paramBoolean) && (paramInt < 10))
			str = "0" + str;
		
		return str;
	}
	
	private static String formatYear(int paramInt, boolean paramBoolean) { String str = String.valueOf(paramInt);

		// Years are padded to 4 digits first, so the 2-digit form of year 5 is 05.
		if (paramInt < 10)
			str = "000" + str;
		else if (paramInt < 100)
			str = "00" + str;
		else if (paramInt < 1000) {
			str = "0" + str;
		}
		if (paramBoolean) {
			return str.substring(Math.max(str.length() - 2, 0)); 
		}
		return str;
	}
	
	/**
	 * 0 is Calendar.AM; any other value gives PM.
	 */
	private static String formatAmPm(int paramInt, boolean paramBoolean) { if (paramInt == 0)
		{
			if (paramBoolean)
			{
				return "am"; 
			}
			return "AM"; 
		} 

		if (paramBoolean) 
			return "pm"; 
		return "PM"; 
	} 
	
	
	
	/**
	 * paramLong must be in seconds, since it is divided by 86,400 and compared with the shifted
	 * current seconds.
	 */
	public static String formatTimeAgo(long paramLong){
	    long l1 = toLocalSeconds(System.currentTimeMillis());
	    long l2 = l1 / 86400L;
	    long l3 = paramLong / 86400L;

	    // Older than 7 days shows dd/MM, a later day is always shown as 1 day, and 1 to 7 days
	    // show the day count.
	    if (l2 == l3){
	    	// On the same day the gap is counted in minutes. A time later today gives a negative
	    	// count, which also falls under the "just now" text.
	    	int minutes = (int)((l1-paramLong)/60);
	  	    if (minutes<60){
	  	    	// Up to 2 minutes shows the "just now" text. Below 60 the shown count is the
	  	    	// elapsed minutes, so 10 minutes prints 10.
	  	    	if (minutes <=2) return justNowText;
	  	    	return StringResources.getString(602)+minutes+StringResources.getString(156)+" trước";
	  	    }
	  	    // From 60 minutes on, the hours shown are whole, so 135 minutes shows 2.
	  	    return StringResources.getString(602)+minutes/60+StringResources.getString(115)+" trước";
	    }else if (l2 - l3 > 7L) return StringResources.getString(602)+formatWithPattern(paramLong, "dd/MM");
	      else if (l2 - l3 < 0L) return StringResources.getString(602)+" 1"+StringResources.getString(66)+" trước";
	      
	      	return StringResources.getString(602)+(l2-l3)+StringResources.getString(66)+" trước";
	}
	
	public static int yearsSince(long timestamp)
	{
		long lNow = toLocalSeconds(System.currentTimeMillis());
		// timestamp is in seconds. Adding 364 before dividing by 365 rounds partial years up: 366
		// days give 2, 365 give 1, and 0 gives 0. Results of 5 or less come back as 0.
		int yearsSince = (int)(lNow / 86400L - timestamp / 86400L + 364L) / 365;
		return yearsSince > 5 ? yearsSince : 0;
	}
}

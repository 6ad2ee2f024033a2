/*
 * Lets the user enter a date in three numeric text fields (day, month and year) separated by grey
 * slash labels. Values are read back by parsing each field's text, which gives -1 for empty or
 * non-numeric text, and written back with one-digit values padded to two digits. normalize and the
 * clamp helpers correct one field at a time, using month lengths from a string-keyed table and a
 * year range from 1932 to five years before the current year. The clamp helpers can also rewrite
 * the year field, even when isValid calls them.
 */
package unnamed;

import java.util.Calendar;
import java.util.Hashtable;

public class DatePicker extends Container {

    /* -----------------------------------------------------------------------
     * private fields
     * ----------------------------------------------------------------------- */

    VietnameseTextField dayField;
    VietnameseTextField monthField;
    VietnameseTextField yearField;
    private Hashtable maxDaysByMonth;

    /* -----------------------------------------------------------
     * static private method
     * ----------------------------------------------------------- */
    private static boolean isSet(String value) {
        // -1 is what getDay, getMonth and getYear return for empty or unparseable text, so it
        // counts as unset here.
        if (value == null || value.equals("") || value.equals("-1")) {
            return false;
        }
        return true;
    }

/* -----------------------------------------------------------
     * public methods
     * ----------------------------------------------------------- */
public final String formatDate(boolean IsDigit) {
   // The output is built from the parsed numbers, so padding is dropped: fields "05", "01", "1990"
   // give "5/1/1990". Any unset part, or a year past getMaxYear, gives an empty string.
   int year =getYear();
   String day =String.valueOf(getDay());
   String month =String.valueOf(getMonth());
   String year1 =String.valueOf(year);
    if(!isSet(day) || !isSet(month) || !isSet(year1)){
        return "";
    }
    
    if(year>getMaxYear())
    {
        return "";
    }

    StringBuffer date=new StringBuffer();
    date.append(day);
    date.append("/");
    date.append(String.valueOf(month));
    date.append("/");
    date.append((String.valueOf(year)));
    String result = date.toString();
    return result;
}

public final int getDay()
{
    // Empty or non-numeric text gives -1 instead of an exception, and callers test for that value.
    String dayValue = dayField.getText();
    if(dayValue!=null && dayValue.length()>0)
    {
        try
        {
            return Integer.parseInt(dayValue);
        }
        catch(NumberFormatException e)
        {
            return -1;
        }
    }
    return -1;
}

public final int getMonth()
{
    String monthValue = monthField.getText();
    if(monthValue!=null && monthValue.length()>0)
    {
        try
        {
            return Integer.parseInt(monthValue);
        }
        catch(NumberFormatException e)
        {
            return -1;
        }
    }
    return -1;
}

public final int getYear()
{
    String yearValue = yearField.getText();
    if(yearValue!=null && yearValue.length()>0)
    {
        try
        {
            return Integer.parseInt(yearValue);
        }
        catch(NumberFormatException e)
        {
            return -1;
        }
    }
    return -1;
}

/**
 * Set up day for date picker
 * @param day
 */
private void setDay(int day)
{
    String result =String.valueOf(day);
    // A single digit gets a leading zero, so 7 shows as "07". -1 and values of two or more digits
    // pass through unchanged.
    if(result.length()==1)
    {
    StringBuffer D  = new  StringBuffer();
    D.append("0");
    D.append(result);
    result =D.toString();
    }
    dayField.onSetText(result);
}

/**
 * Set up month for date picker
 * @param month
 */
private void setMonth(int month)
{
    String result =String.valueOf(month);
    if(result.length()==1)
    {
    StringBuffer M  = new  StringBuffer();
    M.append("0");
    M.append(result);
    result =M.toString();
    }
    monthField.onSetText(result);
}

/**
 * Set up year for date picker
 * @param year
 */
private void setYear(int year)
{
    String result =String.valueOf(year);
    // Uses the same padding as day and month, so only a one-digit year changes, e.g. 5 becomes
    // "05".
    if(result.length()==1)
    {
    StringBuffer Y  = new  StringBuffer();
    Y.append("0");
    Y.append(result);
    result =Y.toString();
    }
    yearField.onSetText(result);
}

/**
 * Method use to set up date for date picker
 * @param date
 */
public final void setDate(String date)
{
    // A slash separator takes precedence over a dash. Text with neither leaves date_values null
    // and the fields untouched, and so does a split with fewer than three parts.
    String[] date_values = null;
    if(date.indexOf("/")!=-1)
    {
        date_values = ByteCodec.split(date, "/");
    }
    else
        if(date.indexOf("-")!=-1)
        {
            date_values = ByteCodec.split(date, "-");
        }
    // Parts are read as day, month, year. If any part fails to parse, all three fields are reset
    // to 01/01/1980, including any already written, so no mixed date remains.
    try
    {
        if(date_values!=null && date_values.length>=3)
        {
            setDay(Integer.parseInt(date_values[0]));
            setMonth(Integer.parseInt(date_values[1]));
            setYear(Integer.parseInt(date_values[2]));
        }
    }
    catch(Exception e)
    {
        setDay(1);
        setMonth(1);
        setYear(1980);
    }
}

/**
 * Cons to create new date picker control
 */
public DatePicker()
{
    // Month lengths are keyed by the month number as text. "2.5" is the extra key clampDay uses
    // for February in years divisible by four.
    this.maxDaysByMonth =   new Hashtable();
    this.maxDaysByMonth.put("1","31");
    this.maxDaysByMonth.put("2","28");
    this.maxDaysByMonth.put("2.5","29");
    this.maxDaysByMonth.put("3","31");
    this.maxDaysByMonth.put("4","30");
    this.maxDaysByMonth.put("5","31");
    this.maxDaysByMonth.put("6","30");
    this.maxDaysByMonth.put("7","31");
    this.maxDaysByMonth.put("8","31");
    this.maxDaysByMonth.put("9","30");
    this.maxDaysByMonth.put("10","31");
    this.maxDaysByMonth.put("11","30");
    this.maxDaysByMonth.put("12","31");

    setLayout(new FlowLayout(4));
    setScrollable(false);
    // Each field gets a quarter of the screen width after two slash widths and 10 pixels are taken
    // off. For example, a 240-pixel screen with a 4-pixel slash gives (240 - 8 - 10) / 4 = 55.
    int fieldWidth = (AppData.displayWidth - (Resources.textFont.stringWidth("/")<<1) - 10)/4;

    dayField = new DayTextField(this);
    dayField.setBorderVisible(false);
    dayField.setMultiline(false);
    dayField.setPadding(5, 5, 2, 2);
    // The field ids 1, 2 and 3 set on the three fields match the fieldNumber values that normalize
    // handles.
    dayField.setFieldId(1);
    dayField.setHint("DD");
    dayField.setInputType(4);
    dayField.setPreferredWidth(fieldWidth);
    dayField.setMinimumWidth(fieldWidth);
    dayField.setInputMode("123");
    dayField.setMaxLength(2);
    dayField.getStyle().setAlignment(4);
    dayField.getFocusedStyle().setAlignment(4); 
    dayField.disabled = true;
    dayField.setMinLength(2);
    dayField.setCurrentText("123");

    Item separator1 = new Item("/");
    separator1.getStyle().setFont(Resources.textFont);
    separator1.getStyle().setTextColor(0x808080);
    
    monthField = new MonthTextField(this);
    monthField.setPadding(5, 5, 2, 2);
    monthField.setBorderVisible(false);
    monthField.setMultiline(false);
    monthField.setFieldId(2);
    monthField.setHint("MM");
    monthField.setInputType(4);
    monthField.setPreferredWidth(fieldWidth);
    monthField.setMinimumWidth(fieldWidth);
    monthField.setInputMode("123");
    monthField.setMaxLength(2);
    monthField.getStyle().setAlignment(4);
    monthField.getFocusedStyle().setAlignment(4);
    monthField.disabled = true;
    monthField.setMinLength(2);
    monthField.setCurrentText("123");
    
    Item separator2 = new Item("/");
    separator2.getStyle().setFont(Resources.textFont);
    separator2.getStyle().setTextColor(0x808080);

    yearField = new YearTextField(this);
    yearField.setPadding(5, 5, 2, 2);
    yearField.setBorderVisible(false);
    yearField.setMultiline(false);
    yearField.setFieldId(3);
    yearField.setHint("YYYY");
    yearField.setInputType(4);
    yearField.setPreferredWidth(fieldWidth);
    yearField.setMinimumWidth(fieldWidth);
    yearField.setInputMode("123");
    // Only the year accepts four characters; day and month are limited to two.
    yearField.setMaxLength(4);
    yearField.getStyle().setAlignment(4);
    yearField.getFocusedStyle().setAlignment(4);
    yearField.disabled = true;
    yearField.setMinLength(2);
    yearField.setCurrentText("123");

    // The order of adding fixes the on-screen order day / month / year. The initial value written
    // afterwards is 01/01/1980.
    addComponent(dayField);
    addComponent(separator1);
    addComponent(monthField);
    addComponent(separator2);
    addComponent(yearField);
    setDay(1);
    setMonth(1);
    setYear(1980);
}

/**
 * Asks the parent to scroll so this date picker is visible.
 */
public void ensureVisible()
{
    if(getParent()!=null)
    {
        // The parent scrolls to a rectangle shifted 15 pixels down and 15 pixels taller than the
        // picker. Without a parent nothing happens.
        getParent().scrollTo(this.getAbsoluteX(),this.getAbsoluteY()+15,
            this.getWidth(), this.getHeight()+15, getParent());
    }
}

private int getMaxDays(String key)
{
    // A null or empty key gives -1. A key missing from the table leaves value null, so toString
    // throws and the catch returns -1; clampDay then falls back to 31.
    if(key==null || key.equals("")) return -1;
    Object value    =   maxDaysByMonth.get(key);
    if(key!=null)
    {
        try
        {
            return Integer.parseInt(value.toString());
        }
        catch(Exception e)
        {
            return -1;
        }
    }
    return -1;
}

public final boolean isValid()
{
    // The date is valid only if each part equals its clamped form. clampDay and clampMonth write
    // the maximum year into the year field when the year is at or past it, so calling this can
    // change the displayed year.
    int day = getDay();
    int year = getYear();
    int fixDay = clampDay(getDay(),getMonth(),getYear());
    if(day!=fixDay) return false;
    int month = getMonth();
    int fixedMonth = clampMonth(getMonth(),getYear());
    if(month!=fixedMonth) return false;
    int fixedYear = clampYear(year);
    if(year!=fixedYear) return false;
    return true;
}

/**
 * Corrects the field with the given id (1 day, 2 month, 3 year).
 */
public final void normalize(int fieldNumber)
{
    int day = getDay();
    int year = getYear();
    int month = getMonth();
    // Day: the field is replaced by its clamped value, e.g. 31 in month 4 becomes 30.
    if(fieldNumber ==  1)
    {
        day = clampDay(day,month,year);
        if(day>0)
        {
            setDay(day);
        }
        else
        {
            setDay(1);
        }
    }
    if(fieldNumber == 2)
    {
        month = clampMonth(month, year);
        if(month>0)
        {
            setMonth(month);
        }
        else
        {
            setMonth(1);
        }
        // A month change can shorten the month, so the day is re-clamped when it is 31 or the
        // month is February. For example, 31 with the month set to 4 becomes 30, and 30 with month
        // 2 in 1981 becomes 28.
        if(day==31 || month==2)
        {
            day =   clampDay(day,month,year);
            setDay(day);
        }
    }
    if(fieldNumber == 3)
    {
        // The year is clamped and written back. In February the day is then re-checked, e.g. 29
        // with the year changed from 1980 to 1981 becomes 28.
        year = clampYear(year);
        setYear(year);
        if(month==2)
        {
            day = clampDay(day,month,year);
            setDay(day);
        }
    }
}

private int clampYear(int year){
   // Keeps the year between 1932 and getMaxYear. Any year below 1932 becomes 1932, including -1
   // from an empty field.
   if(year < 1932)
       return 1932;

   int maxYear = getMaxYear();

   if (year < maxYear) {
           return year;
   }else {
           return maxYear;
   }
}
private int clampMonth(int month, int year){

   // Clamps the month to 1..12. The year is not returned; if it is at or past getMaxYear, the year
   // field is overwritten with the maximum instead.
   if(month <= 0){
           month = 1;
   }
   if(month > 12){
           month = 12;
   }

   int maxYear = getMaxYear();

   if(year >= maxYear) {
           setYear(maxYear);
   }

   return month;

}

private int clampDay(int day, int month, int year){
   // Zero, negative and -1 (unset) days become 1 before any month check.
   if(day <= 0){
           return 1;
   }

   int maxYear = getMaxYear();

   if(year >= maxYear) {
           setYear(maxYear);
   }

   int maxDay = -1;
   // February gets 29 days in any year divisible by four, e.g. 1980. Other months use their table
   // entry, and an unknown month such as -1 falls back to 31.
   if(month == 2 && year%4 == 0){
           maxDay = this.getMaxDays("2.5");
   }
   else
           maxDay = this.getMaxDays(String.valueOf(month));

   if(maxDay < 0)
           maxDay = 31;

   // A day past the month's length is cut to the last day, e.g. 31 in month 9 gives 30.
   if(day <= maxDay) {
           return day;
   } else {
           return maxDay;
   }
}

    /**
     * Latest selectable year: five years before the current one.
     */
    private static int getMaxYear() {
        // The year is read from the local calendar on each call, so the limit moves with the
        // clock. With a current year Y, the latest allowed year is Y - 5.
        Calendar c = TimeUtils.getLocalCalendar();
        return c.get(Calendar.YEAR) - 5;
    }
}

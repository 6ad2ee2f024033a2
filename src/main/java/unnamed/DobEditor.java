package unnamed;

import java.util.Calendar;

/**
 * Date-of-birth field of the profile editor, written day/month/year with '/', '-' or '.' between
 * (e.g. 5/3/1990). A date is valid when its day exists in its month (29 February only in leap
 * years) and its year lies from 1900 to the current year. isValid shows the expected form in the
 * label given when the date is not valid and clears it otherwise; getText(true) gives a valid
 * date as dd/mm/yyyy.
 */
final class DobEditor extends InputField {
    private final Item errorLabel;

    DobEditor(ProfileEditScreen screen, Item errorLabel) {
        super();
        this.errorLabel = errorLabel;
        setHint("dd/mm/yyyy");
        // The screen's field and label that report focus to its change listener on keypad phones.
        ProfileEditScreen.setEmailField(screen, this);
        ProfileEditScreen.setEmailLabel(screen, errorLabel);
    }

    /**
     * The trimmed text; with formatted, a valid date comes as dd/mm/yyyy (5/3/1990 gives
     * 05/03/1990).
     */
    public final String getText(boolean formatted) {
        String text = getText().trim();
        int[] date;
        if (formatted && (date = parse(text)) != null) {
            return new StringBuffer().append(twoDigits(date[0])).append('/').append(twoDigits(date[1])).append('/').append(date[2]).toString();
        }
        return text;
    }

    public final boolean isValid() {
        boolean valid = parse(getText().trim()) != null;
        this.errorLabel.setText(valid ? "" : "dd/mm/yyyy");
        return valid;
    }

    /**
     * Day, month and year of text, or null when it is not a valid date.
     */
    static int[] parse(String text) {
        int[] parts = new int[3];
        int count = 0;
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) == '/' || text.charAt(i) == '-' || text.charAt(i) == '.') {
                if (count == 3 || i == start) {
                    return null;
                }
                try {
                    parts[count++] = Integer.parseInt(text.substring(start, i));
                } catch (NumberFormatException e) {
                    return null;
                }
                start = i + 1;
            }
        }
        if (count != 3) {
            return null;
        }
        int day = parts[0];
        int month = parts[1];
        int year = parts[2];
        if (year < 1900 || year > Calendar.getInstance().get(Calendar.YEAR) || month < 1 || month > 12 || day < 1) {
            return null;
        }
        int days = 31;
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            days = 30;
        } else if (month == 2) {
            days = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
        }
        return day > days ? null : parts;
    }

    private static String twoDigits(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }
}

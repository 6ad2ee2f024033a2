package unnamed;

/**
 * Six process-wide string slots. Constructing an instance resets all six to empty, including
 * values set earlier through the static setters.
 */
public class ConfigValues {
	private static String firstValue;
	private static String secondValue;
	private static String thirdValue;
	private static String fourthValue;
	private static String fifthValue;
	private static String sixthValue;

	public ConfigValues() {
        // Until an instance has been created, each getter returns null.
        firstValue = secondValue = thirdValue = fourthValue = fifthValue = sixthValue = "";
    }

	/**
	 * Every setter ignores null, so a slot can never be cleared back to null once it has been set.
	 */
	public static void setFirstValue(String value) {
        if (value == null) {
            return;
        }
        ConfigValues.firstValue = value;
    }

	public static String getFirstValue() {
		return firstValue;
	}

	public static void setSecondValue(String value) {
        if (value == null) {
            return;
        }
        ConfigValues.secondValue = value;
    }

	public static String getSecondValue() {
		return ConfigValues.secondValue;
	}

	public static void setThirdValue(String value) {
        if (value == null) {
            return;
        }
        thirdValue = value;
    }

	public static String getThirdValue() {
		return thirdValue;
	}

	public static void setFourthValue(String value) {
        if (value == null) {
            return;
        }
        fourthValue = value;
    }

	public static String getFourthValue() {
		return fourthValue;
	}

	public static void setFifthValue(String value) {
        if (value == null) {
            return;
        }
        fifthValue = value;
    }

	public static String getFifthValue() {
		return fifthValue;
	}

	public static void setSixthValue(String value) {
        if (value == null) {
            return;
        }
        ConfigValues.sixthValue = value;
    }

	public static String getSixthValue() {
		return sixthValue;
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * The typing rules of the Vietnamese text field, through its own key handling: Telex keys on
 * QWERTY put the tone or mark on the vowel before the caret (a doubled letter gives its circumflex
 * or stroke), '*' on a keypad cycles the tones of the
 * letter before the caret, the digit keys type multitap letters, '#' cycles the input modes and
 * a phone field takes digits only.
 */
public class VietnameseTextFieldTest {

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
    }

    private static void type(VietnameseTextField field, String keys) {
        for (int i = 0; i < keys.length(); i++) {
            field.keyPressed(keys.charAt(i));
            field.keyReleased(keys.charAt(i));
        }
    }

    private static VietnameseTextField qwerty() {
        VietnameseTextField field = new VietnameseTextField();
        field.setQwertyMode(true);
        field.setVietnameseMode(true);
        field.setCurrentText("a\u0103\u00e2");
        return field;
    }

    @Test
    public void telexKeysMarkTheSyllableVowel() {
        VietnameseTextField field = qwerty();
        type(field, "hoas");
        assertEquals("ho\u00e1", field.getText());
        field = qwerty();
        type(field, "dd aw uw ");
        assertEquals("\u0111 \u0103 \u01b0 ", field.getText());
        field = qwerty();
        type(field, "vieejt");
        assertEquals("vi\u1ec7t", field.getText());
        // A tone key after the closing consonant still marks the vowel.
        field = qwerty();
        type(field, "toans");
        assertEquals("to\u00e1n", field.getText());
    }

    @Test
    public void starCyclesTheTonesOnAKeypad() {
        VietnameseTextField field = new VietnameseTextField();
        field.setVietnameseMode(true);
        field.setCurrentText("a\u0103\u00e2");
        field.onSetText("ma");
        field.setCursor(2);
        type(field, "*");
        assertEquals("m\u00e1", field.getText());
        type(field, "*");
        assertEquals("m\u00e0", field.getText());
    }

    @Test
    public void digitKeysTypeMultitapLettersAndHashCyclesModes() {
        VietnameseTextField field = new VietnameseTextField();
        field.setVietnameseMode(false);
        field.setCurrentText("abc");
        type(field, "22");
        assertEquals("b", field.getText());
        type(field, "3");
        assertEquals("bd", field.getText());
        assertEquals("abc", VietnameseTextField.modeOf(field));
        type(field, "#");
        assertEquals("ABC", VietnameseTextField.modeOf(field));
        type(field, "#");
        assertEquals("123", VietnameseTextField.modeOf(field));
        type(field, "45");
        assertEquals("bd45", field.getText());
    }

    @Test
    public void phoneFieldTakesDigitsAndStarGivesPlus() {
        VietnameseTextField field = new VietnameseTextField();
        field.setInputType(3);
        field.setMaxLength(5);
        type(field, "*0912345");
        assertEquals("+0912", field.getText());
    }
}

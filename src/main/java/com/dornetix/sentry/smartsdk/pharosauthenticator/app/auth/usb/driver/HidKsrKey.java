package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.usb.driver;

/**
 * HID keyboard usage ids (byte 2 of a boot keyboard report) to characters, as a card reader in
 * keyboard mode sends them. Enter (0x28, keypad 0x58) gives '\n'; codes with no character give 0.
 */
class HidKsrKey {

    /** Characters without shift */
    static final char[] MAP = new char[256];

    /** Characters with shift */
    static final char[] MAP_SHIFT = new char[256];

    static {
        for (int i = 0; i < 26; i++) {
            MAP[0x04 + i] = (char) ('a' + i);
            MAP_SHIFT[0x04 + i] = (char) ('A' + i);
        }
        String digits = "1234567890";
        String shiftedDigits = "!@#$%^&*()";
        for (int i = 0; i < 10; i++) {
            MAP[0x1E + i] = digits.charAt(i);
            MAP_SHIFT[0x1E + i] = shiftedDigits.charAt(i);
        }
        put(0x28, '\n', '\n');  // Enter
        put(0x2C, ' ', ' ');
        put(0x2D, '-', '_');
        put(0x2E, '=', '+');
        put(0x2F, '[', '{');
        put(0x30, ']', '}');
        put(0x31, '\\', '|');
        put(0x33, ';', ':');
        put(0x34, '\'', '"');
        put(0x35, '`', '~');
        put(0x36, ',', '<');
        put(0x37, '.', '>');
        put(0x38, '/', '?');
        // keypad
        put(0x54, '/', '/');
        put(0x55, '*', '*');
        put(0x56, '-', '-');
        put(0x57, '+', '+');
        put(0x58, '\n', '\n');  // keypad Enter
        for (int i = 0; i < 9; i++) {
            put(0x59 + i, (char) ('1' + i), (char) ('1' + i));
        }
        put(0x62, '0', '0');
        put(0x63, '.', '.');
    }

    private static void put(int usage, char plain, char shifted) {
        MAP[usage] = plain;
        MAP_SHIFT[usage] = shifted;
    }

    private HidKsrKey() {
    }
}

package jp.co.velralio.isdk.sdkservice.tray.intent;

/**
 * Action and extra names for the manual tray setting intents. Sender and receiver match on the
 * string values, so changing a value stops delivery even if the Java name stays the same.
 * PACKAGE_NAME and RESULT have the same values as the server intent constants, so either class's
 * key reads the same bundle entry.
 */
public class Constants {
  /**
   * This class holds only static constants, and the private constructor keeps it from being
   * instantiated or subclassed.
   */
  private Constants() {}

  /**
   * RES_DISPLAY_MANUAL_TRAY_SETTING
   */
  public static final String ACTION_RES_DISPLAY_MANUAL_TRAY_SETTING = "jp.co.velralio.isdk.sdkservice.tray.RES_DISPLAY_MANUAL_TRAY_SETTING";

  /**
   * REQ_DISPLAY_MANUAL_TRAY_SETTING
   */
  public static final String ACTION_REQ_DISPLAY_MANUAL_TRAY_SETTING = "jp.co.velralio.isdk.sdkservice.tray.REQ_DISPLAY_MANUAL_TRAY_SETTING";

  /**
   * NOTIFY_DISPLAY_MANUAL_TRAY_SETTING_RESULT
   */
  public static final String ACTION_NOTIFY_DISPLAY_MANUAL_TRAY_SETTING_RESULT = "jp.co.velralio.isdk.sdkservice.tray.NOTIFY_DISPLAY_MANUAL_TRAY_SETTING_RESULT";

  /**
   * SET_PROGRAMMED_MANUAL_TRAY_SETTING
   */
  public static final String ACTION_SET_PROGRAMMED_MANUAL_TRAY_SETTING = "jp.co.velralio.isdk.sdkservice.tray.SET_PROGRAMMED_MANUAL_TRAY_SETTING";

  /**
   * NOTIFY_MANUAL_TRAY_SETTING_CHANGED
   */
  public static final String ACTION_NOTIFY_MANUAL_TRAY_SETTING_CHANGED = "jp.co.velralio.isdk.sdkservice.tray.NOTIFY_MANUAL_TRAY_SETTING_CHANGED";

  /**
   * TOUCH_MANUAL_TRAY_SETTING_WINDOW
   */
  public static final String ACTION_TOUCH_MANUAL_TRAY_SETTING_WINDOW = "jp.co.velralio.isdk.sdkservice.tray.TOUCH_MANUAL_TRAY_SETTING_WINDOW";

  /**
   * An Extra of Intent: the PACKAGE NAME
   */
  public static final String EXTRA_PACKAGE_NAME = "PACKAGE_NAME";

  /**
   * An Extra of Intent: the REASON
   */
  public static final String EXTRA_REASON = "REASON";

  /**
   * An Extra of Intent: the RESULT
   */
  public static final String EXTRA_RESULT = "RESULT";

  /**
  * An Extra of Intent: the REQUEST
  */
  public static final String EXTRA_REQUEST = "REQUEST";

  /* DISPLAY_MANUAL_TRAY_SETTING ---------------------------------------- */
  /**
   * An Extra of Intent: the DISPLAY
   */
  public static final String EXTRA_DISPLAY = "DISPLAY";

  /**
   * An Extra of Intent: the CURRENT
   */
  public static final String EXTRA_CURRENT = "CURRENT";

  /* Common of the notification items for paper status --------------------------------- */
  /**
   * An Extra of Intent: the AVAILABLE ITEMS
   */
  public static final String EXTRA_AVAILABLE_ITEMS = "AVAILABLE_ITEMS";

  /**
   * An Extra of Intent: the PAPER KIND
   */
  public static final String EXTRA_PAPER_KIND = "PAPER_KIND";

  /**
   * An Extra of Intent: the VERTICAL CUSTOM SIZE
   */
  public static final String EXTRA_VERTICAL_CUSTOM_SIZE = "VERTICAL_CUSTOM_SIZE";

  /**
   * An Extra of Intent: the HORIZONTAL CUSTOM SIZE
   */
  public static final String EXTRA_HORIZONTAL_CUSTOM_SIZE = "HORIZONTAL_CUSTOM_SIZE";

  /**
   * An Extra of Intent: the PAPER SIZE
   */
  public static final String EXTRA_PAPER_SIZE = "PAPER_SIZE";

  /**
   * An Extra of Intent: the PAPER THICKNESS
   */
  public static final String EXTRA_PAPER_THICKNESS = "PAPER_THICKNESS";

  /**
   * An Extra of Intent: the TAB TOTAL NUMBER
   */
  public static final String EXTRA_TAB_TOTAL_NUM = "TAB_TOTAL_NUM";

  /**
   * An Extra of Intent: the TAB TOTAL NUMBER MAX
   */
  public static final String EXTRA_TAB_TOTAL_NUM_MAX = "TAB_TOTAL_NUM_MAX";

  /**
   * An Extra of Intent: the TAB TOTAL NUMBER MIN
   */
  public static final String EXTRA_TAB_TOTAL_NUM_MIN = "TAB_TOTAL_NUM_MIN";

  /**
   * An Extra of Intent: the TAB SHIFT AMOUNT
   */
  public static final String EXTRA_TAB_SHIFT_AMOUNT = "TAB_SHIFT_AMOUNT";

  /**
   * An Extra of Intent: the TAB SHIFT AMOUNT MAX
   */
  public static final String EXTRA_TAB_SHIFT_AMOUNT_MAX = "TAB_SHIFT_AMOUNT_MAX";

  /**
   * An Extra of Intent: the TAB SHIFT AMOUNT MIN
   */
  public static final String EXTRA_TAB_SHIFT_AMOUNT_MIN = "TAB_SHIFT_AMOUNT_MIN";

  /**
   * An Extra of Intent: the HORIZONTAL CUSTOM SIZE MAX
   */
  public static final String EXTRA_HORIZONTAL_CUSTOM_SIZE_MAX = "HORIZONTAL_CUSTOM_SIZE_MAX";

  /**
   * An Extra of Intent: the HORIZONTAL CUSTOM SIZE MIN
   */
  public static final String EXTRA_HORIZONTAL_CUSTOM_SIZE_MIN = "HORIZONTAL_CUSTOM_SIZE_MIN";

  /**
   * An Extra of Intent: the VERTICAL SIZE MAX
   */
  public static final String EXTRA_VERTICAL_CUSTOM_SIZE_MAX = "VERTICAL_CUSTOM_SIZE_MAX";

  /**
   * An Extra of Intent: the VERTICAL SIZE MIN
   */
  public static final String EXTRA_VERTICAL_CUSTOM_SIZE_MIN = "VERTICAL_CUSTOM_SIZE_MIN";

}

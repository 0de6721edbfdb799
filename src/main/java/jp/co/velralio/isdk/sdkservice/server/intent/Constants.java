package jp.co.velralio.isdk.sdkservice.server.intent;

/**
 * Define constants for Intent
 */
public class Constants {

  /**
   * REQ_INSTALL_WEB_APPLICATION
   */
  public static final String ACTION_REQ_INSTALL_WEB_APPLICATION = "jp.co.velralio.isdk.sdkservice.server.REQ_INSTALL_WEB_APPLICATION";

  /**
   * REQ_UNINSTALL_WEB_APPLICATION
   */
  public static final String ACTION_REQ_UNINSTALL_WEB_APPLICATION = "jp.co.velralio.isdk.sdkservice.server.REQ_UNINSTALL_WEB_APPLICATION";

  /**
   * REQ_WEB_APPLICATION_INFO 
   */
  public static final String ACTION_REQ_WEB_APPLICATION_INFO = "jp.co.velralio.isdk.sdkservice.server.REQ_WEB_APPLICATION_INFO";

  /**
   * RES_INSTALL_WEB_APPLICATION
   */
  public static final String ACTION_RES_INSTALL_WEB_APPLICATION = "jp.co.velralio.isdk.sdkservice.server.SYS_RES_INSTALL_WEB_APPLICATION";

  /**
   * RES_UNINSTALL_WEB_APPLICATION
   */
  public static final String ACTION_RES_UNINSTALL_WEB_APPLICATION = "jp.co.velralio.isdk.sdkservice.server.SYS_RES_UNINSTALL_WEB_APPLICATION";

  /**
   * RES_WEB_APPLICATION_INFO
   */
  public static final String ACTION_RES_WEB_APPLICATION_INFO = "jp.co.velralio.isdk.sdkservice.server.SYS_RES_WEB_APPLICATION_INFO";
  
  /**
   * An Extra of Intent: the ERROR CODE
   */
  public static final String EXTRA_ERROR_CODE = "ERROR_CODE";

  /**
   * An Extra of Intent: the PACKAGE NAME
   */
  public static final String EXTRA_PACKAGE_NAME = "PACKAGE_NAME";

  /**
   * An Extra of Intent: the REQUEST ID
   */
  public static final String EXTRA_REQUEST_ID = "REQUEST_ID";

  /**
   * An Extra of Intent: the RESOURCE ID
   */
  public static final String EXTRA_RESOURCE_ID = "RESOURCE_ID";
  
  /**
   * An Extra of Intent: the RESULT
   */
  public static final String EXTRA_RESULT = "RESULT";
  
  /**
   * An Extra of Intent: the WEB APPLICATION NAME
   */
  public static final String EXTRA_WEB_APP_NAME = "WEB_APP_NAME";

  /**
   * An Extra of Intent: the WEB APPLICATION NAMES
   */
  public static final String EXTRA_WEB_APP_NAMES = "WEB_APP_NAMES";
  
  /**
   * An Extra of Intent: the REGISTER ROOT PATH
   */
  public static final String REGISTER_ROOT_PATH = "REGISTER_ROOT_PATH";
}

package jp.co.velralio.ssdk.framework.auth;

import jp.co.velralio.ssdk.framework.common.SsdkEventReceiver;

/**
 * This is a broadcast receiver to receive the event from OS regarding the authentication.
 * An additional class which extends this class should be implemented by an application developer to receive the authentication related information.
 */
public abstract class AuthEventReceiver extends SsdkEventReceiver {
  /**
   * Events reach subclasses only under this permission. getEventPermission is final, so an
   * application subclass cannot substitute another permission.
   */
  private static final String EVENT_PERMISSION = "jp.co.velralio.isdk.sdkservice.common.SdkService.APP_EVENT_PERMISSION";
  
  /*
   * (non-Javadoc)
   * 
   * @see jp.co.velralio.ssdk.framework.common.SsdkEventReceiver#getEventPermission()
   */
  @SuppressWarnings("javadoc")
  @Override
  protected final String getEventPermission() {
    return EVENT_PERMISSION;
  }
}

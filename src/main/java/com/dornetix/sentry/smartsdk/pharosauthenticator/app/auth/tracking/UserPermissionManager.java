/*
 * Turns user IDs into Subject records whose eight copy and print flags (black or full colour,
 * large or small) are either all true or all false. Each public method builds a new list and sends
 * it with SetUserPermissionsCommand on the application context. Every command reports to one
 * shared receiver that only logs the boolean result.
 */
package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.tracking;

import android.content.Context;
import android.util.Log;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.DornetixAuthenticator;

import java.util.ArrayList;

import jp.co.velralio.isdk.sdkservice.auth.custom.tracking.Subject;
import jp.co.velralio.ssdk.wrapper.auth.custom.tracking.command.SetUserPermissionsCommand;

/**
 * Set up user permissions whenever there is a subject
 * added or user login.
 */
public class UserPermissionManager {

    private static final String TAG = DornetixAuthenticator.TAG + ":UserPermMan";
    private final Context mContext;

    public UserPermissionManager(Context context) {
        // Keeps the application context rather than the one passed in, and uses it for every
        // command.
        mContext = context.getApplicationContext();
    }

    /**
     * Only each incoming subject's user ID is kept; whatever flags it had are replaced with
     * all-enabled ones. An empty input still sends a command with an empty list.
     */
    public void initUserPermissions(ArrayList<Subject> subjects) {
        ArrayList<Subject> newSubjects = new ArrayList<>();

        // For each subject, create a new subject with permission enabled
        for (Subject subject : subjects) {
            newSubjects.add(createEnabledSubject(subject.getUserId()));
        }

        new SetUserPermissionsCommand(newSubjects, mResultListener).execute(mContext);
    }

    /**
     * Sends a one-element list with every flag enabled for the user.
     */
    public void initUserPermission(String userID) {
        Subject subject = createEnabledSubject(userID);

        ArrayList<Subject> subjects = new ArrayList<Subject>();
        subjects.add(subject);

        new SetUserPermissionsCommand(subjects, mResultListener).execute(mContext);
    }

    /**
     * Enable all copy and print permissions for a user.
     * @param userID The user identifier.
     */
    public void enableUserPermission(String userID) {
        ArrayList<Subject> subjects = new ArrayList<Subject>();
        subjects.add(createEnabledSubject(userID));

        new SetUserPermissionsCommand(subjects, mResultListener).execute(mContext);
    }

    /**
     * Disable all copy and print permissions for a user.
     * @param userID The user identifier.
     */
    public void disableUserPermission(String userID) {
        ArrayList<Subject> subjects = new ArrayList<Subject>();
        subjects.add(createDisabledSubject(userID));

        new SetUserPermissionsCommand(subjects, mResultListener).execute(mContext);
    }

    /**
     * Shared by all four senders. A false result is only logged, with no retry and nothing
     * returned to the caller.
     */
    private SetUserPermissionsCommand.ResultReceiver mResultListener =
            new SetUserPermissionsCommand.ResultReceiver() {
        @Override
        public void onReceiveResult(boolean result) {
            Log.d(TAG, "setUserPermission result:" + result);
        }
    };

    /**
     * All eight flags are set to true. userID is stored as given, with no check.
     */
    private Subject createEnabledSubject(String userID) {
        Subject subject = new Subject();
        subject.setUserId(userID);

        subject.setCopyBlackLarge(true);
        subject.setCopyBlackSmall(true);
        subject.setCopyFullColorLarge(true);
        subject.setCopyFullColorSmall(true);

        subject.setPrtBlackLarge(true);
        subject.setPrtBlackSmall(true);
        subject.setPrtFullColorLarge(true);
        subject.setPrtFullColorSmall(true);

        return subject;
    }

    /**
     * Mirrors createEnabledSubject with all eight flags set to false.
     */
    private Subject createDisabledSubject(String userID) {
        Subject subject = new Subject();
        subject.setUserId(userID);

        subject.setCopyBlackLarge(false);
        subject.setCopyBlackSmall(false);
        subject.setCopyFullColorLarge(false);
        subject.setCopyFullColorSmall(false);

        subject.setPrtBlackLarge(false);
        subject.setPrtBlackSmall(false);
        subject.setPrtFullColorLarge(false);
        subject.setPrtFullColorSmall(false);

        return subject;
    }
}

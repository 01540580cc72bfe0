/*
 * Shows a modal Android dialog whose buttons are chosen by an integer type code, and reports the
 * pressed button to native code as another integer code. A caller builds the object with the
 * activity, text and type, gives it a native handle through setCppPointer, then calls show. show
 * may be called from any thread because the dialog is built on the UI thread. Each button listener
 * calls onButtonClicked, which forwards the button code through the native OnButtonClicked only
 * while the stored handle is non-zero. The handle is read and written under the object's own lock,
 * so the native side can detach by setting it to 0.
 */
package com.belnevel.symphony;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertWindow
{
    private static final String LOG_TAG = "SymphonyJava";

    /**
     * Type codes accepted as windowType. Each one selects one case in show and so one fixed set of
     * labelled buttons. Values 0 to 5 are the basic sets.
     */
    private final static int ALERT_OK = 0;
    private final static int ALERT_OK_CANCEL = 1;
    private final static int ALERT_YES_NO = 2;
    private final static int ALERT_YES_NO_CANCEL = 3;
    private final static int ALERT_ABORT_RETRY_IGNORE = 4;
    private final static int ALERT_RETRY_CANCEL = 5;

    /**
     * Extended type codes 6 to 12 continue the same numbering. A windowType outside 0 to 12
     * matches no case in show and gets no buttons.
     */
    private final static int ALERT_EX_ALLOW_DONTALLOW = 6;
    private final static int ALERT_EX_CONTINUE = 7;
    private final static int ALERT_EX_CANCEL_CONTINUE = 8;
    private final static int ALERT_EX_RETRY_CONTINUE = 9;
    private final static int ALERT_EX_CANCEL_ENABLE = 10;
    private final static int ALERT_EX_DISABLE_CONTINUE = 11;
    private final static int ALERT_EX_LATER_OKAY = 12;

    /**
     * Button codes passed to the native callback. They are numbered apart from the type codes: for
     * example ALERT_EX_CONTINUE is 7 while BUTTON_EX_CONTINUE is 9.
     */
    private final static int BUTTON_OK = 0;
    private final static int BUTTON_CANCEL = 1;
    private final static int BUTTON_YES = 2;
    private final static int BUTTON_NO = 3;
    private final static int BUTTON_ABORT = 4;
    private final static int BUTTON_RETRY = 5;
    private final static int BUTTON_IGNORE = 6;

    /**
     * Extended button codes continue the numbering from 7. Several extended dialogs reuse basic
     * codes, such as Cancel reporting BUTTON_CANCEL and Okay reporting BUTTON_OK.
     */
    private final static int BUTTON_EX_ALLOW = 7;
    private final static int BUTTON_EX_DONTALLOW = 8;
    private final static int BUTTON_EX_CONTINUE = 9;
    private final static int BUTTON_EX_ENABLE = 10;
    private final static int BUTTON_EX_DISABLE = 11;
    private final static int BUTTON_EX_LATER = 12;

    /**
     * Dialog inputs are fixed at construction and read later on the UI thread inside show.
     */
    private Activity mActivity = null;
    private String mMessage = null;
    private String mTitle = null;
    private int mWindowType = 0;
    /**
     * Opaque native handle passed back to OnButtonClicked. 0 means there is no receiver, and
     * clicks that arrive while it is 0 are dropped.
     */
    private long mCppPointer = 0;

    /**
     * Only stores its arguments. Nothing is displayed until show is called, and the handle starts
     * at 0, so clicks before setCppPointer are dropped.
     */
    public AlertWindow(Activity activity, String message, String title, int windowType)
    {
        mActivity = activity;
        mMessage = message;
        mTitle = title;
        mWindowType = windowType;
    }

    public void setCppPointer(long ptr) {
        // Locks the same monitor as onButtonClicked, so a handle change cannot interleave with a
        // callback that is still using the old value.
        synchronized (this) {
            mCppPointer = ptr;
        }
    }

    /**
     * Returns at once. The dialog is built and displayed later by a Runnable posted to the
     * activity's UI thread, since dialogs must be created there.
     */
    public void show() {
        final Activity activity = mActivity;
        // Captured as a final local so the nested click listeners can reach this object; a bare
        // this inside them would mean the listener itself.
        final AlertWindow alertWindow = this;

        mActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Built on the UI thread with the captured activity as the dialog's context.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                alertBuilder.setTitle(mTitle);
                alertBuilder.setMessage(mMessage);

                // Each case fills the positive and negative slots, plus the neutral slot for
                // three-button sets. Label and reported code are paired per listener, not per
                // slot. For example, in ALERT_OK_CANCEL the positive slot shows Cancel and reports
                // BUTTON_CANCEL (1).
                switch (mWindowType) {
                // Single button: Ok reports BUTTON_OK (0).
                case ALERT_OK: {
                    alertBuilder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_OK);
                            }
                        });
                    break;
                }
                // Cancel sits in the positive slot and Ok in the negative slot. Each listener
                // reports the code matching its own label.
                case ALERT_OK_CANCEL: {
                    alertBuilder.setPositiveButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_CANCEL);
                            }
                        });
                    alertBuilder.setNegativeButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_OK);
                            }
                        });
                    break;
                }
                // No reports BUTTON_NO (3) from the positive slot, and Yes reports BUTTON_YES (2)
                // from the negative slot.
                case ALERT_YES_NO: {
                    alertBuilder.setPositiveButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_NO);
                            }
                        });
                    alertBuilder.setNegativeButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_YES);
                            }
                        });
                    break;
                }
                // Three-button set: the neutral slot holds the middle choice, No.
                case ALERT_YES_NO_CANCEL: {
                    alertBuilder.setPositiveButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_CANCEL);
                            }
                        });
                    alertBuilder.setNeutralButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_NO);
                            }
                        });
                    alertBuilder.setNegativeButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_YES);
                            }
                        });
                    break;
                }
                // Ignore, Retry and Abort report 6, 5 and 4 respectively.
                case ALERT_ABORT_RETRY_IGNORE: {
                    alertBuilder.setPositiveButton("Ignore",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_IGNORE);
                            }
                        });
                    alertBuilder.setNeutralButton("Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_RETRY);
                            }
                        });
                    alertBuilder.setNegativeButton("Abort",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_ABORT);
                            }
                        });
                    break;
                }
                // Retry reports the basic BUTTON_RETRY code, which ALERT_EX_RETRY_CONTINUE also
                // uses.
                case ALERT_RETRY_CANCEL: {
                    alertBuilder.setPositiveButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_CANCEL);
                            }
                        });
                    alertBuilder.setNegativeButton("Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_RETRY);
                            }
                        });
                    break;
                }
                // Don't Allow reports 8 and Allow reports 7.
                case ALERT_EX_ALLOW_DONTALLOW: {
                    alertBuilder.setPositiveButton("Don't Allow",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_EX_DONTALLOW);
                            }
                        });
                    alertBuilder.setNegativeButton("Allow",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_EX_ALLOW);
                            }
                        });
                    break;
                }
                // Single button, reporting BUTTON_EX_CONTINUE (9).
                case ALERT_EX_CONTINUE: {
                    alertBuilder.setPositiveButton("Continue",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_EX_CONTINUE);
                            }
                        });
                    break;
                }
                // Cancel reuses BUTTON_CANCEL (1), and Continue reports 9.
                case ALERT_EX_CANCEL_CONTINUE: {
                    alertBuilder.setPositiveButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_CANCEL);
                            }
                        });
                    alertBuilder.setNegativeButton("Continue",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_EX_CONTINUE);
                            }
                        });
                    break;
                }
                case ALERT_EX_RETRY_CONTINUE: {
                    alertBuilder.setPositiveButton("Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_RETRY);
                            }
                        });
                    alertBuilder.setNegativeButton("Continue",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_EX_CONTINUE);
                            }
                        });
                    break;
                }
                // Enable reports 10 and Cancel reports 1.
                case ALERT_EX_CANCEL_ENABLE: {
                    alertBuilder.setPositiveButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_CANCEL);
                            }
                        });
                    alertBuilder.setNegativeButton("Enable",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_EX_ENABLE);
                            }
                        });
                    break;
                }
                // Disable reports 11 from the positive slot.
                case ALERT_EX_DISABLE_CONTINUE: {
                    alertBuilder.setPositiveButton("Disable",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_EX_DISABLE);
                            }
                        });
                    alertBuilder.setNegativeButton("Continue",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_EX_CONTINUE);
                            }
                        });
                    break;
                }
                // Okay reports BUTTON_OK (0), so native code sees the same code as from the plain
                // Ok dialog. Later reports 12.
                case ALERT_EX_LATER_OKAY: {
                    alertBuilder.setPositiveButton("Later",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_EX_LATER);
                            }
                        });
                    alertBuilder.setNegativeButton("Okay",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertWindow.onButtonClicked(BUTTON_OK);
                            }
                        });
                    break;
                }
                }

                // Non-cancelable: the back key or a touch outside does not dismiss the dialog, so
                // the user closes it only through a button, which reports a code.
                alertBuilder.setCancelable(false);
                // Creates and shows the dialog in one step. The dialog object is not kept, so this
                // class holds no reference with which to dismiss it.
                alertBuilder.show();
            }
        });
    }

    /**
     * The button listeners call this on the UI thread. The lock is held across the native call, so
     * setCppPointer waits until a callback in progress has returned.
     */
    public void onButtonClicked(int buttonId) {
        synchronized (this) {
            if (mCppPointer != 0) {
                OnButtonClicked(mCppPointer, buttonId);
            }
        }
    }

    /**
     * Implemented in native code. It receives the handle stored by setCppPointer and one of the
     * BUTTON_ codes.
     */
    private native void OnButtonClicked(long ptr, int buttonId);
}

package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Progress callbacks for an AppInfoTask. They only act when the task's request id matches the
 * owner's current request.
 */
final class ErrorDialogListener implements TransferCallback
{

    /** オーナーリスナ */
    private final MenuCommandListener owner;

    /**
     * コンストラクタ
     * @param owner オーナーリスナ
     */
    ErrorDialogListener(MenuCommandListener owner)
    {
        this.owner = owner;
    }

    /**
     * タスク開始時のコールバック
     *
     * @param task タスクオブジェクト
     */
    public final void onStart(Controllable task)
    {
        AppInfoTask appInfoTask;
        // A task that is not an AppInfoTask would throw ClassCastException here.
        if ((appInfoTask = (AppInfoTask) task) != null && MenuCommandListener.getOwner(owner).requestId == appInfoTask.getRequestId())
        {
            // ProgressDialog を非表示
            ProfileScreen.dismissProgress(MenuCommandListener.getOwner(owner));
            SessionManager.getInstance().handleAuthResult(appInfoTask, false);
        }
    }

    /**
     * タスク完了時のコールバック
     *
     * @param task 完了したタスクオブジェクト
     */
    public final void onSuccess(Controllable task)
    {
        // ProgressDialog を非表示
        ProfileScreen.dismissProgress(MenuCommandListener.getOwner(owner));
    }

    /**
     * タスク失敗時のコールバック、エラーコードに応じた情報ダイアログを表示
     *
     * @param task 失敗したタスクオブジェクト
     */
    public final void onFailure(Controllable task)
    {
        if (task != null && MenuCommandListener.getOwner(owner).requestId == task.getRequestId())
        {
            // ProgressDialog を非表示
            ProfileScreen.dismissProgress(MenuCommandListener.getOwner(owner));

            String prefix;
            int code;
            // Codes -606 and -607 share one prefix, -647 has its own, and every other code uses
            // the generic prefix.
            if (((code = task.getCode()) == -606 || code == -607))
            {
                prefix = StringTable.getString(38);
            } else if (code == -647)
            {
                prefix = StringTable.getString(470);
            } else
            {
                prefix = StringTable.getString(96);
            }
            String message = prefix + ErrorText.getMessage(task.getCode());

            // 情報ダイアログを表示
            SessionManager.getDialogHandler().show(StringTable.getString(86), message, AlertType.INFO, null);
        }
    }
}

/*
 * Runs an OCR job for a screen: recognize shows a loading dialog and starts either GoogleOcrUtil
 * or TencentOcrUtil with the code, and the matching handler hides the loading and either shows
 * OcrDialog with the lines or toasts a failure. The code given to recognize is kept as
 * verificationCode, and a result is used only when its code matches, so results for an earlier
 * call are logged and ignored. The mode passed to the constructor goes into a static field that
 * the dialog, adapter and Google helper read for analytics names, so the last constructed task
 * decides it for all of them.
 */
package com.prilaria.pdf.scanner.OCR;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.prilaria.pdf.scanner.LeApplication;
import com.prilaria.pdf.scanner.analytics.Analytics;
import com.prilaria.pdf.scanner.analytics.AnalyticsEvent;
import com.prilaria.pdf.scanner.util.Logger;
import com.prilaria.pdf.scanner.utils.ToastConfig;
import com.prilaria.pdf.scanner.utils.ToastUtils;
import com.prilaria.pdf.scanner.view.LoadingDialog;
import com.easyscanner.picpdf.R;

import java.util.ArrayList;
import java.util.List;

public class OcrTask {

    private final String tag = "OCRTask";

    private OcrDialog resultDialog;
    private LoadingDialog progressDialog;
    private Context context;

    private boolean useGoogleOcr;

    /**
     * CAMERA_MODE has no initializer and so defaults to 0, while EDITOR_MODE is 1; the checks in
     * this package compare against CAMERA_MODE, so any other mode takes the editor branch.
     */
    public static int EDITOR_MODE = 1;
    public static int CAMERA_MODE;
    // 判断是否为相机模式还是文件编辑模式
    private static int mode;

    public static int getMode() {
        return mode;
    }

    /**
     * Code of the latest recognize call; results carrying another code are dropped.
     */
    private String verificationCode;

    /**
     * OCR 任务的管理封装
     */
    public OcrTask(Context context, int mode, boolean useGoogleOcr) {
        this.context = context;
        // Writes the static field, so constructing another task changes the mode seen by every
        // task and helper.
        OcrTask.mode = mode;
        this.useGoogleOcr = useGoogleOcr;
    }

    public void setUseGoogleOcr(boolean useGoogleOcr) {
        this.useGoogleOcr = useGoogleOcr;
    }

    /**
     * 执行 OCR 识别
     */
    public void recognize(String code) {
        // Recorded before the helper starts, so the handlers can match the result that comes back.
        this.verificationCode = code;
        // Creates the dialogs on first use and shows the loading dialog before the request starts.
        initDialogs();
        if (useGoogleOcr) {
            // Both helpers call back with the code first; the Google one passes strings and the
            // Tencent one TencentOcrResult items, so each has its own handler.
            GoogleOcrUtil.recognize(code, this::onGoogleResult);
        } else {
            TencentOcrUtil.recognize(code, this::onTencentResult);
        }
    }

    /**
     * Google OCR 识别结果弹窗提示
     */
    private void onGoogleResult(String filePath, List strings) {
        // Hidden on every outcome, including a code mismatch and the timeout, which calls back
        // with an empty code.
        progressDialog.hideLoading();
        if (verificationCode != null && verificationCode.equals(filePath)) {
            // null and empty both mean nothing was found; GoogleOcrUtil already sends null for an
            // empty list.
            if (strings != null && strings.size() != 0) {
                resultDialog.showResults(strings);
            } else {
                Logger.warn(tag, "strings is null or empty.");
                ToastUtils.show(LeApplication.getInstance(),
                        R.string.ocr_detect_failed,
                        new ToastConfig.ToastConfigBuilder()
                                .setGravity(Gravity.CENTER)
                                .build());
            }
        } else {
            Logger.warn(tag, "verificationCode=" + verificationCode);
            Logger.warn(tag, "filePath=" + filePath);
        }
    }

    /**
     * 腾讯AI OCR识别结果弹窗提示
     */
    private void onTencentResult(String filePath, List strings) {
        progressDialog.hideLoading();
        if (verificationCode != null && verificationCode.equals(filePath)) {
            if (strings != null && strings.size() != 0) {
                ArrayList<String> lines = new ArrayList<>();
                // The raw list is cast, so each element must be a TencentOcrResult; only its text
                // is kept, in order.
                for (TencentOcrResult result : (List<TencentOcrResult>) strings) {
                    lines.add(result.getText());
                }
                resultDialog.showResults(lines);
            } else {
                Logger.warn(tag, "strings is null or empty.");
                ToastUtils.show(LeApplication.getInstance(),
                        R.string.ocr_detect_failed,
                        new ToastConfig.ToastConfigBuilder()
                                .setGravity(Gravity.CENTER)
                                .build());
            }
        } else {
            Logger.warn(tag, "verificationCode=" + verificationCode);
            Logger.warn(tag, "filePath=" + filePath);
        }
    }

    private void initDialogs() {
        // Reused across recognize calls on this task.
        if (resultDialog == null) {
            resultDialog = new OcrDialog(context);
        }
        // The dialog is given the Google flag, which picks its analytics names.
        resultDialog.setUseGoogleOcr(useGoogleOcr);
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context, true);
        }
        // The cancel listener is replaced on each call and reads useGoogleOcr when cancel happens,
        // so it stops whichever helper the flag names at that moment.
        progressDialog.showLoading(LoadingDialog.TYPE_OCR, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (useGoogleOcr) {
                    GoogleOcrUtil.resetRunning();
                    if (mode == CAMERA_MODE) {
                        Analytics.getInstance().logEvent("cemera_googleocr_return", new AnalyticsEvent("cemera_googleocr_return", "cancel"));
                    } else {
                        Analytics.getInstance().logEvent("editor_googleocr_return", new AnalyticsEvent("editor_googleocr_return", "cancel"));
                    }
                } else {
                    TencentOcrUtil.cancel();
                    if (mode == CAMERA_MODE) {
                        Analytics.getInstance().logEvent("cemera_ocr_return", new AnalyticsEvent("cemera_ocr_return", "cancel"));
                    } else {
                        Analytics.getInstance().logEvent("editor_ocr_return", new AnalyticsEvent("editor_ocr_return", "cancel"));
                    }
                }
            }
        });
    }

    /**
     * Cancels the Tencent helper and closes both dialogs; GoogleOcrUtil.resetRunning is called
     * only from the loading dialog's cancel listener.
     */
    public void cancel() {
        TencentOcrUtil.cancel();
        // Null checks are needed because cancel can run before recognize has created the dialogs.
        if (progressDialog != null) {
            progressDialog.hideLoading();
        }

        if (resultDialog != null) {
            resultDialog.dismiss();
        }
    }
}

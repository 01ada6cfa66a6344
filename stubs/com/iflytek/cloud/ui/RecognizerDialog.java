package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

import org.json.JSONObject;

/**
 * Stand-in for the iFlytek speech SDK's RecognizerDialog, written from this app's callers: the
 * microphone and the recognizer are replaced by a text field (id android.R.id.edit) and an OK
 * button (id android.R.id.button1). OK closes the dialog and hands the typed text to the listener
 * as one final result, {"ws":[{"cw":[{"w":"..."}]}]} with isLast true. The views are built in code.
 */
public class RecognizerDialog extends Dialog {

    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        setTitle("语音输入");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText editText = new EditText(context);
        editText.setId(android.R.id.edit);
        editText.setHint("请输入要识别的内容");
        layout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button ok = new Button(context);
        ok.setId(android.R.id.button1);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                String json = "{\"ws\":[{\"cw\":[{\"w\":" + JSONObject.quote(editText.getText().toString()) + "}]}]}";
                listener.onResult(new RecognizerResult(json), true);
            }
        });
        layout.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    /** Recognizer settings (language, accent); there is no recognizer to apply them to. */
    public void setParameter(String key, String value) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }
}

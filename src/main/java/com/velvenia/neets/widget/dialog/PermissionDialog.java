/*
 * A dialog with no title and a transparent window that explains the permission request. Its open
 * button only forwards the tap to the listener set by the caller; the dialog does not close
 * itself.
 */
package com.velvenia.neets.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.velvenia.neets.R;

/**
 * 权限说明对话框：说明为何需要存储和电话权限，点“去授权”交给调用者处理。不能取消
 */
public class PermissionDialog extends Dialog {

    public interface PermissionOnclick {
        void dialogClick();
    }

    /**
     * Optional. With no listener set, a tap on the button does nothing.
     */
    private PermissionOnclick clickListener;

    public PermissionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView or the window throws.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission);
        // A transparent window background lets the layout's own shape and corners show instead of
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither the back key nor a tap outside closes the dialog, so the caller's listener has
        // to dismiss it.
        setCancelable(false);
        findViewById(R.id.tv_permission_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so the listener may be set before or after
                // show().
                if (clickListener != null) {
                    clickListener.dialogClick();
                }
            }
        });
    }

    public void setClickListener(PermissionOnclick clickListener) {
        this.clickListener = clickListener;
    }
}

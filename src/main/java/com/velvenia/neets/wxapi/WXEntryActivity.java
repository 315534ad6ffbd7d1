/*
 * Receives the WeChat open SDK callbacks sent to this activity and turns each result into calls on
 * two statically registered listeners. onCreate passes the launching intent to the shared API
 * object, which calls back onReq or onResp. onResp maps the error code to a share message or an
 * auth code, then finishes the activity. Listeners must be set through the static setters before
 * the result arrives, and they remain set afterwards because they are static fields.
 */
package com.velvenia.neets.wxapi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.velvenia.neets.R;
import com.velvenia.neets.constant.ResourceConstants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    /**
     * Static so a caller can register before this activity exists; each setter call replaces the
     * previous listener, and null turns notifications off.
     */
    private static ShareListener shareListener;
    private static GetCodeListener codeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);

        // When the shared API object is null, neither callback runs and nothing calls finish, so
        // the activity stays open.
        if (ResourceConstants.WX_API != null) {
            ResourceConstants.WX_API.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are only announced with a toast; nothing is forwarded to either
        // listener.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Toast.makeText(this, "COMMAND_GETMESSAGE_FROM_WX", Toast.LENGTH_SHORT).show();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                Toast.makeText(this, "COMMAND_SHOWMESSAGE_FROM_WX", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Denied, unsupported and unknown codes are only logged; just ERR_SENT_FAILED, ERR_OK and
        // ERR_USER_CANCEL reach a listener.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.i("WXTest", "onResp ERR_AUTH_DENIED");
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                //非正常
                if (null != shareListener) {
                    shareListener.ShareListener("分享失败");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                Log.i("WXTest", "onResp OK");
                // An auth response goes to both listeners; any other OK response (a share's) goes
                // to the share listener.
                if (baseResp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) baseResp).code;
                    if (null != codeListener) {
                        codeListener.GetListener(code);
                    }
                    Log.i("WXTest", "onResp code = " + code);
                }
                if (null != shareListener) {
                    shareListener.ShareListener("分享成功");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.i("WXTest", "onResp ERR_USER_CANCEL ");
                if (null != shareListener) {
                    shareListener.ShareListener("取消分享");
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            default:
                Log.i("WXTest", "onResp default errCode " + baseResp.errCode);
                break;
        }
        // Runs for every response code, so the activity closes after handling a single result.
        finish();
    }

    public interface ShareListener {
        void ShareListener(String message);
    }

    public interface GetCodeListener {
        void GetListener(String code);
    }

    public static void setShareListener(ShareListener listener) {
        shareListener = listener;
    }

    public static void setCodeListener(GetCodeListener listener) {
        codeListener = listener;
    }

}

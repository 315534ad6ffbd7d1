/*
 * Lets the user enter a title and create a new list on the server through a POST whose JSON body
 * holds only that title. The right header button checks for a non-empty title before sending. On
 * code "0" the screen posts a `CreateDramaEvent`, sets result 1 and finishes. The left header
 * button just finishes.
 */
package com.velvenia.neets.activity.inventory;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.R;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.event.CreateDramaEvent;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CreateNewDramaActivity extends AppCompatActivity {
    private EditText titleEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_drama);
        initView();
    }

    private void initView() {
        findViewById(R.id.public_heder_left).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.public_header_title)).setText("新建剧单");

        findViewById(R.id.public_header_right).setOnClickListener(clickListener);
        titleEdit = (EditText) findViewById(R.id.drama_edit_text);
    }

    /**
     * One listener serves both header buttons and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.public_heder_left:
                    finish();
                    break;
                case R.id.public_header_right:
                    // An empty title shows a toast and sends no request.
                    if (StringUtil.isNotEmpty(titleEdit.getText().toString())) {
                        createDrama();
                    } else {
                        Toast.makeText(CreateNewDramaActivity.this, "编辑不能为空", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    private void createDrama() {
        HttpTask httpTask = new HttpTask(this);
        // Builds the body as a map serialised to JSON. Example: the title "abc" gives
        // {"title":"abc"}.
        Map<String, String> body = new HashMap<>();
        body.put("title", titleEdit.getText().toString());
        httpTask.setBodyStr(JSON.toJSONString(body));
        httpTask.execute("https://video-service.example/api/col-videos/create", "POST", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                // A code of -1 shows the generic interface error. Any other code means a body came
                // back.
                if (result.code != -1) {
                    BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult == null) {
                        return;
                    }
                    // Only code "0" counts. Other codes, or a body that does not parse, leave the
                    // screen open with no message.
                    if (baseResult.getCode().equals("0")) {
                        EventBus.getDefault().post(new CreateDramaEvent(true));
                        // Result code 1 tells a caller that started this screen for a result that
                        // a list was created. The event reaches EventBus subscribers.
                        setResult(1);
                        finish();
                        Toast.makeText(CreateNewDramaActivity.this, baseResult.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(CreateNewDramaActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

/*
 * Hosts the app's four main tabs and sends launch extras on to other screens. initComponent wires
 * each TabMenuView to onClick, creates the four tab fragments and shows the discovery one. It then
 * handles the launch intent and starts the push plugin, a version check and an audit-state
 * request. The audit request stores a boolean under "AuditState" through SPUtils, and sendIntent
 * reads it to choose between the detail screen and the unaudited screen. onNewIntent replaces the
 * intent and reruns sendIntent, so a later launch's extras are handled the same way.
 */
package com.velvenia.neets.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPluginPlatformInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.Discovery.DiscoveryFragment;
import com.velvenia.neets.activity.detail.CategoryFragment;
import com.velvenia.neets.activity.detail.UnauditStateActivity;
import com.velvenia.neets.activity.detail.VideoDetailActivity;
import com.velvenia.neets.activity.detail.VideoPlayActivity;
import com.velvenia.neets.activity.inventory.InventoryFragment;
import com.velvenia.neets.activity.my.MyFragment;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.util.StringUtil;
import com.velvenia.neets.util.VersionUtil;
import com.velvenia.neets.views.TabMenuView;
import com.velvenia.neets.views.upgrade.VersionCheckUtil;

import java.util.List;

/**
 * 主框架
 */
public class MainFrameActivity extends BaseActivity implements View.OnClickListener {

	private TabMenuView discoveryTab;
	private TabMenuView categoryTab;
	private TabMenuView inventoryTab;
	private TabMenuView myTab;

	private Fragment discoveryFragment;
	private Fragment categoryFragment;
	private Fragment inventoryFragment;
	private Fragment myFragment;

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; the initial 0 makes
	 * the first press always show it.
	 */
	private long lastBackPressTime = 0;


	@Override
	protected int getContentView() {
		return R.layout.activity_main_mainframe;
	}

	private Context context;
	@Override
	protected void initComponent() {
		context = this;
		discoveryTab = (TabMenuView) findViewById(R.id.activity_main_discovery);
		discoveryTab.init(R.drawable.main_tab_discovery, getString(R.string.main_tab_discovery));
		discoveryTab.setOnClickListener(this);

		categoryTab = (TabMenuView) findViewById(R.id.activity_main_category);
		categoryTab.init(R.drawable.main_tab_category, getString(R.string.main_tab_category));
		categoryTab.setOnClickListener(this);

		inventoryTab = (TabMenuView) findViewById(R.id.activity_main_inventory);
		inventoryTab.init(R.drawable.main_tab_inventory, getString(R.string.main_tab_inventory));
		inventoryTab.setOnClickListener(this);

		myTab = (TabMenuView) findViewById(R.id.activity_main_my);
		myTab.init(R.drawable.main_tab_my, getString(R.string.main_tab_my));
		myTab.setOnClickListener(this);

		// The fields are null on a new instance, so these checks create each fragment once per
		// activity, and every tab click then reuses the same instances.
		if (discoveryFragment == null) {
			discoveryFragment = new DiscoveryFragment();
		}

		if (categoryFragment == null) {
			categoryFragment = new CategoryFragment();
		}

		if (inventoryFragment == null) {
			inventoryFragment = new InventoryFragment();
		}

		if (myFragment == null) {
			myFragment = new MyFragment();
		}

		setDefaultFragment(discoveryFragment);
		discoveryTab.setSelected();
		// sendIntent runs before auditState below, so a launch with extras reads the AuditState
		// saved by an earlier request, not the result of this run's request.
		sendIntent();

        // onStart, onStop and onActivityResult all call pushPlatform, so it has to be assigned
        // here before those callbacks reach it.
        pushPlatform = new JPluginPlatformInterface(getApplicationContext());
        new VersionCheckUtil(this).checkVersion("https://video-app.example/api/app-version/latest/");
		auditState();
	}

	/**
	 * Reads FLG from the current intent. "1" with a non-empty VideoId opens the detail screen when
	 * the saved AuditState is true and the unaudited screen otherwise, and passes VideoId and
	 * VideoName. "3" with a non-empty URL opens the player. Any other FLG, or an empty id or URL,
	 * starts nothing.
	 */
	public void sendIntent(){
		Intent intent;
		if(getIntent().hasExtra("FLG")){
			String FLG =  getIntent().getStringExtra("FLG");
			String VideoId = getIntent().getStringExtra("VideoId");
			String VideoName = getIntent().getStringExtra("VideoName");
			String URL = getIntent().getStringExtra("URL");
			if (FLG.equals("1")) {
				if(StringUtil.isNotEmpty(VideoId)){
					if(SPUtils.readBoolean(this,"AuditState")){
						intent = new Intent(this, VideoDetailActivity.class);
						intent.putExtra("VideoId",VideoId);
						intent.putExtra("VideoName",VideoName);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}else {
						intent = new Intent(this, UnauditStateActivity.class);
						intent.putExtra("VideoId",VideoId);
						intent.putExtra("VideoName",VideoName);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}
			} else if (FLG.equals("3")) {
				if(StringUtil.isNotEmpty(URL)){
					intent = new Intent(this, VideoPlayActivity.class);
					intent.putExtra("URL",URL);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}


	}

	@Override
	protected int getTintColor() {
		return Color.parseColor("#ffffff");
	}

	@Override
	protected int getFragmentView() {
		return R.id.activity_main_container;
	}

	@Override
	public void onClick(View v) {
		// Each case shows one fragment, marks its tab selected and clears the other three, so one
		// tab stays highlighted; clicks on any other view fall to default and do nothing.
		switch (v.getId()) {
			case R.id.activity_main_discovery:
				changeFragment(discoveryFragment, false);
				discoveryTab.setSelected();
				categoryTab.clearSelected();
				inventoryTab.clearSelected();
				myTab.clearSelected();
				break;

			case R.id.activity_main_category:
				changeFragment(categoryFragment, false);
				categoryTab.setSelected();
				discoveryTab.clearSelected();
				inventoryTab.clearSelected();
				myTab.clearSelected();
				break;

			case R.id.activity_main_inventory:
				changeFragment(inventoryFragment, false);
				inventoryTab.setSelected();
				categoryTab.clearSelected();
				discoveryTab.clearSelected();
				myTab.clearSelected();
				break;

			case R.id.activity_main_my:
				changeFragment(myFragment, false);

				myTab.setSelected();
				inventoryTab.clearSelected();
				categoryTab.clearSelected();
				discoveryTab.clearSelected();
				break;

			default:
				break;
		}
	}

	/**
	 * Static, so every instance shares it and other code can read it without a reference to the
	 * activity; it is true between onResume and onPause.
	 */
	public static boolean isForeground = false;

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		pushPlatform.onStop(this);

	}


	@Override
	public void onStart() {
		super.onStart();
		pushPlatform.onStart(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only results with request code 10001 are forwarded to the push plugin; all other results
		// stop at the base class.
		if (requestCode == 10001){
			pushPlatform.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	private JPluginPlatformInterface pushPlatform;

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come before sendIntent, because sendIntent reads extras through getIntent
		// and would otherwise see the intent that first started the activity.
		setIntent(intent);
		sendIntent();
	}


	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Uses the class's simple name as the fragment tag. The first call for a class creates it with
	 * newInstance, which needs an accessible no-arg constructor, attaches data as arguments and
	 * adds it to the container. Later calls only show the existing instance and ignore data. All
	 * fragments are hidden first, in a separate transaction that is already committed. If
	 * instantiation throws, the stack trace is printed and no fragment is shown.
	 */
	public void switchFragment(Class<? extends Fragment> cls, Bundle data) {
		FragmentManager fm = getSupportFragmentManager();
		String fragmentName = cls.getSimpleName();

		Fragment newFragment = fm.findFragmentByTag(fragmentName);
		hideAllFragments(fm);

		if (newFragment == null) {
			try {
				newFragment = cls.newInstance();
				if (data != null) {
					newFragment.setArguments(data);
				}

				FragmentTransaction ft = fm.beginTransaction();
				ft.add(getFragmentView(), newFragment, fragmentName);
				ft.commit();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} else {
			FragmentTransaction ft = fm.beginTransaction();
			ft.show(newFragment);
			ft.commit();
		}
	}

	private void hideAllFragments(FragmentManager fm) {
		List<Fragment> fragments = fm.getFragments();
		// getFragments can give null or an empty list when nothing has been added, and then no
		// transaction is begun.
		if (fragments == null || fragments.isEmpty()) {
			return;
		}

		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment fragment : fragments) {
			ft.hide(fragment);
		}
		ft.commit();
	}

	/**
	 * Repeats the category case of onClick, but is public so other code can select the category
	 * tab without a click.
	 */
	public void switchToCategory(){
		changeFragment(categoryFragment, false);
		categoryTab.setSelected();
		discoveryTab.clearSelected();
		inventoryTab.clearSelected();
		myTab.clearSelected();

	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two back presses within 2000 ms finish the activity. A press at time T shows the toast
		// and stores T. A press at T+1500 finds 1500 not above 2000 and finishes, while a press at
		// T+2500 shows the toast again. Returning true consumes the back key, so the base handling
		// never runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	//审核状态
	public void auditState() {
		// Sends the channel meta-data value as channelCode, with platform "0" and the simple
		// version name.
		String channel = getAppMetaData(this, "UMENG_CHANNEL");
		HttpTask httpTask = new HttpTask(this);
		httpTask.addParam("platform", "0");
		httpTask.addParam("channelCode", channel);
		httpTask.addParam("versionNo", VersionUtil.getVersionNameSimple());
		httpTask.execute("https://video-app.example/api/sys-app-audits/audit-state", "GET", new HttpTaskCallBack() {
			@Override
			public void callBack(HttpResult result) {
				// Code -1 only shows the interface error toast and leaves the stored flag as it
				// was. Otherwise, when the body parses, AuditState becomes true only if data is
				// exactly the string "false", and false for any other value, null included. A null
				// parse result changes nothing.
				switch (result.code) {
					case -1:
						Toast.makeText(MainFrameActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
						break;
					default:
						BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
						});
						if (baseResult != null) {
							String isAudit = baseResult.getData();
							if ("false".equals(isAudit)) {
								SPUtils.saveBoolean(MainFrameActivity.this, "AuditState", true);
							}else SPUtils.saveBoolean(MainFrameActivity.this, "AuditState", false);
						}
						break;
				}
			}
		});
	}
	/**
	 * 获取application中指定的meta-data
	 *
	 * @return 如果没有获取成功(没有对应值 , 或者异常)，则返回值为空
	 */
	public static String getAppMetaData(Context ctx, String key) {
		// Returns null for a null context or an empty key, and when the package is not found (the
		// exception is printed). It also returns null when the application has no meta-data bundle
		// or the key is absent, and Bundle.getString gives null when the stored value is not a
		// string.
		if (ctx == null || StringUtil.isEmpty(key)) {
			return null;
		}
		String resultData = null;
		try {
			PackageManager packageManager = ctx.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager
						.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					if (applicationInfo.metaData != null) {
						resultData = applicationInfo.metaData.getString(key);
					}
				}

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return resultData;
	}

}

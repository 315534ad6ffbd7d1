/*
 * Lists the episodes of one series and plays the tapped one. newInstance packs five strings into
 * arguments, and onCreate reads them back as mode, series JSON, series id, photos and source id.
 * onCreateView binds seriesList to the adapter and calls loadSeries, which either parses the given
 * JSON or requests one page from the server. Both paths replace the contents of seriesList and
 * refresh the adapter and the list height. A tap records a three-level footprint for the item and
 * then opens VideoPlayActivity with the item's URL.
 */
package com.velvenia.neets.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.my.MarkFootPrintMethod;
import com.velvenia.neets.adapter.AllSeriesChildListAdapter;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.SeriesListBean;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.model.result.SeriesBean;
import com.velvenia.neets.util.ListViewUtls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部系列列表，使用此方法创建实例
 * Use the {@link AllSeriesChildFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AllSeriesChildFragment extends Fragment {

	private String mode;

	// 默认显示的数据量
	private int pageSize = 10;
	private int page;
	private String seriesListJson;
	private String seriesId;
	private String photos;
	private ListView listView;
	private AllSeriesChildListAdapter adapter;
	/**
	 * Owned by this fragment and shared with the adapter. Loads clear and refill it in place
	 * rather than reassigning it, so the adapter keeps seeing the same list.
	 */
	private ArrayList<SeriesListBean> seriesList = new ArrayList<>();

	private String sourceId;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment AllSeriesChildFragment.
	 */
	public static AllSeriesChildFragment newInstance(String param1, String param2, String param3, String param4, String param5) {
		AllSeriesChildFragment fragment = new AllSeriesChildFragment();
		Bundle args = new Bundle();
		// Keys param1 to param5 map in order to mode, seriesListJson, seriesId, photos and
		// sourceId in onCreate.
		args.putString("param1", param1);
		args.putString("param2", param2);
		args.putString("param3", param3);
		args.putString("param4", param4);
		args.putString("param5", param5);
		fragment.setArguments(args);
		return fragment;
	}

	public AllSeriesChildFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mode = getArguments().getString("param1");
			seriesListJson = getArguments().getString("param2");
			seriesId = getArguments().getString("param3");
			photos = getArguments().getString("param4");
			sourceId = getArguments().getString("param5");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_all_series_child, container, false);
		listView = (ListView) view.findViewById(R.id.all_series_child_list);
		adapter = new AllSeriesChildListAdapter(getActivity(), seriesList);
		listView.setAdapter(adapter);
		// Runs while seriesList may still be empty, and runs again after every load that adds
		// rows, so the list's height follows the new row count.
		ListViewUtls.setListViewHeight(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes seriesList directly, which matches the adapter's rows because
				// both use the same list.
				SeriesListBean bean = seriesList.get(position);
				// 记录足迹
				recordFootPrint(bean);
				// 播放
				Intent intent = new Intent();
				intent.setClass(getActivity(), VideoPlayActivity.class);
				intent.putExtra("URL", bean.getUrl());
				startActivity(intent);
			}
		});
		loadSeries();
		return view;
	}

	// 记录足迹，长度为3
	private void recordFootPrint(SeriesListBean bean) {
		// Entries go from broad to narrow: urlFlag "0" is the video with its id in extra, "1" is
		// the series under sourceId with the item id in extra, and "2" is the episode, titled with
		// getNum. The array is filled only after all objects are built, so if any put throws, the
		// exception is printed and an empty array is passed to getjson.
		JSONArray array = new JSONArray();
		try {
			JSONObject play = new JSONObject();
			play.put("videoId", bean.getVideoId());
			play.put("id", bean.getVideoId());
			play.put("photos", photos);
			JSONObject json1 = new JSONObject();
			json1.put("title", bean.getVideoName());
			json1.put("subTitle", "合集");
			json1.put("url", bean.getUrl());
			json1.put("id", bean.getVideoId());
			json1.put("urlFlag", "0");
			json1.put("extra", play.toString());
			JSONObject head2 = new JSONObject();
			head2.put("videoId", bean.getVideoId());
			head2.put("id", bean.getId());
			head2.put("photos", photos);
			JSONObject json2 = new JSONObject();
			json2.put("title", bean.getVideoName());
			json2.put("subTitle", bean.getVideoSeriesName());
			json2.put("url", bean.getUrl());
			json2.put("id", sourceId);
			json2.put("urlFlag", "1");
			json2.put("extra", head2.toString());
			JSONObject json3 = new JSONObject();
			json3.put("title","第" + bean.getNum() + "集");
			json3.put("url", bean.getUrl());
			json3.put("urlFlag", "2");
			array.put(json1);
			array.put(json2);
			array.put(json3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String listHistory = MarkFootPrintMethod.getjson("0", "2", bean.getVideoSource(), array);
		MarkFootPrintMethod.markFootPrint(getActivity(), listHistory);
	}

	private void loadSeries() {
		// mode "0" requests page 1 with direction 1, and "1" parses the JSON from the arguments
		// without a request. Any other value is parsed as a decimal page number: "4" requests page
		// 4 with no direction.
		if (mode.equals("0")) {// 初始显示
			page = 1;
			requestSeries(1);

		} else if (mode.equals("1")) {// 解析已经得到的合集
			SeriesBean series = JSON.parseObject(seriesListJson, new TypeReference<SeriesBean>() {
			});
			List<SeriesListBean> seriesListBeen = series.getList();
			if (seriesListBeen != null && seriesListBeen.size() > 0) {
				seriesList.clear();
				seriesList.addAll(seriesListBeen);
				adapter.notifyDataSetChanged();
				ListViewUtls.setListViewHeight(listView);
			}

		} else {// 请求获取数据
			page = Integer.valueOf(mode);
			requestSeries(0);
		}
	}


	/**
	 * The request path ends in seriesId/page/pageSize, so page 2 at the default size ends in
	 * <seriesId>/2/10. direction is added as a parameter only when it is 1.
	 */
	private void requestSeries(int direction) {
		HttpTask httpTask = new HttpTask(getActivity());
		if (direction == 1) {// 第一次加载
			httpTask.addParam("direction", 1);
		}
		httpTask.execute("https://video-app.example/api/videoSource/vsCol/" + seriesId + "/" + page + "/" + pageSize, "GET", new HttpTaskCallBack() {
			@Override
			public void callBack(HttpResult result) {
				// The callback can arrive after the fragment is detached, when getActivity is null
				// and getString would throw, so results for a removed fragment are dropped.
				if (!isAdded()) {
					return;
				}
				switch (result.code) {
					case -1:
						break;
					default:
						BaseResult<String> baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
						});
						if (baseResult != null) {
							// Server code "0" with non-empty data replaces the list only when the
							// parsed page has at least one item, so an empty page keeps the rows
							// already shown. Empty data shows the server message, any other code
							// shows the generic error toast, and -1 or a null parse result shows
							// nothing.
							if (baseResult.getCode().equals("0")) {
								String data = baseResult.getData();
								if (!TextUtils.isEmpty(data)) {
									SeriesBean series = JSON.parseObject(data, new TypeReference<SeriesBean>() {
									});
									List<SeriesListBean> seriesListBeen = series.getList();
									if (seriesListBeen != null && seriesListBeen.size() > 0) {
										seriesList.clear();
										seriesList.addAll(seriesListBeen);
										adapter.notifyDataSetChanged();
										ListViewUtls.setListViewHeight(listView);
									}
								} else {
									Toast.makeText(getActivity(), baseResult.getMessage(), Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(getActivity(), getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
							}
						}
						break;
				}
			}
		});
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}

/*
 * Shows two sections in a three-column grid: a hot list loaded once and a recommended list loaded
 * page by page as the user scrolls to the bottom. Both loaders parse the same JSON envelope and
 * append a titled RecommendDramBean to sections, and updateData rebuilds the tree adapter from
 * sections. The whole grid is drawn only once exactly two sections exist, so nothing appears until
 * both first responses have arrived, in either order. Later recommend pages are appended to the
 * existing recommended section, and the grid is rebuilt after each page.
 */
package com.velvenia.neets.activity.inventory;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.R;
import com.velvenia.neets.adapter.TreeRecyclerAdapter;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.RecommendDramBean;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HotListBean;
import com.velvenia.neets.model.result.HotListResut;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.util.AppContextUtils;
import com.velvenia.neets.views.recyclerview.ItemHelperFactory;
import com.velvenia.neets.views.recyclerview.TreeItem;
import com.velvenia.neets.views.recyclerview.TreeRecyclerType;

import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link NewRecommendVideoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NewRecommendVideoFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments bundle in onCreate.
     */
    private String firstParam;
    private String secondParam;
    private RecyclerView recyclerView;

    private TreeRecyclerAdapter adapter;

    /**
     * pageNo is shared by both loaders but only advanced by scrolling. loadHotList runs only from
     * onCreateView, which starts again at page 1, so it always requests page 1.
     */
    private int pageNo = 1;
    /**
     * Page size sent with both the hot request and the recommend requests.
     */
    private int pageSize = 10;
    /** True while a recommend page request is on its way; scrolling asks for no further page then. */
    private boolean loading;

    /**
     * Sections in the order their responses arrived. updateData renders them only when there are
     * exactly two.
     */
    private ArrayList<RecommendDramBean> sections = new ArrayList<>();

    /**
     * Size of the hot list last received.
     */
    private int hotCount = 0;
    /**
     * Running total of recommend rows over all pages. For example, pages of 10, 10 and 4 rows give
     * 24.
     */
    private int recommendCount = 0;

    public NewRecommendVideoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param firstParam  Parameter 1.
     * @param secondParam Parameter 2.
     * @return A new instance of fragment NewRecommendVideoFragment.
     */
    public static NewRecommendVideoFragment newInstance(String firstParam, String secondParam) {
        // The arguments bundle carries the two values across recreation of the fragment.
        NewRecommendVideoFragment fragment = new NewRecommendVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, firstParam);
        args.putString(ARG_PARAM2, secondParam);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_recommend_video, container, false);
        recyclerView = view.findViewById(R.id.new_recommend_lrecycler);
        // Resetting sections and pageNo before loading matters when the view is created again on
        // the same instance. Without it a second pair of sections would be added, the count would
        // pass two, and updateData would never draw.
        sections.clear();
        pageNo = 1;
        initViews();
        loadHotList();
        loadRecommendList();
        AppContextUtils.getinstance().initContext(getActivity());

        return view;
    }

    private void initViews() {
        // Vertical grid with three columns. spanIndex in the decoration below therefore runs from
        // 0 to 2.
        recyclerView.setLayoutManager(new GridLayoutManager(
                getActivity(), 3, LinearLayoutManager.VERTICAL, false
        ));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds 18 raw pixels (not dp) of inset at the outer edges. A single-span item in column 0
        // gets a left inset and one in column 2 gets a right inset. Middle items, and items
        // spanning more than one column, get none.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
                    GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) (view.getLayoutParams());
                    int spanIndex = layoutParams.getSpanIndex();
                    int spanSize = layoutParams.getSpanSize();
                    if (spanIndex == 0 && spanSize == 1) {
                        outRect.left = 18;
                    } else if ((spanIndex == 2) && (spanSize == 1)) {
                        outRect.right = 18;
                    }
                }
            }
        });
        adapter = new TreeRecyclerAdapter();
        adapter.setContext(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 滑动到底部时加载下一页
                boolean isSlideToBottom = isSlideToBottom(recyclerView);
                if (isSlideToBottom && !loading) {
                    pageNo = pageNo + 1;
                    loadRecommendList();
                }
            }
        });

    }

    /**
     * Requests the hot list with the current page parameters. A non-empty list becomes a new
     * section titled "热门HOT". An empty list adds no section, and updateData then stays below two
     * sections.
     */
    private void loadHotList() {
        HttpTask mTask = new HttpTask(getActivity());
        mTask.addParam("pageNo", pageNo);
        mTask.addParam("pageSize", pageSize);
        mTask.execute("https://api.video-app.example/api/col-videos-recommend/list-qualities", "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                // A response that arrives after the fragment has left its activity is dropped.
                if (getActivity() == null) return;
                if (result.code != -1) {
                    BaseResult baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult != null) {
                        if (baseResult.getCode().equals("0")) {
                            // data holds a second JSON document, which is parsed into
                            // HotListResut.
                            String data = (String) baseResult.getData();

                            if (!TextUtils.isEmpty(data)) {
                                HotListResut listResut = JSON.parseObject(data, new TypeReference<HotListResut>() {
                                });
                                List<HotListBean> list = listResut.getList();
                                if (list != null && list.size() > 0) {
                                    hotCount = list.size();
                                    RecommendDramBean drambean = new RecommendDramBean();
                                    drambean.setTitle("热门HOT");
                                    drambean.setList(list);
                                    sections.add(drambean);

                                    updateData();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * loading is set before the request goes out and cleared first in the callback. It is cleared
     * before the activity check, so a late response still lets scrolling load again.
     */
    private void loadRecommendList() {
        HttpTask mTask = new HttpTask(getActivity());
        mTask.addParam("pageNo", pageNo);
        mTask.addParam("pageSize", pageSize);
        loading = true;

        mTask.execute("https://api.video-app.example/api/col-videos-recommend/list", "GET", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                loading = false;
                if (getActivity() == null) return;
                if (result.code != -1) {
                    BaseResult baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult != null) {
                        if (baseResult.getCode().equals("0")) {
                            String data = (String) baseResult.getData();

                            if (!TextUtils.isEmpty(data)) {
                                HotListResut listResut = JSON.parseObject(data, new TypeReference<HotListResut>() {
                                });
                                List<HotListBean> list = listResut.getList();
                                if (list != null && list.size() > 0) {
                                    recommendCount = recommendCount + list.size();
                                    boolean found = false;
                                    // Every section is checked. The matching one has the new page
                                    // appended to its own list in place, and set stores that same
                                    // object back.
                                    for (int i=0; i<sections.size(); i++) {
                                        RecommendDramBean dramBean = sections.get(i);
                                        if (dramBean.getTitle().equals("大家都在看")) {
                                            dramBean.getList().addAll(list);
                                            sections.set(i, dramBean);
                                            found = true;
                                        }
                                    }

                                    // The first recommend page creates the 大家都在看 section. Once it
                                    // exists, this branch is skipped.
                                    if (!found) {
                                        RecommendDramBean drambean = new RecommendDramBean();
                                        drambean.setTitle("大家都在看");
                                        drambean.setList(list);
                                        sections.add(drambean);
                                    }

                                    updateData();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), baseResult.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Rebuilds every tree item from sections with DramaTitleItem as the item class, in SHOW_ALL
     * mode, followed by a full refresh. For example, the first response alone leaves one section
     * and nothing is drawn. The second makes two and draws both. Each later page keeps the count
     * at two and redraws the whole grid.
     */
    public void updateData() {
        if (null != sections && sections.size() == 2) {
            List<TreeItem> treeItemList = ItemHelperFactory.createContextTreeItemList(
                    getActivity(), sections, DramaTitleItem.class, null);
            adapter.setType(TreeRecyclerType.SHOW_ALL);
            adapter.setDatas(treeItemList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True when the visible height plus the scrolled distance reaches the total content height.
     * For example, 1000 + 1500 >= 2500 is the bottom. Content shorter than the view counts as
     * bottom right away, and a null view returns false.
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }
}

/*
 * Shows the forum's board list, with an ad pager managed by BoardSubAdapter, inside a
 * pull-to-refresh list. When offline it loads from a cached JSON string, and when online it loads
 * from the network. Results are appended into bbsBoards and topPlazaList, which the adapter holds
 * by reference, and each update ends with a notify call. A reload starts from a swipe or from a
 * BoardEvent on EventBus; the fragment registers in onCreate and unregisters in onDestroy. Between
 * onStart and onStop, a single-thread scheduler advances currentItem every two seconds and posts
 * to a main-thread handler, which moves the pager that the adapter reported through its
 * AutoChangeAd callback.
 */
package com.galvedex.forum.dh_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.dh_adapter.BoardSubAdapter;
import com.galvedex.forum.dh_ui.MoreBoardActivity;
import com.galvedex.forum.dh_ui.ThreadListActivity;
import com.galvedex.forum.eventbus.BoardEvent;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.util.CacheHelper;
import com.galvedex.forum.util.DesityUtils;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.board.BoardVariables;
import com.galvedex.forum.vo.board.SubBoard;
import com.galvedex.forum.vo.plaza.Plaza;
import com.galvedex.forum.widget.AutoRefreshView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class BoardFragment extends Fragment {

    /**
     * Set only on the first onCreateView, when the layout is first inflated.
     */
    private Activity ctx;

    private View layout;
    private TextView footer;

    Context mContext;
    ListView mainListView;
    /**
     * The adapter holds this same instance, so the list is cleared and refilled in place and never
     * reassigned.
     */
    ArrayList<SubBoard> bbsBoards = new ArrayList<SubBoard>();
    /**
     * Stays "0" when logged out; it is both the request parameter and the cache key.
     */
    String myUid = "0";

    private ScheduledExecutorService scheduledExecutorService;
    private ArrayList<Plaza> topPlazaList = new ArrayList<Plaza>();

    BoardSubAdapter sAdapter;
    CDFanerVO<BoardVariables> boardInfo;

    /**
     * Written by the adapter's AutoChangeAd callback; while it is zero the rotation task does
     * nothing.
     */
    private int pageTotal;
    /**
     * Written on the scheduler thread and read on the main thread by the handler.
     */
    private int currentItem;
    private ViewPager myViewPager;
    private AutoRefreshView swipeLayout;

    /**
     * Set to true by the first swipe and not reset anywhere here, so from then on every successful
     * load replaces the boards instead of appending.
     */
    private boolean refresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Clears the boards before requesting, so this path doesn't depend on the refresh flag; the
     * list stays empty until the response arrives.
     */
    public void onEventMainThread(BoardEvent event) {
        bbsBoards.clear();
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and reused across view recreation; it is detached from its old
        // parent first, because adding a View that still has a parent throws
        // IllegalStateException.
        if (layout == null) {
            ctx = this.getActivity();
            layout = ctx.getLayoutInflater().inflate(R.layout.fragment_board, null);
            initView(layout);
        } else {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        }
        return layout;
    }

    private void initView(View view) {
        mContext = getActivity();
        // initData runs before sAdapter is created, so only the network path, whose callback
        // arrives later, can reach the adapter.
        initData();
        mainListView = (ListView) view.findViewById(R.id.main_listView);
        sAdapter = new BoardSubAdapter(mContext);
        // The adapter gets the fragment's own list objects, which is why later in-place changes
        // plus notify are enough to redraw.
        sAdapter.setAdList(topPlazaList);
        sAdapter.setBoardList(bbsBoards);
        mainListView.setAdapter(sAdapter);
        footer = new TextView(mContext);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DesityUtils.dip2px(mContext, 50)));
        footer.setGravity(Gravity.CENTER);
        footer.setText("查看更多版块");
        footer.setTextColor(Color.parseColor("#999999"));
        footer.setTextSize(18);
        // The footer is attached one second later through a Handler on this thread's looper, not
        // immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mainListView.addFooterView(footer);
            }
        }, 1000);
        swipeLayout = (AutoRefreshView) view.findViewById(R.id.swipe_container);
        // 设置下拉进度的主题颜色
        swipeLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is excluded and position - 1 is checked against the adapter count,
                // which treats the first list row as a header.
                if (position >= 1 && position - 1 < sAdapter.getCount()) {
                    Intent intent = new Intent(getActivity(), ThreadListActivity.class);
                    intent.putExtra("board_name", sAdapter.getItem(position).getName());
                    intent.putExtra("fid", sAdapter.getItem(position).getFid());
                    startActivity(intent);
                }
            }
        });
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MoreBoardActivity.class);
                startActivity(intent);
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting the flag makes the success callback clear the old boards before
                // appending the new ones.
                refresh = true;
                refresh();
            }
        });
        // Records the ad page count and pager so that ViewPagerTask can rotate them.
        sAdapter.setAutoChangeAd(new BoardSubAdapter.AutoChangeAd() {

            @Override
            public void adAutoChange(int pageCount, ViewPager viewpager) {
                pageTotal = pageCount;
                myViewPager = viewpager;
            }
        });
    }

    private void refresh() {
        // Always goes to the network with a loading message; the result arrives in
        // HttpRequestCallBack.
        HttpRequest.getBoardList(mContext, "社区板块获取中...", myUid, new HttpRequestCallBack(getActivity()));
    }

    private void initData() {
        // Logged-in users get their member uid, so both the cache lookup and the request are per
        // user.
        if (CDFanerApplication.isLogin()) {
            myUid = ((CDFanerApplication) getActivity().getApplication())
                    .getLoginInfo().getVariables().getMemberUid();
        }
        // Without a network it falls back to the cached JSON; any exception during parsing leaves
        // both lists empty without reporting an error.
        if (!Utils.checkNet(getActivity())) {//看是否有缓存
            CacheHelper.init(getActivity());
            String result = CacheHelper.getInstance().getBoardList(myUid);
            CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
            try {
                JSONObject jsonObj = new JSONObject(result);
                CDFanerVO board = BoardVariables.convert(getActivity(), jsonObj, cdfaner);
                boardInfo = board;
                bbsBoards.addAll(boardInfo.getVariables().getBbsBoard());
                topPlazaList.addAll(boardInfo.getVariables().getTopAdList());
                if (sAdapter.pagerAdapter != null) sAdapter.pagerAdapter.notifyDataSetChanged();
                sAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                // 缓存缺失或无法解析时忽略
            }
        } else {

            // The online path passes an empty loading message; the data arrives later in
            // HttpRequestCallBack.
            HttpRequest.getBoardList(mContext, "", myUid, new HttpRequestCallBack(getActivity()));

        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new executor is made on every start because the one shut down in onStop can't be
        // reused; the first tick comes after one second, then one every two seconds.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1, 2, TimeUnit
                .SECONDS);
    }

    @Override
    public void onStop() {
        // Shutdown stops further ticks, so the pager doesn't rotate while the fragment is stopped.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    private class HttpRequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {

        public HttpRequestCallBack(Context context) {
            super(context);
        }


        @Override
        public void onSuccess(CDFanerVO cdfaner) {
            // The spinner is stopped first, whether or not the response carries data.
            swipeLayout.setRefreshing(false);
            if (refresh) {
                bbsBoards.clear();
            }
            boardInfo = cdfaner;
            // Ads are always cleared and replaced, while boards are cleared only when the refresh
            // flag is set, otherwise the new boards are appended.
            if (boardInfo != null && boardInfo.getVariables() != null) {
                bbsBoards.addAll(boardInfo.getVariables().getBbsBoard());
                topPlazaList.clear();
                topPlazaList.addAll(boardInfo.getVariables().getTopAdList());
                // The adapter receives the formhash from each successful response.
                sAdapter.setFormhash(boardInfo.getVariables().getFormhash());
                // The ad pager adapter exists only after BoardSubAdapter has created it, so it is
                // null-checked before notifying.
                if (sAdapter.pagerAdapter != null) sAdapter.pagerAdapter.notifyDataSetChanged();
                sAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(String error) {
            // On failure the base class handles the error first, then the spinner is stopped so
            // the list can be pulled again.
            super.onFailure(error);
            swipeLayout.setRefreshing(false);
        }

    }

    /**
     * 广告页轮播切换任务
     */
    private class ViewPagerTask implements Runnable {

        @Override
        public void run() {
            // 广告页数未知时跳过，避免除零异常终止定时任务
            if (pageTotal <= 0) {
                return;
            }
            // Wraps around the pages; for example, with pageTotal 3 and currentItem 2, the next
            // value is (2 + 1) % 3 = 0.
            currentItem = (currentItem + 1) % pageTotal;
            // The pager is changed on the handler's thread, not on this scheduler thread.
            handler.obtainMessage().sendToTarget();
        }

    }

    /**
     * 接收子线程传递过来的数据
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This handler is built in a field initializer with the no-argument constructor, so it
            // runs on the looper of the thread that created the fragment.
            myViewPager.setCurrentItem(currentItem);
        }
    };

}

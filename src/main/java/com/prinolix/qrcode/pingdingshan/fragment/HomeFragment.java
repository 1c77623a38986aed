/*
 * Builds the home screen: a grid of service tiles, a top banner area, and a news list with
 * pull-to-refresh. onViewCreated stores the root view, the context and the host ParentActivity,
 * then binds the views and sends every tile click to onClick. On each onResume it sets the
 * status-bar padding, makes new pager and news adapters, sets the refresh listener and reloads
 * data. The data comes from TopNewsLoader and NewsListLoader, which call back into showTopNews and
 * showNewsList. Most tiles open their screen only for a logged-in user and open the login screen
 * otherwise.
 */
package com.prinolix.qrcode.pingdingshan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;
import com.valteren.whpe.qrcode.bean.ack.QueryNewsListAckBody;
import com.valteren.whpe.qrcode.bean.ack.QueryNewsListItem;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;
import com.prinolix.qrcode.pingdingshan.activity.ActivityAnnualreviewSelectType;
import com.prinolix.qrcode.pingdingshan.activity.ActivityCareful;
import com.prinolix.qrcode.pingdingshan.activity.ActivityCloudRechargeCard;
import com.prinolix.qrcode.pingdingshan.activity.ActivityIdentifyShow;
import com.prinolix.qrcode.pingdingshan.activity.ActivityLogin;
import com.prinolix.qrcode.pingdingshan.activity.ActivityMypurse;
import com.prinolix.qrcode.pingdingshan.activity.ActivityNowTitleWeb;
import com.prinolix.qrcode.pingdingshan.activity.ActivitySeniorCardRefund;
import com.prinolix.qrcode.pingdingshan.activity.faceriding.ActivityChooseCard;
import com.prinolix.qrcode.pingdingshan.request.NewsListLoader;
import com.prinolix.qrcode.pingdingshan.request.TopNewsLoader;
import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;
import com.prinolix.qrcode.pingdingshan.toolbean.TrueNewsBean;
import com.prinolix.qrcode.pingdingshan.view.adapter.HomeTopPagerAdapter;
import com.prinolix.qrcode.pingdingshan.view.adapter.TrueNewsRlAdapter;
import com.prinolix.qrcode.pingdingshan.view.adapter.holder.TrueNewsRlHolder;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements NewsListLoader.NewsListCallback, TopNewsLoader.TopNewsCallback, View.OnClickListener {
    public HomeFragment() {

    }

    private View rootView;
    private Context context;
    /**
     * The host is cast to ParentActivity, so this fragment can only be placed in a ParentActivity;
     * any other host throws ClassCastException in onViewCreated.
     */
    private ParentActivity activity;

    private ImageView rechargeTab, moreTab, useHelpTab, seniorRefundTab, cloudRechargeTab, carefulTab,
            identifyTab, cardReviewTab,faceServiceTab;
    private LinearLayout contentLayout;

    private RecyclerView newsRecycler;
    private TrueNewsRlAdapter newsAdapter;


    private ImageView topCardImage;
    private ViewPager topPager;
    private ImageView topImage;
    private HomeTopPagerAdapter topPagerAdapter;
    private SwipeRefreshLayout refreshLayout;
    private ViewPagerIndicator pagerIndicator;
    private RelativeLayout newsTitleLayout;

    /**
     * The list that backs the news adapter, and the one the item-click handler indexes into, so
     * the two must stay the same size and order; showNewsList refills it in place.
     */
    private ArrayList<TrueNewsBean> newsList = new ArrayList<>();

    private String[] articleUrls = {"http://static.news.example/jhx/article/20161117/niduima/niduima.html", "http://static.news.example/jhx/article/20161117/tuhao/tuhao.html", "http://static.news.example/jhx/recommend/wazi/wazi.html"};

    /**
     * Needs rootView to be set, which onViewCreated does first.
     */
    private void bindViews() {
        rechargeTab = (ImageView) rootView.findViewById(R.id.iv_tabrecharge);
        moreTab = (ImageView) rootView.findViewById(R.id.iv_tabmore);
        useHelpTab = (ImageView) rootView.findViewById(R.id.iv_tabusehelp);
        seniorRefundTab = (ImageView) rootView.findViewById(R.id.iv_tab_seniorcardrefund);
        cloudRechargeTab = (ImageView) rootView.findViewById(R.id.iv_tabcloudrechargecard);
        carefulTab = (ImageView) rootView.findViewById(R.id.iv_tabcareful);
        identifyTab = (ImageView) rootView.findViewById(R.id.iv_tabidentify);
        cardReviewTab = (ImageView) rootView.findViewById(R.id.iv_tabcardreview);
        faceServiceTab = (ImageView) rootView.findViewById(R.id.iv_faceservice);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.frg_ll_content);
        newsRecycler = (RecyclerView) rootView.findViewById(R.id.rl_news);
        topCardImage = (ImageView) rootView.findViewById(R.id.iv_topcard);
        topPager = (ViewPager) rootView.findViewById(R.id.vp_top);
        topImage = (ImageView) rootView.findViewById(R.id.ivTop);
        newsTitleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_newstitle);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh);

        pagerIndicator = (ViewPagerIndicator) rootView.findViewById(R.id.indicator_line);
    }

    private void initNewsList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        newsRecycler.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With nested scrolling off, the RecyclerView does not send nested scroll events to a
        // parent.
        newsRecycler.setNestedScrollingEnabled(false);
        newsAdapter = new TrueNewsRlAdapter(activity);
        // Stable ids must be set before setAdapter, because RecyclerView rejects this change once
        // the adapter has observers.
        newsAdapter.setHasStableIds(true);
        newsAdapter.setNewsList(newsList);
        newsRecycler.setAdapter(newsAdapter);
        newsAdapter.setItemClickListener(new TrueNewsRlHolder.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // The item's content id is passed as the "weburl" extra for the web screen, and
                // the position indexes newsList directly.
                bundle.putString("weburl", newsList.get(position).getContentid());
                bundle.putString("webtitle", "新闻");
                activity.transAty(ActivityNowTitleWeb.class, bundle);
            }
        });
    }

    private void initRefresh() {
        refreshLayout.setFocusable(true);
        refreshLayout.setFocusableInTouchMode(true);
        refreshLayout.requestFocus();
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once rather than when loading ends, because neither
                // loader callback stops it.
                refreshLayout.setRefreshing(false);
                refreshData();
            }
        });

    }

    /**
     * Pads the content below the status bar, using the platform's own status_bar_height dimension.
     */
    private void applyStatusBarPadding(){
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the dimension was not found, and the top padding stays 0.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // For example, a 24dp status bar at density 3 gives 72 px of top padding; the bottom
        // padding is always 30 px.
        contentLayout.setPadding(0, statusBarHeight, 0, 30);
    }

    /**
     * Called on every resume, so each resume puts a new, empty adapter on the pager until
     * showTopNews fills it.
     */
    private void initTopPager() {
        topPagerAdapter = new HomeTopPagerAdapter(activity);
        topPager.setAdapter(topPagerAdapter);
    }


    private void initClickListeners() {
        View.OnClickListener notOpenListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(context,getString(R.string.app_function_notopen));
            }
        };
        // All nine tiles share this fragment's onClick, which tells them apart by view id.
        rechargeTab.setOnClickListener(this);
        moreTab.setOnClickListener(this);
        useHelpTab.setOnClickListener(this);
        seniorRefundTab.setOnClickListener(this);
        cloudRechargeTab.setOnClickListener(this);
        carefulTab.setOnClickListener(this);
        identifyTab.setOnClickListener(this);
        cardReviewTab.setOnClickListener(this);
        faceServiceTab.setOnClickListener(this);
    }

    /**
     * Both loads run only when the host reports a network connection; offline, a toast is shown
     * and the current content stays as it is.
     */
    private void refreshData() {
        if (activity.isNetworkAvailable(activity)) {
            loadTopNews();
            loadNewsList();
        } else {
            ToastUtil.show(activity, this.getString(R.string.app_notnet));
        }

    }

    //设置资讯列表
    public void loadNewsList() {
        // The phone number is sent only when logged in, and an empty string otherwise; the last
        // argument is "2" here and "1" for the top news.
        new NewsListLoader(activity, this).queryNewsList("homePage", activity.sharePreferenceLogin.getLoginStatus() ? activity.sharePreferenceLogin.getLoginPhone() : "", "2");
    }

    // 设置头部大图
    public void loadTopNews() {
        // Same request as loadNewsList but with "1" as the last argument; the reply goes to
        // showTopNews.
        new TopNewsLoader(activity, this).queryNewsList("homePage", activity.sharePreferenceLogin.getLoginStatus() ? activity.sharePreferenceLogin.getLoginPhone() : "", "1");
    }


    @Override
    public void showTopNewsError(String error) {}

    @Override
    public void showNewsListError(String error) {

    }

    @Override
    public void showTopNews(QueryNewsListAckBody newsListAckBody) {
        // The adapter gets the list even when it is null or has a single item.
        ArrayList<QueryNewsListItem> imageList = newsListAckBody.getContentList();
        topPagerAdapter.setImageList(imageList);
        // The pager and its indicator are shown only for two or more images, for example three
        // items show the pager; none, one or a null list shows the single topImage instead.
        if (imageList != null && imageList.size() > 1) {
            // Both indicator calls take the pager, and the second also the item count.
            pagerIndicator.k(topPager);
            pagerIndicator.l(topPager, imageList.size());
            topPager.setVisibility(View.VISIBLE);
            topImage.setVisibility(View.GONE);
        } else {
            topImage.setVisibility(View.VISIBLE);
            topPager.setVisibility(View.GONE);
        }
        // Always called, so the adapter reflects the new list in either branch.
        topPagerAdapter.notifyDataSetChanged();
    }


    @Override
    public void showNewsList(QueryNewsListAckBody newsListAckBody) {
        Log.e("HK", "刷新！");
        // Cleared before refilling, so each reply replaces the list rather than adding to it; a
        // null content list throws after this clear and leaves the list empty.
        newsList.clear();
        ArrayList<QueryNewsListItem> contentList = newsListAckBody.getContentList();
        for (int i = 0; i < contentList.size(); i++) {
            TrueNewsBean tempBean = new TrueNewsBean();
            // Maps each reply item to the adapter's bean: contentId, contentName, contentDesc and
            // contentImage become contentid, title, info and img.
            tempBean.setContentid(contentList.get(i).getContentId());
            tempBean.setTitle(contentList.get(i).getContentName());
            tempBean.setInfo(contentList.get(i).getContentDesc());
            tempBean.setImg(contentList.get(i).getContentImage());
            newsList.add(tempBean);
        }
        newsAdapter.setNewsList(newsList);
        newsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Senior refund, recharge, cloud recharge, careful, identify and card review open their
        // screen only when logged in, and the login screen otherwise.
        if (v.getId()==R.id.iv_tab_seniorcardrefund) {
            if (!activity.sharePreferenceLogin.getLoginStatus()) {
                activity.transAty(ActivityLogin.class);
            } else {
                activity.transAty(ActivitySeniorCardRefund.class);
            }
        } else if (v.getId()==R.id.iv_tabusehelp) {
            Bundle bundle = new Bundle();
            // The web screen gets "REQUEST_HELP" as its url extra, not an address; help needs no
            // login.
            bundle.putString("weburl", "REQUEST_HELP");
            bundle.putString("webtitle", getString(R.string.usehelp_title));
            activity.transAty(ActivityNowTitleWeb.class, bundle);
        } else if (v.getId()==R.id.iv_faceservice) {
            // Login handling for face service is left to the host's startActivityNeedLogin.
            activity.startActivityNeedLogin(ActivityChooseCard.class);
        } else if (v.getId()==R.id.iv_tabrecharge) {
            if (activity.sharePreferenceLogin.getLoginStatus()) {
                activity.transAty(ActivityMypurse.class);
            } else {
                activity.transAty(ActivityLogin.class);
            }
        } else if (v.getId()==R.id.iv_tabmore) {
            // The "more" tile only shows the not-open toast.
            ToastUtil.show(activity,getString(R.string.app_function_notopen));

        } else if (v.getId()==R.id.iv_tabcloudrechargecard) {
            if (activity.sharePreferenceLogin.getLoginStatus()) {
                activity.transAty(ActivityCloudRechargeCard.class);
            } else {
                activity.transAty(ActivityLogin.class);
            }
        } else if (v.getId()==R.id.iv_tabcareful) {
            if (activity.sharePreferenceLogin.getLoginStatus()) {
                activity.transAty(ActivityCareful.class);
            } else {
                activity.transAty(ActivityLogin.class);
            }
        } else if (v.getId()==R.id.iv_tabidentify) {
            if (activity.sharePreferenceLogin.getLoginStatus()) {
                activity.transAty(ActivityIdentifyShow.class);
            } else {
                activity.transAty(ActivityLogin.class);
            }
        } else if (v.getId()==R.id.iv_tabcardreview) {
            if (activity.sharePreferenceLogin.getLoginStatus()) {
                activity.transAty(ActivityAnnualreviewSelectType.class);
            } else {
                activity.transAty(ActivityLogin.class);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates from the fragment's context with attachToRoot false, because the fragment
        // manager adds the returned view to the container itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.frg_home, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Everything below runs on every resume, not only the first: adapters and the refresh
        // listener are rebuilt each time and both data requests are sent again.
        applyStatusBarPadding();
        initTopPager();
        initNewsList();
        initRefresh();
        refreshData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView must be set before bindViews, which looks up every view through it.
        rootView = view;
        context = this.getContext();
        activity = (ParentActivity) this.getActivity();

        bindViews();
        initClickListeners();
    }
}

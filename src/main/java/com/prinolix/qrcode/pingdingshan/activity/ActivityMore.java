/*
 * Shows eight image tabs and turns a tap on one into a third-party service page. onClick sends a
 * fixed service code and the logged-in phone to ThirdServicePresenter, and the presenter calls
 * back onTabDataLoaded or onTabRequestError. On result code "01" the JSON at response index 2
 * gives a link URL, which opens in ActivityNewsWeb. findTabViews must run before initTabs, because
 * initTabs dereferences every tab field.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.data.request.thirdservice.ThirdServicePresenter;
import com.prinolix.qrcode.pingdingshan.net.getbean.GetMeituanHtmlBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;
import com.prinolix.qrcode.pingdingshan.view.ManageMoreTab;

import java.util.ArrayList;

/**
 * 更多
 */
public class ActivityMore extends NormalTitleActivity implements View.OnClickListener, ThirdServicePresenter.ThirdServiceView {

    /**
     * These stay null until findTabViews assigns them, so setTabClickListeners and
     * addTabPreDrawListeners depend on it having run.
     */
    private ImageView canyinTab, maoyanTab, xiuxianyuleTab, waimaiTab, jingdianmenpiaoTab, jiudianzhusuTab,
            meifalirenTab, shenghuofuwuTab;

    /**
     * Starts as an empty bean that ResponseParser.fromJson is handed as its target, and is
     * replaced by the parsed result on each successful response.
     */
    private GetMeituanHtmlBean htmlBean = new GetMeituanHtmlBean();
    /**
     * Created in beforeLayout with this activity as both context and callback view; every tab
     * click goes through it.
     */
    private ThirdServicePresenter thirdServicePresenter;

    /**
     * Each id must exist in activity_more and refer to an ImageView, or the cast fails.
     */
    private void findTabViews() {
        canyinTab = (ImageView) this.findViewById(R.id.iv_thirdservicetab_canyin);
        maoyanTab = (ImageView) this.findViewById(R.id.iv_thirdservicetab_maoyan);
        xiuxianyuleTab = (ImageView) this.findViewById(R.id.iv_thirdservicetab_xiuxianyule);
        waimaiTab = (ImageView) this.findViewById(R.id.iv_thirdservicetab_waimai);
        jingdianmenpiaoTab = (ImageView) this.findViewById(R.id.iv_thirdservicetab_jingdianmenpiao);
        jiudianzhusuTab = (ImageView) this.findViewById(R.id.iv_thirdservicetab_jiudianzhusu);
        meifalirenTab = (ImageView) this.findViewById(R.id.iv_thirdservicetab_meifaliren);
        shenghuofuwuTab = (ImageView) this.findViewById(R.id.iv_thirdservicetab_shenghuofuwu);
    }

    /**
     * 初始化选择标签.
     */
    private void initTabs() {
        // Each tab gets its own ManageMoreTab instance wrapping that same tab as its pre-draw
        // listener.
        addTabPreDrawListeners();
        setTabClickListeners();
    }

    /**
     * 标签点击监听器
     */
    private void setTabClickListeners() {
        // One listener, this activity, serves all eight tabs, and onClick tells them apart by view
        // id.
        canyinTab.setOnClickListener(this);
        maoyanTab.setOnClickListener(this);
        xiuxianyuleTab.setOnClickListener(this);
        waimaiTab.setOnClickListener(this);
        jingdianmenpiaoTab.setOnClickListener(this);
        jiudianzhusuTab.setOnClickListener(this);
        meifalirenTab.setOnClickListener(this);
        shenghuofuwuTab.setOnClickListener(this);
    }

    /**
     * 选择标签预绘制监听器.
     */
    private void addTabPreDrawListeners() {
        canyinTab.getViewTreeObserver().addOnPreDrawListener(new ManageMoreTab(canyinTab));
        maoyanTab.getViewTreeObserver().addOnPreDrawListener(new ManageMoreTab(maoyanTab));
        xiuxianyuleTab.getViewTreeObserver().addOnPreDrawListener(new ManageMoreTab(xiuxianyuleTab));
        waimaiTab.getViewTreeObserver().addOnPreDrawListener(new ManageMoreTab(waimaiTab));
        jingdianmenpiaoTab.getViewTreeObserver().addOnPreDrawListener(new ManageMoreTab(jingdianmenpiaoTab));
        jiudianzhusuTab.getViewTreeObserver().addOnPreDrawListener(new ManageMoreTab(jiudianzhusuTab));
        meifalirenTab.getViewTreeObserver().addOnPreDrawListener(new ManageMoreTab(meifalirenTab));
        shenghuofuwuTab.getViewTreeObserver().addOnPreDrawListener(new ManageMoreTab(shenghuofuwuTab));
    }

    @Override
    public void onTabDataLoaded(ArrayList<String> response) {
        // Dismissing first pairs with showProgress in onClick, so the indicator is hidden whether
        // the response is used, rejected or fails to parse.
        dissmissProgress();

        try {
            // The response is positional: index 0 holds the result code and index 2 the JSON body.
            // A shorter list or a null code throws, and the catch below handles it.
            String resultCode = response.get(0);
            if (resultCode.equals("01")) {
                htmlBean = (GetMeituanHtmlBean) ResponseParser.fromJson(response.get(2), htmlBean);

                Bundle bundle = new Bundle();
                bundle.putString("weburl", htmlBean.getLinkUrl());
                bundle.putString("webtitle", getString(R.string.more_title));
                // For example, a parsed linkUrl is passed under "weburl" and the more_title string
                // under "webtitle", the keys the web activity reads.
                transAty(ActivityNewsWeb.class, bundle);

            } else {
                // Any code other than "01" is passed on with the whole response for the base class
                // to handle.
                this.checkAllUpadate(resultCode, response);
            }

        } catch (Exception e) {
            // Any failure here, including a JSON parse error, ends in the same generic alert.
            showExceptionAlertDialog();
        }
    }

    @Override
    public void onTabRequestError(String message) {
        dissmissProgress();
        // The request failed before a result code existed, so the presenter's message is shown
        // instead of the generic alert.
        showExceptionAlertDialog(message);
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
    }

    @Override
    protected void beforeLayout() {
        super.beforeLayout();
        thirdServicePresenter = new ThirdServicePresenter(ActivityMore.this, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Shown before the request; one of the two presenter callbacks hides it again.
        showProgress();

        if (id == R.id.iv_thirdservicetab_canyin) {
            // Each tab maps to one fixed service code, for example the canyin tab to "dp_canyin";
            // the phone comes from the stored login.
            thirdServicePresenter.queryThirdService(sharePreferenceLogin.getLoginPhone(), "dp_canyin");

        } else if (id == R.id.iv_thirdservicetab_maoyan) {
            thirdServicePresenter.queryThirdService(sharePreferenceLogin.getLoginPhone(), "mt_maoyan");

        } else if (id == R.id.iv_thirdservicetab_xiuxianyule) {
            thirdServicePresenter.queryThirdService(sharePreferenceLogin.getLoginPhone(), "dp_play");

        } else if (id == R.id.iv_thirdservicetab_waimai) {
            thirdServicePresenter.queryThirdService(sharePreferenceLogin.getLoginPhone(), "mt_waimai");

        } else if (id == R.id.iv_thirdservicetab_jingdianmenpiao) {
            thirdServicePresenter.queryThirdService(sharePreferenceLogin.getLoginPhone(), "mt_ticket");

        } else if (id == R.id.iv_thirdservicetab_jiudianzhusu) {
            thirdServicePresenter.queryThirdService(sharePreferenceLogin.getLoginPhone(), "mt_hotel");

        } else if (id == R.id.iv_thirdservicetab_meifaliren) {
            thirdServicePresenter.queryThirdService(sharePreferenceLogin.getLoginPhone(), "dp_beauty");

        } else if (id == R.id.iv_thirdservicetab_shenghuofuwu) {
            thirdServicePresenter.queryThirdService(sharePreferenceLogin.getLoginPhone(), "dp_life");

        }
    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();
        setTitle(getString(R.string.more_title));
        initTabs();
    }

    @Override
    protected void onCreatebindView() {
        super.onCreatebindView();
        findTabViews();
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        // Runs before onCreatebindView can find views, since findViewById needs this content view
        // in place.
        setContentView(R.layout.activity_more);
    }

}

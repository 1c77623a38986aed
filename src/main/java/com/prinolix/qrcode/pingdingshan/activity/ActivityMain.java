/*
 * Hosts two bottom tabs, home and "me", as fragments in one container, plus a QR-code button. The
 * button opens the QR screen for logged-in users and the login screen otherwise. Until consent is
 * stored, a privacy popup appears at start. Declining it opens a second, final popup, and
 * declining that closes this activity. Accepting either popup stores the consent flag so later
 * starts skip both. The activity also listens on EventBus for RefreshParamInfoEvent and reloads
 * the parameter info on the main thread.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.utils.DrawableUtils;
import com.prinolix.qrcode.pingdingshan.utils.FileUriUtil;
import com.prinolix.qrcode.pingdingshan.utils.SpUtils;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;
import com.prinolix.qrcode.pingdingshan.fragment.HomeFragment;
import com.prinolix.qrcode.pingdingshan.fragment.MyselfFragment;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.data.event.RefreshParamInfoEvent;
import com.prinolix.qrcode.pingdingshan.utils.AgreementLinks;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;
import com.prinolix.qrcode.pingdingshan.view.PopRequestAgainPrivacy;
import com.prinolix.qrcode.pingdingshan.view.PopRequestPrivacy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityMain extends ParentActivity implements View.OnClickListener {
    private TextView tvHome, tvMy;
    private ImageView ivQrcode;
    private HomeFragment homeFragment;
    private MyselfFragment mineFragment;

    //自定义弹窗
    private PopRequestAgainPrivacy privacyPop;//再次确认隐私协议弹窗

    /**
     * Filled in beforeLayout from the parameter JSON saved in preferences.
     */
    private LoadQrcodeParamBean paramInfo = new LoadQrcodeParamBean();

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void beforeLayout() {
        paramInfo = (LoadQrcodeParamBean) ResponseParser.fromJson(sharePreferenceParam.getParamInfos(), paramInfo);
    }

    @Override
    protected void afterLayout() {

    }

    @Override
    protected void onCreatebindView() {
        tvHome = (TextView) findViewById(R.id.tv_home);
        tvMy = (TextView) findViewById(R.id.tv_my);
        ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
    }

    @Override
    protected void onCreateInitView() {
        // Registered here and unregistered in onDestroy, so events arrive only while the activity
        // exists.
        EventBus.getDefault().register(this);
        // Selecting the home tab first adds the home fragment to the container.
        showHomeTab();
        tvHome.setOnClickListener(this);
        tvMy.setOnClickListener(this);
        ivQrcode.setOnClickListener(this);

        showPrivacyDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(RefreshParamInfoEvent event) {
        refreshParamInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }


    /**
     * 显示隐私协议弹窗
     */
    private void showPrivacyDialog() {
        //判断用户是否已经同意"隐私声明"
        if (!SpUtils.getBoolean(ActivityMain.this, "isHaveAgreedPrivacy", false)) {
            // Posting to the view delays the popup until after the current layout pass, when the
            // view is attached to a window the popup can use.
            ivQrcode.post(new Runnable() {
                @Override
                public void run() {
                    final PopRequestPrivacy popPrivacy = new PopRequestPrivacy(ActivityMain.this);
                    final String privacyText = "我已仔细阅读并接受《" + getResources().getString(R.string.app_name) + "隐私协议》和《" + getResources().getString(R.string.app_name) + "用户协议》";
                    // The clickable ranges are fixed character offsets. The listener passed with 9
                    // and 20 opens the privacy statement, and the one passed with 21 and the text
                    // length opens the user agreement. Offset 9 is the first 《. With an app name
                    // of 5 characters, 9 to 20 covers 《name隐私协议》 and 21 onward covers the second
                    // title. A different name length or wording means recomputing these offsets.
                    popPrivacy.tv_privacy.setText(FileUriUtil.createClickableText(privacyText, (getResources().getColor(R.color.app_theme)), 21, privacyText.length(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ActivityMain.this, ActivityNewsWeb.class);
                            intent.putExtra("webtitle", "用户协议");
                            intent.putExtra("weburl", "https://helpdoc.example/register.html");
                            startActivity(intent);
                        }
                    }, 9, 20, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ActivityMain.this, ActivityNewsWeb.class);
                            intent.putExtra("webtitle", "隐私声明");
                            intent.putExtra("weburl", "https://helpdoc.example/privacy.html");
                            startActivity(intent);
                        }
                    }));
                    // LinkMovementMethod lets the clickable spans receive taps, and the
                    // transparent highlight hides the press highlight.
                    popPrivacy.tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
                    popPrivacy.tv_privacy.setHighlightColor(Color.TRANSPARENT);
                    popPrivacy.btn_neg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popPrivacy.dismiss();
                            // Declining keeps the flag false and replaces the first popup with a
                            // second one.
                            SpUtils.putBoolean(ActivityMain.this, "isHaveAgreedPrivacy", false);
                            privacyPop = new PopRequestAgainPrivacy(ActivityMain.this);
                            String againPrivacyText = String.format("我已仔细阅读并接受《%s隐私政策》和《%s用户协议》", getResources().getString(R.string.app_name), getResources().getString(R.string.app_name));
                            // The second template has the same length as the first, since 隐私政策 and
                            // 隐私协议 are both four characters, so privacyText.length() still marks
                            // its end. This helper takes both ranges first, then the privacy
                            // listener and then the user-agreement listener.
                            privacyPop.tvPrivacy.setText(FileUriUtil.createOrderedClickableText(againPrivacyText, (getResources().getColor(R.color.app_theme)), 9, 20, 21, privacyText.length(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //隐私声明
                                    AgreementLinks.openPrivacyPolicy(ActivityMain.this);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //用户协议
                                    AgreementLinks.openUserAgreement(ActivityMain.this);
                                }
                            }));
                            privacyPop.tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
                            privacyPop.tvPrivacy.setHighlightColor(Color.TRANSPARENT);
                            privacyPop.btnNeg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    privacyPop.dismiss();
                                    // Declining the second popup closes this activity.
                                    finish();
                                }
                            });
                            privacyPop.btnPos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both accept buttons require the checkbox; without it a toast
                                    // is shown and the popup stays open.
                                    if (!privacyPop.cbPrivacy.isChecked()) {
                                        ToastUtil.showToast(ActivityMain.this, getString(R.string.aty_main_select_checkbox));
                                    } else {
                                        privacyPop.dismiss();
                                        SpUtils.putBoolean(ActivityMain.this, "isHaveAgreedPrivacy", true);
                                    }
                                }
                            });
                            privacyPop.show(ActivityMain.this);
                        }
                    });

                    popPrivacy.btn_pos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!popPrivacy.cb_privacy.isChecked()) {
                                ToastUtil.showToast(ActivityMain.this, getString(R.string.aty_main_select_checkbox));
                            } else {
                                popPrivacy.dismiss();
                                SpUtils.putBoolean(ActivityMain.this, "isHaveAgreedPrivacy", true);
                            }
                        }
                    });
                    popPrivacy.show(ActivityMain.this);
                }
            });
        }
    }

    // 选择首页选项
    private void showHomeTab() {
        tvHome.setTextColor(getResources().getColor(R.color.app_theme));
        tvMy.setTextColor(getResources().getColor(R.color.comon_text_black_less));

        tvHome.setCompoundDrawablesWithIntrinsicBounds(null, DrawableUtils.getDrawable(this, R.drawable.aty_main_home_select), null, null);
        tvMy.setCompoundDrawablesWithIntrinsicBounds(null, DrawableUtils.getDrawable(this, R.drawable.aty_main_myselfnoselect), null, null);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // Each fragment is created and added only on its first selection. Later switches only hide
        // and show, so the fragments keep their state.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            transaction.add(R.id.frame_content, homeFragment);
        }

        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }

        transaction.show(homeFragment);
        // commitAllowingStateLoss lets the switch happen even after the activity state has been
        // saved. The cost is that the change is not part of that saved state.
        transaction.commitAllowingStateLoss();
    }

    //选择我的
    private void showMineTab() {
        tvHome.setTextColor(getResources().getColor(R.color.comon_text_black_less));
        tvMy.setTextColor(getResources().getColor(R.color.app_theme));

        tvHome.setCompoundDrawablesWithIntrinsicBounds(null, DrawableUtils.getDrawable(this, R.drawable.aty_main_home_noselect), null, null);
        tvMy.setCompoundDrawablesWithIntrinsicBounds(null, DrawableUtils.getDrawable(this, R.drawable.aty_main_myselfselect), null, null);


        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // Mirrors showHomeTab: adds the "me" fragment on first use, hides home, and has already
        // swapped the label colours and icons above.
        if (mineFragment == null) {
            mineFragment = new MyselfFragment();
            transaction.add(R.id.frame_content, mineFragment);
        }

        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }

        transaction.show(mineFragment);
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home:
                showHomeTab();
                break;
            case R.id.tv_my:
                showMineTab();
                break;
            case R.id.iv_qrcode:

                // The QR screen needs a login; otherwise the user is sent to the login screen
                // first.
                if (sharePreferenceLogin.getLoginStatus()) {
                    transAty(ActivityQrcode.class);
                } else {
                    transAty(ActivityLogin.class);
                }
                break;
        }
    }


}

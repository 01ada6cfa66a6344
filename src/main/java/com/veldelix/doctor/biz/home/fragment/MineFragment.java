/*
 * Shows the signed-in doctor's profile page and sends each tapped row to its own screen. initView
 * wires the click listeners. onResume calls getdata every time, which asks ReferralManger for the
 * doctor detail using the stored user's passport id. The answer fills the head image, name,
 * department and title, and keeps the certificate image URL for the authentication screen. Logout
 * removes the stored user, then logs out of the IM manager, clears the IM singletons and opens the
 * splash screen. The setters ignore empty values, so the text already shown stays in place.
 */
package com.veldelix.doctor.biz.home.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.forward.androids.views.ShapeImageView;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.galdaro.lib_baseutils.app.fragment.BaseFragment;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.im.model.FriendshipInfo;
import com.veldelix.doctor.biz.im.model.GroupInfo;
import com.veldelix.doctor.biz.im.model.UserInfo;
import com.veldelix.doctor.biz.mine.activity.AuthenticationActivity;
import com.veldelix.doctor.biz.mine.activity.BillActivity;
import com.veldelix.doctor.biz.mine.activity.CollectsActivity;
import com.veldelix.doctor.biz.mine.activity.FeedbackActivity;
import com.veldelix.doctor.biz.mine.activity.MineInfoActivity;
import com.veldelix.doctor.biz.patientmanage.PatientManageActivity;
import com.veldelix.doctor.biz.referral.ReferralActivity;
import com.veldelix.doctor.biz.splash.activity.SplashActivity;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.manger.ReferralManger;
import com.veldelix.doctor.model.DoctorInfoModel;

public class MineFragment extends BaseFragment {
    @Bind(R.id.ImageView_userhead)
    ShapeImageView ImageView_userhead;
    @Bind(R.id.TextView_username)
    TextView TextView_username;
    @Bind(R.id.TextView_Collection)
    TextView TextView_Collection;
    @Bind(R.id.TextView_user_title)
    TextView TextView_user_title;
    @Bind(R.id.TextView_user_depart)
    TextView TextView_user_depart;
    TextView TextView_loginout;
    /**
     * Set up in buildTitle, which tints the status bar with the theme color and pads the title bar
     * below it.
     */
    protected ImmersionBar mImmersionBar;
    ReferralManger referralManger;
    TextView TextView_ReferralRecord;
    TextView TextView_Authentication;
    TextView TextView_Record;
    TextView TextView_Data;
    TextView TextView_feedback;
    TextView TextView_bill;
    /**
     * Written only by getdata's success callback. It stays null until the first response arrives
     * and is overwritten on every later one.
     */
    String certImgUrl;

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(titleBar);
        mImmersionBar.statusBarColor(R.color.theme_color);
        // init() applies the settings made above, so it has to be called after them.
        mImmersionBar.init();
        return false;
    }

    @Override
    protected void initView(View view) {
        // getdata uses this manager, so it must exist before the first onResume fetch.
        referralManger = new ReferralManger();
        TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.twinklingRefreshLayout);
        // Pure scroll mode keeps only the overscroll bounce, with no pull-to-refresh or load-more
        // action.
        refreshLayout.setPureScrollModeOn();
        ((TextView) view.findViewById(R.id.TextView_loginout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored user is removed before the IM logout starts, and both callbacks of
                // that logout finish the same way.
                UserUtils.removeUser(getActivity());
                logout();
            }
        });
        ((TextView) view.findViewById(R.id.TextView_ReferralRecord)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReferralActivity.launch(getActivity());
            }
        });
        ((TextView) view.findViewById(R.id.TextView_Authentication)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes whatever URL the last successful fetch stored, which is null if no fetch
                // has succeeded yet.
                AuthenticationActivity.launch(getActivity(), certImgUrl);
            }
        });

        ((TextView) view.findViewById(R.id.TextView_Data)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MineInfoActivity.launch(getActivity());
            }
        });

        ((TextView) view.findViewById(R.id.TextView_Record)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PatientManageActivity.launch(getActivity());
            }
        });

        ((TextView) view.findViewById(R.id.TextView_feedback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackActivity.launch(getActivity());
            }
        });

        ((TextView) view.findViewById(R.id.TextView_bill)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillActivity.launch(getActivity());
            }
        });

        ((TextView) view.findViewById(R.id.TextView_Collection)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectsActivity.launch(getActivity());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is fetched again each time the fragment resumes, for example on returning
        // from one of the screens opened here.
        getdata();
    }


    public void setImageView_userhead(String url) {
        // An empty URL leaves the current image untouched instead of replacing it with the
        // placeholder.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Loads a half-size thumbnail first and shows the user_head drawable while loading and on
        // error. dontAnimate skips the fade-in.
        Glide.with(getActivity()).load(url).centerCrop().dontAnimate().thumbnail(0.5f).placeholder(R.drawable.user_head).error(R.drawable.user_head).into(ImageView_userhead);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }


    public void logout() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // The stored user is already gone: the logout ends here as well, not half done.
                onSuccess();
            }

            @Override
            public void onSuccess() {
                //清空用户信息并跳转启动页
                UserInfo.getInstance().setId(null);
                MessageEvent.getInstance().clear();
                FriendshipInfo.getInstance().clear();
                GroupInfo.getInstance().clear();

                SplashActivity.launch(getActivity());
            }
        });
    }

    public void setname(String name) {
        // Null or empty names are skipped, so a missing field in a response never blanks out a
        // name already shown.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        TextView_username.setText(name);
    }

    public void setdepart(String depart) {
        if (TextUtils.isEmpty(depart)) {
            return;
        }
        TextView_user_depart.setText(depart);
    }

    public void settitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        TextView_user_title.setText(title);
    }


    private void getdata() {
        // The stored user must be present here, because its passport id keys the request.
        referralManger.doctordetail(UserUtils.getUser(getActivity()).getPassportId(), new HttpResponseCallBack<DoctorInfoModel>() {
            @Override
            public void onSuccess(DoctorInfoModel baseModel) {
                // A response with no result changes nothing, and the fields shown earlier stay as
                // they were.
                if (baseModel == null || baseModel.getResult() == null) {
                    return;
                }
                setImageView_userhead(baseModel.getResult().getHeadImgUrl());
                setname(baseModel.getResult().getDoctorName());
                setdepart(baseModel.getResult().getDepart());
                // Stored even when null, which replaces any URL from an earlier response.
                certImgUrl = baseModel.getResult().getCertImgUrl();

                // Levels 0 to 4 each pick a title string resource. Any other level, for example 5,
                // falls to default and leaves the title text unchanged.
                switch (baseModel.getResult().getDoctorLevel()) {
                    case 0:
                        settitle(getString(R.string.text_shixiyisheng));
                        break;
                    case 1:
                        settitle(getString(R.string.text_zhurenyisheng));
                        break;
                    case 2:
                        settitle(getString(R.string.text_zhuzhiyisheng));
                        break;
                    case 3:
                        settitle(getString(R.string.text_fuzhurenyisheng));
                        break;
                    case 4:
                        settitle(getString(R.string.text_zhurenyishengg));
                        break;
                    default:
                        break;
                }
            }

            // Failures, format errors and cancellation are all ignored, so the screen keeps its
            // previous values.
            @Override
            public void onFailed(Throwable e) {

            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {

            }

            @Override
            public void onCancel() {

            }
        });

    }
}

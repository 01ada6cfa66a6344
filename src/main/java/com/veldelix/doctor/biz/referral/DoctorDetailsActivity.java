/*
 * Shows one doctor's profile, fetched by doctor id, and offers a button that opens the referral
 * advice screen for that doctor and a case. launch passes both ids as intent extras. init reads
 * them back, builds the ReferralManger and requests the profile through getdata. The response
 * fills the avatar, name, department, title, skills and description through one setter each. Each
 * setter ignores empty values, so the layout's own content stays in place.
 */
package com.veldelix.doctor.biz.referral;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.forward.androids.views.ShapeImageView;

import com.bumptech.glide.Glide;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.manger.ReferralManger;
import com.veldelix.doctor.model.DoctorInfoModel;

public class DoctorDetailsActivity extends BaseActivity {
    @Bind(R.id.ImageView_userhead)
    ShapeImageView ImageView_userhead;
    @Bind(R.id.TextView_username)
    TextView TextView_name;
    @Bind(R.id.TextView_Department)TextView TextView_Department;
    @Bind(R.id.TextView_user_title)TextView TextView_title;
    @Bind(R.id.TextView_major)TextView TextView_major;
    @Bind(R.id.TextView_autograph)TextView TextView_autograph;
    @Bind(R.id.TextView_expert_decision_making)Button TextView_expert_decision_making;
    ReferralManger referralManger;
    @Bind(R.id.ImageView_back)
    ImageView ImageView_back;
    /**
     * Passed unchanged to the advice screen; it may be null, since launch does not check it.
     */
    String caseId;
    String doctorId;
    /**
     * An empty or null doctorId starts nothing. The extra keys must match those read in init.
     */
    public static void launch(Activity fromActivity, String doctorId, String caseId) {
        if (TextUtils.isEmpty(doctorId)) {
            return;
        }
        Intent intent = new Intent(fromActivity, DoctorDetailsActivity.class);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("caseId", caseId);
        fromActivity.startActivity(intent);
        AnimationUtils.jumpActivity(fromActivity);
    }
    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        // Width fills the parent and height is 20 pixels, since LinearLayout.LayoutParams takes
        // pixel sizes.
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20));
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_doctor_details;
    }

    @Override
    protected void init() {
        setNeedSwipeBack(true);
        caseId=getIntent().getStringExtra("caseId");
        TwinklingRefreshLayout twinklingRefreshLayout=(TwinklingRefreshLayout)findViewById(R.id.twinklingRefreshLayout);
        // Pure scroll mode is set and no refresh listener is attached, so scrolling this layout
        // never triggers a reload.
        twinklingRefreshLayout.setPureScrollModeOn();
        doctorId=getIntent().getStringExtra("doctorId");
        referralManger=new ReferralManger();
        TextView_expert_decision_making.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ids are read from the fields at click time.
                Referral_AdviceActivity.launch(baseActivity,doctorId,caseId);
            }
        });
        ImageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Called last, after doctorId and referralManger are set, because the request uses both.
        getdata();
    }
    public void setImageView_userhead(String headImgUrl){
        // An empty URL keeps the layout's image; otherwise the default head shows while loading
        // and if loading fails.
        if(TextUtils.isEmpty(headImgUrl)){return;}
        Glide.with(this).load(headImgUrl).centerCrop().dontAnimate()
                .thumbnail(0.5f).placeholder(R.drawable.user_head)
                .error(R.drawable.user_head)
                .into(ImageView_userhead);
    }
    public void setname(String name){
        if(TextUtils.isEmpty(name)){return;}
        TextView_name.setText(name);
    }
    public void setdepart(String depart){
        if(TextUtils.isEmpty(depart)){return;}
        TextView_Department.setText(depart);
    }
    public void settitle(int type){
        // Negative levels return here and levels above 4 match no case, so both leave the current
        // title. For example, level 2 shows the zhuzhiyisheng string.
        if(type<0){return;}
        switch (type) {
               /* level0为实习; level1为住院医生; level2为主治医生;level3为副主任医生;
                        level4为主任医*/
            case 0:
                TextView_title.setText(getString(R.string.shixiyisheng));
                break;
            case 1:
                TextView_title.setText(getString(R.string.zhuyuanyisheng));
                break;
            case 2:
                TextView_title.setText(getString(R.string.zhuzhiyisheng));
                break;
            case 3:
                TextView_title.setText(getString(R.string.fuzhurenyisheng));
                break;
            case 4:
                TextView_title.setText(getString(R.string.zhurenyisheng));
                break;
        }
    }
    public void setmajor(String major){
        if(TextUtils.isEmpty(major)){return;}
        TextView_major.setText(major);
    }
    public void setautograph(String autograph){
        if(TextUtils.isEmpty(autograph)){return;}
        TextView_autograph.setText(autograph);
    }
    public void getdata(){
        referralManger.doctordetail(doctorId, new HttpResponseCallBack<DoctorInfoModel>() {
            @Override
            public void onFailed(Throwable e) {

            }

            @Override
            public void onSuccess(DoctorInfoModel model) {
                // A null model or result, a failure, a cancel or a format error leaves the screen
                // as laid out.
                if(model==null||model.getResult()==null){return;}
                setImageView_userhead(model.getResult().getHeadImgUrl());
                setname(model.getResult().getDoctorName());
                setdepart(model.getResult().getDepart());
                settitle(model.getResult().getDoctorLevel());
                setmajor(model.getResult().getExpertsSkill());
                setautograph(model.getResult().getBriefDesc());

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {

            }
        });

    }

}

/*
 * Shows a grouped list whose headers and sub-items come from gettypelist. It turns a typed week
 * and day count into one decimal week value, fetches one result per sub-item for that value and
 * spreads the results over the groups. It also fetches a score for a single item on request.
 * onActivityCreated creates manger and loads the groups into dataModel, which the adapter shares.
 * The count button and requestQscore each compute the week value the same way and pass it to
 * getlist and getQscore. The menu value "1" is used for all three requests.
 */
package com.veldelix.doctor.biz.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galdaro.lib_baseutils.app.fragment.BaseFragment;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.adapter.GroupAdapter;
import com.veldelix.doctor.biz.home.adapter.ItemHeader;
import com.veldelix.doctor.manger.CaseManger;
import com.veldelix.doctor.model.Gestationmodel;
import com.veldelix.doctor.model.QscoreModel;
import com.veldelix.doctor.model.getCountModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GestationFragment extends BaseFragment {

    @Bind(R.id.recyclerview)
    RecyclerView recyclerView;
    @Bind(R.id.btn_count)
    Button btn_count;
    EditText edit_day;
    EditText edit_week;
    View view;
    int tfpostion;
    String tftext;
    /**
     * The adapter is built on this list, so getTYList's rebuild and fillList's assignments act on
     * what the adapter displays.
     */
    private ArrayList<MultiItemEntity> dataModel = new ArrayList<>();

    private GroupAdapter adapter = new GroupAdapter(dataModel, this);
    /**
     * Assigned in onActivityCreated; every request method calls it, so none may run before that.
     */
    private CaseManger manger;

    //获取Qscore
    public void requestQscore(String code, String phrase) {
        if (edit_day.getText().length() > 0 && edit_week.getText().length() > 0) {
            // Days become a fraction of a week that is added to the whole weeks. Example: week 12
            // and day 3 give 3 / 7 = 0.4286, plus 12 = 12.4286. Days are not limited to 0 to 6, so
            // week 5 and day 10 give 6.43.
            double weeks = Double.parseDouble(edit_day.getText().toString()) / 7;
            double  doDay = weeks + Double.parseDouble(edit_week.getText().toString());
            BigDecimal bb = new BigDecimal(doDay);
            // Rounds half up to one decimal, so 12.4286 becomes 12.4 and is sent as the string
            // "12.4".
            double  newWeek = bb.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            getQscore("1", code, newWeek + "", phrase);
        } else
            Toast.makeText(getActivity(), "请输入当前孕周和天数", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gestation;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // edit_day, edit_week and btn_count are set only here, so requestQscore must not run
        // before the view is created.
        view = inflater.inflate(R.layout.fragment_gestation, container, false);
        btn_count = view.findViewById(R.id.btn_count);
        edit_day = view.findViewById(R.id.edit_day);
        // Both fields take number-class input, and both requestQscore and the click handler need
        // each field to be non-empty.
        edit_day.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit_week = view.findViewById(R.id.edit_week);
        edit_week.setInputType(InputType.TYPE_CLASS_NUMBER);

        btn_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (edit_day.getText().length() > 0 && edit_week.getText().length() > 0) {
                    // This must match the calculation in requestQscore, so that the list and
                    // the score are requested for the same week value.
                    double weeks = Double.parseDouble(edit_day.getText().toString()) / 7;
                    double donWeek = weeks + Double.parseDouble(edit_week.getText().toString());
                    BigDecimal bb = new BigDecimal(donWeek);
                    double newWeek = bb.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    // The week string keeps its decimal even for whole weeks: week 20 and day 0
                    // are sent as "20.0".
                    getlist(newWeek + "");

                } else
                    Toast.makeText(getActivity(), "请输入当前孕周和天数", Toast.LENGTH_SHORT).show();

            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        manger = new CaseManger();

        // Until this load succeeds, dataModel holds no headers, so any getlist result fails the
        // count check in fillList and only shows the mismatch toast.
        getTYList();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onActivityCreated, so recyclerView is set before the load
        // started there can attach the adapter.
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        // Keeps up to 70 off-screen item views cached before they go to the recycled pool.
        recyclerView.setItemViewCacheSize(70);

    }

    public void getTYList() {
        manger.gettypelist("1", new HttpResponseCallBack<Gestationmodel>() {
            @Override
            public void onSuccess(Gestationmodel gestationmodel) {

                // A null or empty response keeps the groups already shown; only a non-empty one
                // clears and rebuilds dataModel.
                if (gestationmodel != null && gestationmodel.getResult() != null && !gestationmodel.getResult().isEmpty()) {
                    if (dataModel != null && dataModel.size() != 0) {
                        dataModel.clear();
                    }
                    // Builds one ItemHeader per ResultBean with its ListBean entries as sub-items,
                    // in response order, and fillList assigns results in this same order.
                    for (Gestationmodel.ResultBean bean : gestationmodel.getResult()) {
                        ItemHeader h = new ItemHeader(bean.getName());

                        for (Gestationmodel.ResultBean.ListBean b : bean.getList()) {
                            h.addSubItem(b);
                        }
                        dataModel.add(h);
                    }
                    // The adapter is attached only after the first non-empty load.
                    adapter.replaceData(dataModel);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setItemAnimator(null);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {

            }
        });
    }

    public void getlist(String week) {
        manger.getlist("1", week, new HttpResponseCallBack<getCountModel>() {
            @Override
            public void onSuccess(getCountModel getCountModel) {
                List<getCountModel.ResultBean> list = getCountModel.getResult();
                // A null or empty result list leaves the sub-items as they were.
                if (list != null && list.size() > 0) {
                    fillList(list);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {

            }
        });
    }


    private void fillScoreById(QscoreModel.ResultBean resultBean) {
        // Stores the score on the item the adapter treats as current, then redraws the whole list.
        adapter.setQscoreForCurrent(resultBean);
        adapter.notifyDataSetChanged();
    }

    public void getQscore(String menu, String code, String date, String phrase) {
        manger.getQscore(menu, code, date, phrase, new HttpResponseCallBack<QscoreModel>() {

            @Override
            public void onSuccess(QscoreModel qscoreModel) {

                QscoreModel.ResultBean resultBean = qscoreModel.getResult();
                fillScoreById(resultBean);
            }


            @Override
            public void onFailed(Throwable throwable) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {

            }
        });
    }

    /**
     * Returns true after a toast, changing nothing, when the result count differs from the total
     * number of sub-items; otherwise it fills them and returns false. Example: groups of 4, 1 and
     * 2 sub-items give 7, so a 7-element list goes out as results 0 to 3, result 4, and results 5
     * to 6, while a 6-element list stops at the check.
     */
    private boolean fillList(List<getCountModel.ResultBean> arrValue) {
        SparseArray<Integer> groupInfo = new SparseArray<>();
        int count = findPositionOfGroup(groupInfo);
        if (count != arrValue.size()) {
            Toast.makeText(getContext(), "数据不一致", Toast.LENGTH_SHORT).show();
            return true;
        }
        //按分组顺序把结果依次分配给每组的子项
        int start = 0;
        int currentIndex = 0;
        for (int i = 0; i < dataModel.size(); i++) {
            MultiItemEntity item = dataModel.get(i);
            if (item instanceof ItemHeader) {
                List<Gestationmodel.ResultBean.ListBean> li = ((ItemHeader) item).getSubItems();

                // Uses the size recorded for this dataModel index, so dataModel must stay the same
                // between findPositionOfGroup and this loop.
                currentIndex = groupInfo.get(i);
                // start is the running total of earlier group sizes, so each subList begins where
                // the previous group's ended.
                List<getCountModel.ResultBean> rs = arrValue.subList(start, start + currentIndex);
                start += currentIndex;
                for (int k = 0; k < rs.size(); k++) {
                    li.get(k).setResultModel(rs.get(k));
                }
            }
        }
        adapter.notifyDataSetChanged();

        return false;
    }


    /**
     * Walks dataModel once, adding up the sub-items of each ItemHeader and storing each header's
     * size under its index; entries that are not headers are skipped.
     */
    private int findPositionOfGroup(SparseArray<Integer> groupInfo) {
        int currentIndex, count = 0;
        for (int i = 0; i < dataModel.size(); i++) {
            MultiItemEntity item = dataModel.get(i);
            if (item instanceof ItemHeader) {
                currentIndex = ((ItemHeader) item).getSubItems().size();
                count += currentIndex;
                groupInfo.put(i, currentIndex);
            }
        }
        return count;
    }
}

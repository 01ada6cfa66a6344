/*
 * Shows grouped items of type "2" as headers with sub-items in a RecyclerView, and fills them with
 * values fetched for a gestational week the user types. onCreateView builds the layout and the
 * count button, and onViewCreated configures the list. onActivityCreated then creates the
 * CaseManger and loads the group list, which becomes the header/sub-item structure in dataModel.
 * Pressing the button requests results for the typed week and writes them onto the sub-items in
 * group order. requestQscore fetches a score for one item and hands it to the adapter as the
 * current score.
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
import com.veldelix.doctor.biz.home.adapter.BPDAdapter;
import com.veldelix.doctor.biz.home.adapter.ItemHeader;
import com.veldelix.doctor.manger.CaseManger;
import com.veldelix.doctor.model.GestationEntity;
import com.veldelix.doctor.model.Gestationmodel;
import com.veldelix.doctor.model.QscoreModel;
import com.veldelix.doctor.model.getCountModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BPDFragment extends BaseFragment {

    private ArrayList<GestationEntity> mList;
    private ArrayList<MultiItemEntity> dataModel = new ArrayList<>();
    /**
     * The adapter is built over dataModel itself and given this fragment. The same list object is
     * later refilled and passed to replaceData.
     */
    private BPDAdapter adapter = new BPDAdapter(dataModel,this);
    @Bind(R.id.recyclerview)
    RecyclerView recyclerView;
    CaseManger manger;
    View view;
    @Bind(R.id.btn_count)
    Button btn_count;
    EditText edit_week;
    BPDAdapter gestationAdapter;
    int tfpostion;
    String tftext;

    /**
     * Needs a typed week. The type is fixed at "2", and title is sent as the last (days) argument
     * of getQscore.
     */
    public void requestQscore(String id, String title){
        if (edit_week.getText().length()>0){
            getQscore("2", id, edit_week.getText().toString() , title );
        }else{
            // The toast asks the user to enter the current gestational week and days.
            Toast.makeText(getActivity(), "请输入当前孕周和天数", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bpd;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_bpd here and assigns the button and the week field by id directly.
        view= inflater.inflate(R.layout.fragment_bpd,container,false);
        btn_count=(Button)view.findViewById(R.id.btn_count);
        edit_week=(EditText) view.findViewById(R.id.edit_week);
        // The number input type limits the field to digits, which the click handler then parses.
        edit_week.setInputType(InputType.TYPE_CLASS_NUMBER);
        btn_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edit_week.getText().length()>0){
                    double a=Double.parseDouble(edit_week.getText().toString());
                    BigDecimal b = new BigDecimal(a);
                    double days = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    // Sends the entered text unchanged as the week. Results arrive asynchronously
                    // through getlist's callback.
                    getlist(edit_week.getText().toString() + "");
                }else{
                    Toast.makeText(getActivity(), "请输入当前孕周和天数", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }


    @Override
    protected void initView(View root) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // manger is null until this runs, so getlist, getQscore and getTYList must not be called
        // before it.
        manger = new CaseManger();
        getTYList();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets up the layout manager and a 70-item view cache here. The adapter itself is attached
        // only after the group list loads.
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(70);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        return false;
    }

    public void getTYList() {
        manger.gettypelist("2", new HttpResponseCallBack<Gestationmodel>() {
            @Override
            public void onSuccess(Gestationmodel gestationmodel) {
                // Empty or missing results leave the current list untouched.
                if (gestationmodel != null && gestationmodel.getResult() != null && !gestationmodel.getResult().isEmpty()) {
                    if (dataModel != null && dataModel.size() != 0) {
                        dataModel.clear();
                    }
                    // Each group becomes one ItemHeader holding its ListBean entries in server
                    // order, and fillList relies on that order to match results.
                    for (Gestationmodel.ResultBean resultBean : gestationmodel.getResult()) {
                        ItemHeader header = new ItemHeader(resultBean.getName());
                        for (Gestationmodel.ResultBean.ListBean list : resultBean.getList()) {
                            header.addSubItem(list);
                        }
                        dataModel.add(header);
                    }
                    // The adapter is attached on each successful load, and the item animator is
                    // removed so refreshes do not animate.
                    adapter.replaceData(dataModel);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setItemAnimator(null);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(Throwable t) {
            }

            @Override
            public void onDataFormatFail(BaseModel bm) {
            }
        });

    }

    public void getlist(String week) {
        manger.getlist("2", week, new HttpResponseCallBack<getCountModel>() {
            @Override
            public void onSuccess(getCountModel model) {
                // Nothing is written when the result list is null or empty.
                List<getCountModel.ResultBean> beanList = model.getResult();
                if (beanList != null && beanList.size() > 0) {
                    fillList(beanList);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(Throwable t) {
            }

            @Override
            public void onDataFormatFail(BaseModel bm) {
            }
        });
    }


    /**
     * Stores the score in the adapter as the current one and redraws every row.
     */
    private void fillScoreById(QscoreModel.ResultBean model) {
        adapter.setQscoreForCurrent(model);
        adapter.notifyDataSetChanged();
    }
    public void getQscore(String type, String key,String week,String days){
        manger.getQscore(type,key, week,days, new HttpResponseCallBack<QscoreModel>() {
            @Override
            public void onSuccess(QscoreModel model) {
                QscoreModel.ResultBean qscoreModel=model.getResult();
                fillScoreById(qscoreModel);
            }
            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(Throwable t) {
            }
            @Override
            public void onDataFormatFail(BaseModel bm) {
            }
        });
    }

    /**
     * Spreads a flat result list over the sub-items of all groups in order, returning true when it
     * aborts. With groups of 3 and 2 sub-items at dataModel indices 0 and 1, results 0–2 go to the
     * first group and results 3–4 to the second.
     */
    private boolean fillList(List<getCountModel.ResultBean> list) {
        SparseArray<Integer> groupPosition = new SparseArray<>();
        int length = findPositionOfGroup(groupPosition);
        // A count mismatch shows a "data inconsistent" toast and writes nothing, so a partial list
        // never shifts values onto the wrong items.
        if (length != list.size()) {
            Toast.makeText(getContext(), "数据不一致", Toast.LENGTH_SHORT).show();
            return true;
        }
        int startGroupPosition = 0;
        for (int i = 0; i < dataModel.size(); i++) {
            MultiItemEntity itemEntity = dataModel.get(i);
            if (itemEntity instanceof ItemHeader) {
                List<Gestationmodel.ResultBean.ListBean> mSubItems = ((ItemHeader) itemEntity).getSubItems();
                // groupPosition is keyed by dataModel index, so only headers have an entry here.
                int groupSize = groupPosition.get(i);
                List<getCountModel.ResultBean> subList = list.subList(startGroupPosition, startGroupPosition + groupSize);
                for (int j = 0; j < subList.size(); j++) {
                    mSubItems.get(j).setResultModel(subList.get(j));
                }
                startGroupPosition += groupSize;
            }
        }
        adapter.notifyDataSetChanged();
        return false;
    }

    /**
     * Maps each ItemHeader's dataModel index to its sub-item count, and returns the total sub-item
     * count across all headers.
     */
    private int findPositionOfGroup(SparseArray<Integer> groupPosition) {
        int size = 0;
        for (int i = 0; i < dataModel.size(); i++) {
            MultiItemEntity itemEntity = dataModel.get(i);
            if (itemEntity instanceof ItemHeader) {
                int count = ((ItemHeader) itemEntity).getSubItems().size();
                groupPosition.put(i, count);
                size += count;
            }
        }
        return size;
    }
}

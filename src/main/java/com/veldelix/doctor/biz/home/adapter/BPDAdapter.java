/*
 * Shows measurement rows grouped under expandable headers and turns a value entered in a row into
 * a score request. Each content row shows a name, a unit, low and high limits rounded to four
 * places, and the stored score as a percentage tinted with the stored color. Pressing Done saves
 * the text on the row's bean, parks the bean in mEditedMap under its result id, and asks the
 * fragment to request a score. When the answer arrives, setQscoreForCurrent moves the score and
 * color onto that bean and drops it from the map.
 */
package com.veldelix.doctor.biz.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.fragment.BPDFragment;
import com.veldelix.doctor.model.Gestationmodel;
import com.veldelix.doctor.model.QscoreModel;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BPDAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * TYPE_HEADER rows are ItemHeader objects that expand and collapse; TYPE_CONTENT rows are
     * ListBean measurements.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_CONTENT = 0;
    private List<MultiItemEntity> data;
    private BPDFragment context;
    /**
     * Beans whose entered value has been sent for scoring, keyed by result model id, waiting for
     * setQscoreForCurrent.
     */
    private Map<String, Gestationmodel.ResultBean.ListBean> mEditedMap = new HashMap<>();
    private final Map<Integer, CharSequence> inputText = new HashMap<>();

    public BPDAdapter(List<MultiItemEntity> data, BPDFragment context) {
        super(data);
        this.data = data;
        this.context = context;
        // Each view type is tied to its row layout, and convert switches on the same types.
        addItemType(TYPE_CONTENT, R.layout.gestation_item);
        addItemType(TYPE_HEADER, R.layout.item);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_CONTENT:
                // Content rows are cast to ListBean, so the list must hold only that class under
                // TYPE_CONTENT.
                final Gestationmodel.ResultBean.ListBean listBean = (Gestationmodel.ResultBean.ListBean) item;
                helper.setText(R.id.tv_typeName, listBean.getName());
                helper.setText(R.id.tag, listBean.getUnit());
                if (listBean.getResultModel() != null) {
                    // Rounded half up, so 1.23456 shows as 1.2346.
                    double xiaxian = new BigDecimal(listBean.getResultModel().getLowLimit()).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
                    double shangxian = new BigDecimal(listBean.getResultModel().getUpLimit()).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
                    helper.setText(R.id.text_xiaxian, "" + xiaxian);//实际测量值下显示
                    helper.setText(R.id.text_shangxian, "" + shangxian);//实际测量值上显示
                    final EditText edit_count = helper.getView(R.id.edit_count);
                    // An empty score clears the percentage; a non-numeric score would make the
                    // BigDecimal constructor throw NumberFormatException.
                    if (!TextUtils.isEmpty(listBean.getQScore())) {
                        BigDecimal b1 = new BigDecimal(listBean.getQScore());
                        BigDecimal b2 = new BigDecimal(100);
                        // Rounded down: a score of "0.12345" times 100 gives
                        // 12.345, which shows as 12.3%.
                        BigDecimal count = b1.multiply(b2).setScale(1, BigDecimal.ROUND_DOWN);
                        helper.setText(R.id.text_count, count + "%");//百分率
                        TextView textView = helper.getView(R.id.text_count);
                        String color = listBean.getColor();
                        if (!TextUtils.isEmpty(color)) {
                            // The color is stored without the '#', so "FF0000" becomes "#FF0000";
                            // parseColor throws IllegalArgumentException on text it cannot read.
                            textView.setTextColor(Color.parseColor("#" + color));
                        }
                    } else helper.setText(R.id.text_count, "");
                    // The entry is restored from the bean's etText, so a typed value survives
                    // rebinding only once Done has saved it there.
                    edit_count.setText(listBean.etText);
                    edit_count.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the Done action sends the value and consumes the event with
                            // true; other actions fall through.
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                listBean.etText = v.getText().toString();
                                inputText.put(helper.getAdapterPosition(), v.getText());
                                // The bean is recorded before the request so that
                                // setQscoreForCurrent can find it when the answer, keyed by item
                                // id, comes back.
                                mEditedMap.put(listBean.getResultModel().getId(), listBean);
                                // The fragment receives the id and the typed text to score.
                                context.requestQscore("" + listBean.getResultModel().getId(), edit_count.getText().toString());

                                View focusView = context.getActivity().getWindow().peekDecorView();
                                if (focusView != null) {
                                    //强制隐藏键盘
                                    InputMethodManager inputManager = (InputMethodManager) context.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                                }

                                // The field takes focus again after the keyboard has been hidden.
                                edit_count.setFocusable(true);
                                edit_count.setFocusableInTouchMode(true);
                                edit_count.requestFocus();
                                edit_count.requestFocusFromTouch();
                                return true;
                            }
                            return false;
                        }
                    });
                } else {
                    // A recycled row without a result model keeps no other row's limits, score,
                    // entry or Done action.
                    helper.setText(R.id.text_xiaxian, "").setText(R.id.text_shangxian, "").setText(R.id.text_count, "");
                    ((EditText) helper.getView(R.id.edit_count)).setText(listBean.etText);
                    ((EditText) helper.getView(R.id.edit_count)).setOnEditorActionListener(null);
                }
                break;
            case TYPE_HEADER:
                final ItemHeader header = (ItemHeader) item;
                helper.setText(R.id.tvInfo, header.getTitle());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, because expanding or collapsing rows
                        // above shifts it after binding.
                        int pos = helper.getAdapterPosition();
                        if (header.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
        }
    }

    /**
     * @param qscoreModel
     * @return 成功和失败
     */
    public boolean setQscoreForCurrent(QscoreModel.ResultBean qscoreModel) {
        // Takes the pending bean for the answer's item id out of the map and copies the score and
        // color onto it. False means no request was pending for that id, as with a second answer
        // for the same item. This method does not refresh the row itself.
        String itemId = qscoreModel.getItemId();
        Gestationmodel.ResultBean.ListBean listBean = mEditedMap.remove(itemId);//防止后面再请求
        if (listBean != null) {
            listBean.setQScore(qscoreModel.getQScore());
            listBean.setColor(qscoreModel.getColor());
            return true;
        }
        return false;
    }
}

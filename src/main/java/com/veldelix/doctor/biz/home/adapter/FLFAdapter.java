/*
 * Binds a grouped list for a FLFragment: header rows expand or collapse the content rows under
 * them, and content rows show an item's name, unit, low and up limits, a score and an editable
 * entry. The score arrives later, when the fragment hands its reply to setQscoreForCurrent, which
 * writes score and color into the waiting bean. That method changes only the bean, so the row
 * shows the new score once it is bound again. Typed text lives in each bean's etText, so a
 * recycled row brings back its own entry.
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
import com.veldelix.doctor.biz.home.fragment.FLFragment;
import com.veldelix.doctor.model.Gestationmodel;
import com.veldelix.doctor.model.QscoreModel;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expandable list of ItemHeader groups and ListBean content rows. When Done is pressed on a
 * content row, its value is sent through context.requestQscore. The row is then held in
 * mEditedMap until setQscoreForCurrent receives the reply for its id.
 */
public class FLFAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private List<MultiItemEntity> data;
    private FLFragment context;
    public static final int TYPE_CONTENT = 0;
    public static final int TYPE_HEADER = 1;
    /**
     * Keyed by result model id; a second Done on the same id before its reply comes back
     * overwrites the earlier entry.
     */
    private Map<String, Gestationmodel.ResultBean.ListBean> mEditedMap = new HashMap<String, Gestationmodel.ResultBean.ListBean>();
    private final Map<Integer, CharSequence> inputText = new HashMap<Integer, CharSequence>();

    public FLFAdapter(List<MultiItemEntity> data, FLFragment context) {
        super(data);
        this.data = data;
        this.context = context;
        // TYPE_CONTENT rows inflate gestation_item and TYPE_HEADER rows inflate item, so every
        // entity's item type must be one of the two.
        addItemType(TYPE_CONTENT, R.layout.gestation_item);
        addItemType(TYPE_HEADER, R.layout.item);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_CONTENT:
                final Gestationmodel.ResultBean.ListBean listBean = (Gestationmodel.ResultBean.ListBean) item;
                helper.setText(R.id.tv_typeName, listBean.getName());
                helper.setText(R.id.tag, listBean.getUnit());
                if (listBean.getResultModel() != null) {
                    // lowLimit holds the model's low limit and goes to text_xiaxian, while
                    // upLimit holds the up limit and goes to text_shangxian. Both round
                    // half up to four places: "1.23456" shows as 1.2346, and "5" shows as 5.0
                    // because the double is printed.
                    double lowLimit = new BigDecimal(listBean.getResultModel().getLowLimit()).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
                    double upLimit = new BigDecimal(listBean.getResultModel().getUpLimit()).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
                    helper.setText(R.id.text_xiaxian, "" + lowLimit);
                    helper.setText(R.id.text_shangxian, "" + upLimit);

                    final EditText edit_count = helper.getView(R.id.edit_count);
                    if (!TextUtils.isEmpty(listBean.getQScore())) {
                        // The score is shown as a percentage cut off, not rounded, at one decimal
                        // place: "0.8765" becomes 87.65 and shows as 87.6%.
                        BigDecimal bd2 = new BigDecimal(listBean.getQScore()).multiply(new BigDecimal(100)).setScale(1, BigDecimal.ROUND_DOWN);
                        helper.setText(R.id.text_count, bd2 + "%");
                        TextView textView = helper.getView(R.id.text_count);
                        if (!TextUtils.isEmpty(listBean.getColor())) {
                            // The stored color has no leading #, so one is added here: "FF0000"
                            // gives red. Color.parseColor throws on text it cannot read as a
                            // color.
                            int color = Color.parseColor("#" + listBean.getColor());
                            textView.setTextColor(color);
                        }
                    } else helper.setText(R.id.text_count, "");
                    // Restores this item's own typed text, since the EditText may last have shown
                    // another item.
                    edit_count.setText(listBean.etText);
                    // A new listener is set on every bind, so Done acts on the bean bound now, not
                    // on the one the view was created for.
                    edit_count.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                                        .hideSoftInputFromWindow(v.getWindowToken(), 0);

                                // The text is saved first, so it survives when the row is rebound
                                // after the reply.
                                listBean.etText = v.getText().toString();
                                inputText.put(helper.getAdapterPosition(), v.getText());
                                // The bean is registered before the request goes out, so even a
                                // reply that arrives at once still finds it.
                                mEditedMap.put(listBean.getResultModel().getId(), listBean);

                                context.requestQscore(listBean.getResultModel().getId()+"",edit_count.getText().toString());

                                // Hides the keyboard a second time through the activity's decor
                                // view; peekDecorView returns null while the window has no decor,
                                // hence the check.
                                View view = context.getActivity().getWindow().peekDecorView();
                                if (view != null) {
                                    InputMethodManager inputManager = (InputMethodManager) context.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                                // Focus goes back to the same field after the keyboard is hidden.
                                edit_count.setFocusable(true);
                                edit_count.setFocusableInTouchMode(true);
                                edit_count.requestFocus();
                                edit_count.requestFocusFromTouch();
                                // Returning true consumes Done, so the editor does not also run
                                // its default action.
                                return true;
                            }

                            // Any other action returns false and gets the default handling.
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
                        // The position is read at click time, because expanding or collapsing
                        // groups above moves this header after it was bound.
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



    public boolean setQscoreForCurrent(QscoreModel.ResultBean qsDate) {
        String strid = qsDate.getItemId();
        // Removing the entry means each reply is applied once; a reply for an unknown id, or a
        // repeated reply, returns false and changes nothing.
        Gestationmodel.ResultBean.ListBean listBean = mEditedMap.remove(strid);
        if (listBean != null) {
            listBean.setQScore(qsDate.getQScore());

            listBean.setColor(qsDate.getColor());
            return true;
        }
        return false;
    }
}

/*
 * Shows a centred dialog with a description rendered from HTML and a field for a price. The
 * agreement link and the submit button both report through one listener, while cancel only closes
 * the dialog. setContent and setClickListener return the fragment, so the two calls can be chained
 * before it is shown.
 */
package com.lorbera.micro.lesson.ui.fragment;

import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseDialogFragment;
import com.lorbera.micro.lesson.R;

/**
 * 申请优秀课程：显示达标说明，填写售价后提交；协议链接交给调用方打开
 */
public class SetPriceDialogFragment extends BaseDialogFragment {

    private String reachText;
    private onClickListener clickListener;

    public interface onClickListener {
        void onclick(String price);

        void onclickAgreement();
    }

    /**
     * initView reads reachText once, so it must be set before the view is built; null gives an
     * empty description.
     */
    public SetPriceDialogFragment setContent(String reachText) {
        this.reachText = reachText;
        return this;
    }

    public SetPriceDialogFragment setClickListener(onClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_fragment_set_price;
    }

    @Override
    protected void initView() {
        TextView description = $(R.id.description);
        // Html.fromHtml turns markup such as bold tags into styled text instead of showing the
        // tags.
        description.setText(reachText == null ? "" : Html.fromHtml(reachText));
        final EditText et_price = $(R.id.et_price);
        $(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onclickAgreement();
                }
            }
        });
        $(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The price is passed on trimmed but otherwise as typed. The dialog stays
                    // open, leaving dismissal to the listener.
                    clickListener.onclick(et_price.getText().toString().trim());
                }
            }
        });
        $(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int setGravity() {
        return Gravity.CENTER;
    }
}

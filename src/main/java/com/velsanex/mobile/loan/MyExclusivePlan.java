/*
 * Shows a header line for the chosen car model and one for a recommended model, each followed by
 * an expandable list of financing plans. onCreate sets the layout and title, then initView binds
 * the four views, colors part of each header red through getSpannableString, and fills both lists
 * from getTJData. All text and plan data are fixed in the code, and nothing is loaded from
 * outside. The second list shows the same plans as the first, minus the last one.
 */
package com.velsanex.mobile.loan;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velsanex.mobile.adapter.ExclusiveCaseAdapter;
import com.velsanex.mobile.entity.ChildItem;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyExclusivePlan extends BaseActivity {


    private ExpandableListView exp_plan1;
    private ExpandableListView exp_plan2;
    private TextView txt_plan1;
    private TextView txt_plan2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_exclusive_plan);
        initTitleLayout("专属方案");
        initView();
    }

    private void initView() {
        txt_plan1 = (TextView) findViewById(R.id.txt_plan1);
        txt_plan2 = (TextView) findViewById(R.id.txt_plan2);
        exp_plan1 = (ExpandableListView) findViewById(R.id.exp_plan1);
        exp_plan2 = (ExpandableListView) findViewById(R.id.exp_plan2);
        // The true/false flag chooses the red span offsets in getSpannableString, so each flag
        // must stay paired with its own header string.
        txt_plan1.setText(getSpannableString("您选择车型威驰,适合您的金融方案为:", true));
        txt_plan2.setText(getSpannableString("为您推荐车型皇冠,适合您的金融方案为:", false));
        exp_plan1.setAdapter(new ExclusiveCaseAdapter(this, getTJData()));
        // getTJData returns a new list, so removing from this copy leaves the first adapter's four
        // items intact.
        List<ChildItem> list = getTJData();
        // Drops the last of the four items, so the second list shows three plans; getTJData never
        // returns an empty list, so size() - 1 is never -1.
        list.remove(list.size() - 1);
        exp_plan2.setAdapter(new ExclusiveCaseAdapter(this, list));
    }

    /**
     * Left empty: this screen reacts to no touch type.
     */
    @Override
    protected void onTouchListenner(int type) {
    }

    /**
     * Builds a new list of four fixed items on every call, so callers may change it freely; the
     * first two items are identical.
     */
    private List<ChildItem> getTJData() {
        List<ChildItem> list = new ArrayList<ChildItem>();
        ChildItem item1 = new ChildItem();
        item1.setMenuName("等额本息");
        item1.setMenuContent("首付为40,000,月供12,634,还款期为12个月,尾款为0");
        ChildItem item2 = new ChildItem();
        item2.setMenuName("等额本息");
        item2.setMenuContent("首付为40,000,月供12,634,还款期为12个月,尾款为0");
        ChildItem item3 = new ChildItem();
        item3.setMenuName("轻松融资3-3-3(首付30%,年限3年,尾款30%)");
        item3.setMenuContent("首付为40,000,月供12,634,还款期为12个月,尾款为0");
        ChildItem item4 = new ChildItem();
        item4.setMenuName("轻松融资5-1-5(首付50%,年限1年,尾款50%)");
        item4.setMenuContent("首付为40,000,月供12,634,还款期为12个月,尾款为0");
        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        return list;
    }

    /**
     * Colors the car model name in the given text red.
     *
     * @param sourcestring text to color
     * @param isChoice whether the text is the chosen model line
     * @return the colored text
     */
    private SpannableString getSpannableString(String sourcestring, boolean isChoice) {
        SpannableString SpannableCar = new SpannableString(sourcestring);
        if (isChoice) {
            // Offsets are fixed character positions, not a search: in "您选择车型威驰..." indices 5 to 7
            // cover the two characters 威驰. Editing the header text shifts what gets colored.
            // SPAN_EXCLUSIVE_INCLUSIVE also colors any text later inserted right after the span.
            SpannableCar.setSpan(new ForegroundColorSpan(Color.RED), 5, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 设置字体颜色
        } else {
            // For the recommended line, "为您推荐车型皇冠..." has one more leading character, so the span
            // moves to 6 to 8 and covers 皇冠.
            SpannableCar.setSpan(new ForegroundColorSpan(Color.RED), 6, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 设置字体颜色
        }
        return SpannableCar;
    }


}

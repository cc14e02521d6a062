/*
 * RecyclerView adapter over an EvaluateBean list that mixes a summary header with individual
 * reviews. getItemViewType maps each bean's type string to a view type, getLayoutId picks the
 * layout, getHolder builds a ClassifyHolder that finds only that type's views, and bindHolder
 * fills them. The header shows a score and two star bars. A review row shows avatar, stars, name,
 * dish, time, message, an optional shop reply, food-name tags and a three-column picture grid.
 * Tapping a picture opens ImageActivity with the whole list and the tapped index.
 */
package frament;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.EvaluateBean;

import com.bumptech.glide.Glide;
import com.welbenor.user.ImageActivity;
import com.welbenor.user.R;

import data.NinePictureAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import myview.StarView;
import myview.XCFlowLayout;

import test1.RvAdapter;
import test1.RvHolder;
import test1.RvListener;

import xlgridview.MyGridView;

public class ClassifyEvalAdapter extends RvAdapter<EvaluateBean> implements View.OnClickListener {
    /**
     * Kept for the holders, which use it for Glide, string resources and starting ImageActivity.
     */
    private Context mContext;
    private static final int CHOOSE = 0;
    private String type = "";
    private Intent intent = new Intent();
    private String attr1 = "";
    private String attr2 = "";
    private List<TextView> clearTvList1 = new ArrayList<>();
    private List<TextView> clearTvList2 = new ArrayList<>();
    private DecimalFormat df = new DecimalFormat("#0.00");

    public ClassifyEvalAdapter(Context context, List<EvaluateBean> list, RvListener listener, String load) {
        super(context, list, listener, load);
        this.mContext = context;
    }

    /**
     * Maps type "0" to view type 0 (header) and "1" or "2" to 1 (review); any other string stays
     * 0, and a null type makes the string switch throw NullPointerException. For types "0","1","2"
     * the result is 0,1,1.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType = 0;
        String type = list.get(position).getType();
        switch (type) {
            case "0":
                itemType = 0;
                break;
            case "1":
            case "2":
                itemType = 1;
                break;
        }
        return itemType;
    }

    @Override
    protected RvHolder getHolder(View itemView, int viewType) {
        return new ClassifyHolder(itemView, viewType, listener);
    }

    /**
     * View type 0 gets the header layout; 1 and anything else get item_evaluate.
     */
    @Override
    protected int getLayoutId(int viewType) {
        int layoutId = R.layout.item_evaluate;
        switch (viewType) {
            case 0:
                layoutId = R.layout.item_evaluate_recytop;
                break;
            case 1:
                break;
        }
        return layoutId;
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Only the views of the type passed to the constructor are looked up; the rest stay null, so a
     * holder must be bound with the same view type it was built with.
     */
    public class ClassifyHolder extends RvHolder<EvaluateBean> implements View.OnClickListener {
        private EvaluateBean evaluateBean = new EvaluateBean();
        private TextView total_score;
        private StarView RatingBar02;
        private StarView RatingBar03;
        private CircleImageView im_evaluater_icon;
        private LinearLayout ll_return;
        private StarView rb_evaluate_star;
        private TextView tv_evaluater_name;
        private TextView tv_evaluating_gname;
        private TextView tv_evaluating_time;
        private XCFlowLayout foodname;
        private MyGridView gridview;
        private TextView tv_message;
        private TextView tv_return_message;
        private TextView tv_return_time;


        public ClassifyHolder(View itemView, int viewType, RvListener listener) {
            super(itemView, viewType, listener);
            switch (viewType) {
                case 0:
                    total_score = (TextView) itemView.findViewById(R.id.total_score);
                    RatingBar02 = (StarView) itemView.findViewById(R.id.RatingBar02);
                    RatingBar03 = (StarView) itemView.findViewById(R.id.RatingBar03);
                    break;
                case 1:
                    //头像和昵称
                    im_evaluater_icon = (CircleImageView) itemView.findViewById(R.id.im_evaluater_icon);
                    //商家回复
                    ll_return = (LinearLayout) itemView.findViewById(R.id.ll_return);
                    //评价分数 + + 评价人昵称 +  评价内容  + 商家回复
                    rb_evaluate_star = (StarView) itemView.findViewById(R.id.rb_evaluate_star);
                    tv_evaluater_name = (TextView) itemView.findViewById(R.id.tv_evaluater_name);
                    tv_evaluating_gname = (TextView) itemView.findViewById(R.id.tv_evaluating_gname);
                    tv_evaluating_time = (TextView) itemView.findViewById(R.id.tv_evaluating_time);
                    tv_message = (TextView) itemView.findViewById(R.id.tv_message);
                    tv_return_message = (TextView) itemView.findViewById(R.id.tv_return_message);
                    tv_return_time = (TextView) itemView.findViewById(R.id.tv_return_time);
                    //食物名字
                    foodname = (XCFlowLayout) itemView.findViewById(R.id.food_name);
                    //食物图片
                    gridview = (MyGridView) itemView.findViewById(R.id.gridview);
                    break;
                case 2:
                    //头像和昵称
                    im_evaluater_icon = (CircleImageView) itemView.findViewById(R.id.im_evaluater_icon);
                    //商家回复
                    ll_return = (LinearLayout) itemView.findViewById(R.id.ll_return);
                    //评价分数 + + 评价人昵称 +  评价内容  + 商家回复
                    rb_evaluate_star = (StarView) itemView.findViewById(R.id.rb_evaluate_star);
                    tv_evaluater_name = (TextView) itemView.findViewById(R.id.tv_evaluater_name);
                    tv_evaluating_gname = (TextView) itemView.findViewById(R.id.tv_evaluating_gname);
                    tv_evaluating_time = (TextView) itemView.findViewById(R.id.tv_evaluating_time);
                    tv_message = (TextView) itemView.findViewById(R.id.tv_message);
                    tv_return_message = (TextView) itemView.findViewById(R.id.tv_return_message);
                    tv_return_time = (TextView) itemView.findViewById(R.id.tv_return_time);
                    //食物名字
                    foodname = (XCFlowLayout) itemView.findViewById(R.id.food_name);
                    //食物图片
                    gridview = (MyGridView) itemView.findViewById(R.id.gridview);
                    break;
            }

        }

        /**
         * 绑定数据
         */
        @Override
        public void bindHolder(EvaluateBean evaluateBean, int position) {
            // The view type is recomputed from the position rather than read from the holder; it
            // matches the creation type as long as the bean at that position has not changed type.
            switch (ClassifyEvalAdapter.this.getItemViewType(position)) {
                case 0:
                    this.evaluateBean = evaluateBean;
                    // The header shows startNumber as the overall score text.
                    total_score.setText(evaluateBean.getStartNumber());
                    try {
                        // The header reuses the time field for RatingBar02 and startNumber for
                        // RatingBar03, both parsed as floats; a null or non-numeric value is
                        // caught and leaves that bar unchanged.
                        RatingBar02.setCurrentChoose(Float.valueOf(evaluateBean.getTime()));
                        RatingBar03.setCurrentChoose(Float.valueOf(evaluateBean.getStartNumber()));
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    this.evaluateBean = evaluateBean;
                    Glide.with(mContext).load(MyApp.ImgUrl(evaluateBean.getEvaluaterIcon()))
                            .placeholder(R.drawable.defaultshop)
                            .error(R.drawable.defaultshop)
                            .fitCenter()
                            .crossFade()
                            .into(im_evaluater_icon);
                    rb_evaluate_star.setClick(false);
                    tv_evaluater_name.setText(evaluateBean.getEvaluaterName());
                    // Here startNumber must be an integer string such as "4"; a value like "4.5"
                    // throws NumberFormatException, which nothing in this method catches.
                    rb_evaluate_star.setCurrentChoose(Integer.valueOf(evaluateBean.getStartNumber()));
                    //当菜品是null时
                    if (evaluateBean.getCaipin().equals("null")) {
                        tv_evaluating_gname.setText("");
                    } else {
                        tv_evaluating_gname.setText(evaluateBean.getCaipin());
                    }
                    tv_evaluating_time.setText(evaluateBean.getTime());
                    // Visibility is set in both branches because a recycled holder may still carry
                    // the previous row's state.
                    if ("".equals(evaluateBean.getMessage())) {
                        tv_message.setVisibility(View.GONE);
                    } else {
                        tv_message.setVisibility(View.VISIBLE);
                        tv_message.setText(evaluateBean.getMessage());
                    }
                    // The reply block is hidden when the reply is empty or the literal text
                    // "null"; otherwise the reply is prefixed with the shop_replay string.
                    if (evaluateBean.getReturnMessage().equals("") || evaluateBean.getReturnMessage().equals("null")) {
                        ll_return.setVisibility(View.GONE);
                    } else {
                        ll_return.setVisibility(View.VISIBLE);
                        tv_return_message.setText(mContext.getString(R.string.shop_replay) + evaluateBean.getReturnMessage());
                        tv_return_time.setText(evaluateBean.getReturnTime());
                    }
                    // Recycled rows still hold the previous row's tags, so the flow layout is
                    // cleared before the new names are added.
                    foodname.removeAllViews();
                    List<String> goodnames = evaluateBean.getGoodnames();
                    for (int i = 0; i < goodnames.size(); i++) {
                        // Inflated against foodname so the tag gets that parent's layout params,
                        // but not attached until addView.
                        TextView tv = (TextView) mInflater.inflate(R.layout.item_food_tab, foodname, false);
                        tv.setText(goodnames.get(i));
                        foodname.addView(tv);
                    }
                    //食物图片
                    NinePictureAdapter adapter = new NinePictureAdapter(mContext, evaluateBean.getImglist());
                    gridview.setNumColumns(3);
                    gridview.setAdapter(adapter);
                    // The listener is replaced on each bind so it sees this row's bean; its
                    // position parameter is the tapped picture's index in the grid, not the row's
                    // adapter position.
                    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String imgurl = evaluateBean.getImglist().get(position);
                            // The image list is copied into an ArrayList so the extra goes through
                            // the Serializable putExtra overload, whatever List type getImglist
                            // returns.
                            ArrayList<String> imgs = new ArrayList<>();

                            for (int i = 0; i < evaluateBean.getImglist().size(); i++) {
                                imgs.add(evaluateBean.getImglist().get(i));
                            }
                            Intent intent = new Intent(mContext, ImageActivity.class);
                            intent.putExtra("img", imgurl);
                            intent.putExtra("imgs", imgs);
                            // Tapping the second of three pictures passes that URL as "img", all
                            // three as "imgs" and 1 as "position".
                            intent.putExtra("position", position);
                            mContext.startActivity(intent);
                        }
                    });
                    break;
            }
        }

        @Override
        public void onClick(View v) {
        }
    }
}

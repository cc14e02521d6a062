/*
 * Shows a read-only grid of evaluation images, one cell per entry in the list, with no add cell
 * and no delete handling. getView reuses the upload item layout, loading each entry's image URL
 * into its image view through Glide; setData swaps the list and context and redraws.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import bean.MyEvaluteBean;

import com.bumptech.glide.Glide;
import com.welbenor.user.R;

import java.util.List;

public class PingImgsAdapter2 extends BaseAdapter {

    Context context;
    List<MyEvaluteBean.MsgBean.ListBean.imgList> imgs;
    private LayoutInflater listContainer;
    private int selectedPosition = -1;


    private boolean shape;

    public boolean isShape() {
        return shape;
    }


    public void setShape(boolean shape) {
        this.shape = shape;
    }

    public PingImgsAdapter2(Context context, List<MyEvaluteBean.MsgBean.ListBean.imgList> imgs) {
        this.imgs = imgs;
        this.context = context;
        listContainer = LayoutInflater.from(context);
    }

    public void setData(Context context, List<MyEvaluteBean.MsgBean.ListBean.imgList>  imgs){
        this.imgs = imgs;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The cell count is exactly the number of entries, so an empty list shows nothing.
        return imgs.size();
    }


    @Override
    public Object getItem(int i) {
        return null;
    }


    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder= new ViewHolder();
            // Only the image view is looked up, so the layout's other children are left as the
            // layout defines them.
            convertView = listContainer.inflate(R.layout.design_upload, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
          // The entry at this position supplies the image address passed to Glide, which replaces
          // whatever a recycled cell showed before.
          Glide.with(context).load(imgs.get(position).getImg()).into(holder.image);


        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public Button bt;
    }



}

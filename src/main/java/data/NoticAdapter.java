/*
 * Lists notices, one item_notic row each, showing the title and the time. setData swaps in a new
 * list and calls notifyDataSetChanged so the list redraws.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.NoticBean;

import com.welbenor.user.R;

import java.util.List;

/** 公告列表：标题和时间 */
public class NoticAdapter extends BaseAdapter {
    private Context context;
    private List<NoticBean> list;

    /**
     * The third Context argument is accepted but not stored.
     */
    public NoticAdapter(Context context, List<NoticBean> list, Context appContext) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<NoticBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in. Both text views are set on
        // every call, so a reused row never shows the previous notice's text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notic, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_notic_title)).setText(list.get(position).GetName());
        ((TextView) convertView.findViewById(R.id.tv_notic_time)).setText(list.get(position).getTime());
        return convertView;
    }
}
